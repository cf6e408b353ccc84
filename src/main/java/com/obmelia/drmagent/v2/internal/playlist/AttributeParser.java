package com.obmelia.drmagent.v2.internal.playlist;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses the attribute list of an HLS tag, the text after its first ':'. NAME=VALUE items become
 * attributes with the value unquoted (extra holds it as written); an item without '=' (as in
 * "#EXT-X-VERSION:3") becomes a key of its own. Commas inside quotes do not split items.
 */
public final class AttributeParser {

    public Map<String, Attribute> parse(String line) {
        Map<String, Attribute> attributes = new LinkedHashMap<String, Attribute>();
        int colon = line.indexOf(':');
        String list = colon < 0 ? "" : line.substring(colon + 1);
        int start = 0;
        boolean quoted = false;
        for (int i = 0; i <= list.length(); i++) {
            if (i == list.length() || (list.charAt(i) == ',' && !quoted)) {
                add(attributes, list.substring(start, i).trim());
                start = i + 1;
            } else if (list.charAt(i) == '"') {
                quoted = !quoted;
            }
        }
        return attributes;
    }

    private static void add(Map<String, Attribute> attributes, String item) {
        if (item.isEmpty()) {
            return;
        }
        int equals = item.indexOf('=');
        if (equals < 0) {
            attributes.put(item, new Attribute(item, null, null));
            return;
        }
        String name = item.substring(0, equals).trim();
        String raw = item.substring(equals + 1).trim();
        String value = raw.length() >= 2 && raw.startsWith("\"") && raw.endsWith("\"") ? raw.substring(1, raw.length() - 1) : raw;
        attributes.put(name, new Attribute(name, value, raw));
    }
}
