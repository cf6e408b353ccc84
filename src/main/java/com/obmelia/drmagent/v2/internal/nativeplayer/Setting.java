package com.obmelia.drmagent.v2.internal.nativeplayer;

/**
 * Simple holder class that holds the key of a setting and a default value.
 * If a setting is not configured, the default value is used.
 * @param <T> Expected type of the value of this setting value.
 */
public final class Setting<T> {
	public String key;
	/**
	 * Stored as Object and cast back to T by getProperty. Package-private, so only this package
	 * reads it.
	 */
	Object defaultValue;
	
	/**
	 * Creates settings instance linked to key and default value.
	 * @param key Key this setting is linked to.
	 * @param defaultValue Default value to return if the setting is not configured. May be null.
	 */
	public Setting(String key, final T defaultValue) {
		this.key = key;
        this.defaultValue = defaultValue;
	}
}
