/*
 * Stand-in part of the iLite engine (libilite_jni): evaluates the AMC where-clauses and sort
 * criteria that the app sends, over the objects of the stand-in catalog.
 * Grammar: expr = term {or term}; term = factor {and factor};
 * factor = "(" expr ")" | "*" | property op value, with op one of = != < <= > >= contains
 * doesNotContain derivedfrom exists. Values are quoted strings (backslash escapes) or bare words,
 * which run up to the next and, or or ")" (a recording's #id is its name: #id = Evening film).
 * "object contains" looks into every property; "#type =" also matches derived types ("item" matches
 * "item.event"). A property with several values matches when one of them does (none, for != ).
 * Numbers compare as numbers.
 */
package stubs.ilite;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;

final class AmcQuery {

  /** Reads the values of a property of an object; null when the object has no such property. */
  interface Values<T> {
    String[] get(T object, String property);
  }

  private final List<String> tokens = new ArrayList<String>();
  private int pos;

  private AmcQuery(String text) {
    int i = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      if (Character.isWhitespace(c)) {
        i++;
      } else if (c == '(' || c == ')') {
        tokens.add(String.valueOf(c));
        i++;
      } else if (c == '"') {
        StringBuilder sb = new StringBuilder("\"");
        for (i++; i < text.length() && text.charAt(i) != '"'; i++) {
          if (text.charAt(i) == '\\' && i + 1 < text.length()) i++;
          sb.append(text.charAt(i));
        }
        tokens.add(sb.toString());
        i++;
      } else if ("=!<>".indexOf(c) >= 0) {
        int end = i + 1 < text.length() && text.charAt(i + 1) == '=' ? i + 2 : i + 1;
        tokens.add(text.substring(i, end));
        i = end;
      } else {
        int start = i;
        while (i < text.length() && !Character.isWhitespace(text.charAt(i))
            && "()\"=!<>".indexOf(text.charAt(i)) < 0) {
          i++;
        }
        tokens.add(text.substring(start, i));
      }
    }
  }

  /** Parses a where-clause; null or empty selects everything. */
  static <T> Predicate<T> where(String clause, Values<T> values) {
    if (clause == null || clause.trim().isEmpty()) return o -> true;
    AmcQuery q = new AmcQuery(clause);
    Predicate<T> p = q.expr(values);
    if (q.pos != q.tokens.size()) throw new IllegalArgumentException("Unexpected " + q.tokens.get(q.pos));
    return p;
  }

  /** "+a,-b": ascending a, then descending b. Null or empty keeps the catalog order. */
  static <T> Comparator<T> sort(String criteria, Values<T> values) {
    Comparator<T> result = (a, b) -> 0;
    if (criteria == null) return result;
    for (String key : criteria.split(",")) {
      key = key.trim();
      if (key.isEmpty()) continue;
      final boolean descending = key.startsWith("-");
      final String name = key.startsWith("-") || key.startsWith("+") ? key.substring(1) : key;
      Function<T, String> first = o -> {
        String[] v = values.get(o, name);
        return v == null || v.length == 0 ? "" : v[0];
      };
      Comparator<T> one = (a, b) -> compare(first.apply(a), first.apply(b));
      result = result.thenComparing(descending ? one.reversed() : one);
    }
    return result;
  }

  static int compare(String a, String b) {
    try {
      return Long.compare(Long.parseLong(a), Long.parseLong(b));
    } catch (NumberFormatException notNumbers) {
      return a.compareToIgnoreCase(b);
    }
  }

  private String next() {
    if (pos >= tokens.size()) throw new IllegalArgumentException("Unexpected end of where-clause");
    return tokens.get(pos++);
  }

  private boolean accept(String word) {
    if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word)) {
      pos++;
      return true;
    }
    return false;
  }

  private <T> Predicate<T> expr(Values<T> values) {
    Predicate<T> p = term(values);
    while (accept("or")) p = p.or(term(values));
    return p;
  }

  private <T> Predicate<T> term(Values<T> values) {
    Predicate<T> p = factor(values);
    while (accept("and")) p = p.and(factor(values));
    return p;
  }

  private <T> Predicate<T> factor(Values<T> values) {
    if (accept("(")) {
      Predicate<T> p = expr(values);
      if (!accept(")")) throw new IllegalArgumentException("Missing )");
      return p;
    }
    if (accept("*")) return o -> true;
    final String property = next();
    final String op = next().toLowerCase(Locale.ROOT);
    String raw = next();
    while (!raw.startsWith("\"") && pos < tokens.size() && !tokens.get(pos).equals(")")
        && !tokens.get(pos).equalsIgnoreCase("and") && !tokens.get(pos).equalsIgnoreCase("or")) {
      raw += " " + next();
    }
    final String value = raw.startsWith("\"") ? raw.substring(1) : raw;
    if (op.equals("exists")) {
      final boolean wanted = Boolean.parseBoolean(value);
      return o -> {
        String[] v = values.get(o, property);
        return (v != null && v.length > 0) == wanted;
      };
    }
    if (op.equals("!=")) return factor(property, "=", value, values).negate();
    if (op.equals("doesnotcontain")) return factor(property, "contains", value, values).negate();
    return factor(property, op, value, values);
  }

  private static <T> Predicate<T> factor(String property, String op, String value, Values<T> values) {
    return o -> {
      String[] v = values.get(o, property);
      if (v == null) return false;
      for (String one : v) {
        if (one != null && test(property, one, op, value)) return true;
      }
      return false;
    };
  }

  private static boolean test(String property, String actual, String op, String value) {
    switch (op) {
      case "=":
        return actual.equals(value) || (property.equals("#type") && actual.startsWith(value + "."));
      case "contains":
        return actual.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
      case "derivedfrom":
        return actual.equals(value) || actual.startsWith(value + ".");
      case "<":
        return compare(actual, value) < 0;
      case "<=":
        return compare(actual, value) <= 0;
      case ">":
        return compare(actual, value) > 0;
      case ">=":
        return compare(actual, value) >= 0;
      default:
        throw new IllegalArgumentException("Unknown operator " + op);
    }
  }
}
