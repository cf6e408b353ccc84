package com.obmelia.drmagent.v2.internal.threading;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

/**
 * Wrapper for URL parameters
 */
public final class UrlParameter {
	/**
	 * Name of URL parameter.
	 */
	private String _name;

	/**
	 * Value of URL parameter.
	 */
	private String _value;

	/**
	 * Will simply create instance of {@link UrlParameter} and oversee both non-<code>null</code> values. No URL conversion is applied here.
	 * @param name
	 *            Name of the parameter - non-<code>null</code>.
	 * @param value
	 *            Value of the parameter - non-<code>null</code>.
	 */
	public UrlParameter(final String name, final String value) {
		// Both arguments are checked before either field is set. No URL encoding happens here.
		DRMUtilities.requireNonNull("name", name);
		DRMUtilities.requireNonNull("value", value);
		_name = name;
		_value = value;
	}

	/**
	 * Gets name.
	 * @return name
	 */
	public final String getName() {
		return _name;
	}

	/**
	 * Gets value.
	 * @return value
	 */
	public final String getValue() {
		return _value;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UrlParameter)) {
			return false;
		}
		UrlParameter param = (UrlParameter) obj;
		// Two parameters are equal only when both name and value match. hashCode below uses the
		// same two fields, so equal parameters hash alike.
		return (_name != null ? _name.equals(param._name) : param._name == null) && (_value != null ? _value.equals(param._value) : param._value == null);

	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		int result = _name != null ? _name.hashCode() : 0;
		// For example, a name hash of 3 and a value hash of 5 give 31*3+5 = 98.
		result = 31 * result + (_value != null ? _value.hashCode() : 0);

		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// The text starts with "URLParameter", which differs from the class name in case.
		return "URLParameter{" + "_name='" + _name + '\'' + ", _value='" + _value + '\'' + '}';
	}
}
