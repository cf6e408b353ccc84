/*
 * Holds one native object's properties as a map from name to string values, copied once in the
 * constructor. Every typed getter reads a property through getString, which joins its values with
 * commas, then parses that text. A missing or unparsable value yields the caller's default. A
 * parse failure also logs a warning naming the property and the object's #id.
 */
package com.welteno.ilite.amc;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.StringUtils;
import com.welteno.ilite.jni.FlatPropertyT;
import com.welteno.ilite.jni.ObjectT;

import java.io.Serializable;
import java.util.HashMap;

public class AmcObject implements Serializable {
  
  private static final long serialVersionUID = -8332810154954765441L;

  private ObjectT source;
  private HashMap<String, String[]> properties;

  public AmcObject(ObjectT source){
    this.source = source;
    properties = new HashMap<String, String[]>();
    // A null source leaves the map empty, so lookups find nothing and typed getters return their
    // defaults.
    if(source != null){
      for(FlatPropertyT sPrp: source.properties){
        // A repeated property name overwrites the earlier entry.
        properties.put(sPrp.name, sPrp.values);
      }
    }
  }

  private int parseIntOr(String prop, String str, int defInt){
    Integer result = parseInt(prop, str);
    return result != null ? result : Integer.valueOf(defInt);
  }

  private long parseLongOr(String prop, String str, long defLong){
    Long result = parseLong(prop, str);
    return result != null ? result : Long.valueOf(defLong);
  }

  private Boolean parseBoolean(String prop, String str){
    Boolean result = null;
    if(str != null){
      try{
        Short shifted = Short.valueOf(str);
        // Parsed as a short: "0" gives false and "5" gives true. Text like "true", or a value
        // beyond the short range such as "40000", fails and yields null.
        result = shifted != null && shifted != 0;
      }catch(NumberFormatException nfe){
        AppLog.w("AmcObject", "Could not parse value \"" + str + "\" of property \"" + prop + "\" as Boolean for object id = \"" + getId() + "\"!");
      }
    }
    return result;
  }

  private Boolean parseBooleanOr(String prop, String str, boolean defBoolean){
    Boolean result = parseBoolean(prop, str);
    return result != null ? result : Boolean.valueOf(defBoolean);
  }

  private Integer parseInt(String prop, String str){
    Integer result = null;
    if(str != null){
      try{
        result = Integer.valueOf(str);
      }catch(NumberFormatException nfe){
        AppLog.w("AmcObject", "Could not parse value \"" + str + "\" of property \"" + prop + "\" as Integer for object id = \"" + getId() + "\"!");
      }
    }
    return result;
  }

  private Long parseLong(String prop, String str){
    Long result = null;
    if(str != null){
      try{
        result = Long.valueOf(str);
      }catch(NumberFormatException nfe){
        AppLog.w("AmcObject", "Could not parse value \"" + str + "\" of property \"" + prop + "\" as Long for object id = \"" + getId() + "\"!");
      }
    }
    return result;
  }

  public int getInt(String propName, int defInt){
    // A multi-valued property joins to text such as "1,2". That text does not parse, so defInt is
    // returned and a warning is logged.
    return parseIntOr(propName, getString(propName), defInt);
  }

  public long getLong(String propName, long defLong){
    return parseLongOr(propName, getString(propName), defLong);
  }

  public String getId() {
    return getString("#id");
  }

  /**
   * The value is parsed as a short; any non-zero value is true.
   */
  public boolean getBoolean(String propName, boolean defBoolean){
    return parseBooleanOr(propName, getString(propName), defBoolean);
  }

  public String[] getValues(String propName) {
    return properties.get(propName);
  }

  public String getType() {
    return getString("#type");
  }

  public String getString(String propName) {
    return StringUtils.join(getValues(propName), ",");
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    sb.append("[AmcObject] values: ");

    if (source == null) {
      sb.append("null");
    } else {
      // Each key prints on its own line in HashMap iteration order, which is unspecified.
      for (String key: properties.keySet()) {
        sb.append("\n");
        sb.append(key);
        sb.append(" = ");
        sb.append(getString(key));
      }
    }

    return sb.toString();
  }

}
