package com.obmelia.drmagent.v2.internal.nativeplayer;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.util.Map;

/**
* Reads player settings from the device properties of the current configuration.
*/
public final class PlayerSettings {
    /**
    * Return value of the specified setting, or default if not present.
    * @param setting Setting to get value for.
    * @return Typed value of the setting.
    */
    @SuppressWarnings("unchecked")
    public static <T> T getProperty(final Setting<T> setting) {
        // A value stored under the key is cast without checking. A value of another type fails
        // only where the caller uses it as T.
        T value;
        
        // Without a configuration, every setting yields its default.
        if (DRMUtilities.configuration == null) {
        	value = (T) setting.defaultValue;
        } else {
        	final Map<?, ?> properties = DRMUtilities.configuration.getDeviceProperties();
        	value = (T) properties.get(setting.key);
        	
        	// A key mapped to null also falls back to the default.
        	if (value == null) {
        	    // If not set, use default value.
        		value = (T) setting.defaultValue;
        	}
        }
        
        return value;
    }

    /**
     * Simple method for checking if a specific property's value has been set or not.
     * @param setting Setting to check.
     * @return True if value is set, false if not.
     */
    public static boolean hasProperty(final Setting<?> setting) {
    	// Returns true even for a key mapped to null, where getProperty would return the default.
    	boolean result;
    	
    	if (DRMUtilities.configuration == null) {
    		result = false;
    	} else {
        	final Map<?, ?> properties = DRMUtilities.configuration.getDeviceProperties();
    		result = properties.containsKey(setting.key);
    	}
    	
    	return result;
    }
    
    /**
     * Returns the corresponding key for the setting.
     * @param setting Setting to get the key for.
     * @return Key string.
     */
    public static String getPropertyKey(final Setting<?> setting) {
        return setting.key;
    }
}
