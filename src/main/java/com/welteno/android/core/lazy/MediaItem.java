package com.welteno.android.core.lazy;

import com.welteno.android.core.data.Identifiable;

/**
 * 
 * The media item used in the lazy media view. 
 * Holds either an {@link Identifiable} data object or any other object, which marks a placeholder.
 */

public class MediaItem {
	private final Object value;

	public MediaItem(Identifiable mediaItem) {
		super();
		this.value = mediaItem;
	}

	/**
	 * Any value that is not Identifiable at runtime, including null, makes this a placeholder.
	 */
	public MediaItem(Object mediaItem) {
		super();
		this.value = mediaItem;
	}

	public boolean isPlaceholder() {
		return !(value instanceof Identifiable);
	}

	/**
	 * Returns the backed object
	 */
	public Object getValue() {
		return value;
	}

	public Identifiable getMediaObject() {
		// Throws ClassCastException for a non-null placeholder, so check isPlaceholder first.
		return (Identifiable) value;
	}
}
