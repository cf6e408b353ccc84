/*
 * Value key pairing a source type with a name, used to look up grouped item lists in hash maps.
 * Types compare by identity and names by equals, and two null names are equal. The hash XORs the
 * hashes of the two parts, with a null part counting as 0.
 */
package com.welteno.android.core.media.window;

import com.welteno.android.core.SourceType;

public class GroupKey {
	SourceType type;
	String name;

	public GroupKey() {
		type = null;
		name = null;
	}

	public GroupKey(SourceType type, String name) {
		this.type = type;
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o != null && o instanceof GroupKey) {
			GroupKey other = (GroupKey) o;
			equals = this.type == other.type
					&& (this.name == other.name || (this.name != null
							&& this.name.equals(other.name)));
		}
		return equals;
	}

	@Override
	public int hashCode() {
		int hashCode = 0;
		if (type != null) {
			hashCode = type.hashCode();
		}
		if (name != null) {
			hashCode = hashCode ^ name.hashCode();
		}
		return hashCode;
	}
}
