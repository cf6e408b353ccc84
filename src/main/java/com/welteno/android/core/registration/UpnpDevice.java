/*
 * Holds the identity and remote-control capabilities of a UPnP device, built from an AmcObject
 * property bag. The static list of attribute names, and its comma-joined form, name the properties
 * that fromProperties reads into an instance whose fields are all final. fromProperties returns
 * null unless the object is a device with MAC, chip and SC numbers, and it uses supportsService to
 * look for the remote-control service in the advertised service list. equals and hashCode use the
 * same six identity strings, so the address, URL base and capability fields affect neither.
 */
package com.welteno.android.core.registration;

import com.welteno.android.core.util.StringUtils;
import com.welteno.ilite.amc.AmcObject;

import java.io.Serializable;

public class UpnpDevice implements Serializable
{
	private static final long serialVersionUID = 1L;

	static final String friendlyNamePropertyName = "friendlyName";
	/**
	 * This property's value is compared with "container.device" in fromProperties to accept only
	 * device entries.
	 */
	static final String deviceTypePropertyName = "#type";
	static final String macNumberPropertyName = "X_ADB_macNumber";
	static final String chipIdPropertyName = "X_ADB_chipId";
	static final String scNumberPropertyName = "X_ADB_scNumber";
	static final String udnPropertyName = "UDN";
	static final String multiscreenMasterPropertyName = "X_ADB_multiscreenMaster";
	/**
	 * Multi-valued property that lists the device's service types; supportsService searches it.
	 */
	static final String upnpServicePropertyName = "upnpService";
	static final String URLBasePropertyName = "URLBase";
	static final String remoteControlServicePropertyName = "urn:adbglobal.com:service:X_ADB_RemoteControl:1";
	static final String ipAddressPropertyName = "ipAddress";
	static final String collectingStatePropertyName = "collectingState";
	static final String modelNumberPropertyName = "modelNumber";
	static final String remoteControlCapabilitiesPropertyName = "rcCapabilities";
	/**
	 * Each capability attribute is addressed as the rcCapabilities name plus an @ suffix, for
	 * example rcCapabilities@youtube.
	 */
	static final String remoteControlYoutubeCapabilityPropertyName = remoteControlCapabilitiesPropertyName + "@youtube";
	static final String remoteControlShortcutCapabilityPropertyName = remoteControlCapabilitiesPropertyName + "@shortcut";
	static final String remoteControlVersionPropertyName = remoteControlCapabilitiesPropertyName + "@version";
	static final String remoteControlKeyboardCapabilityPropertyName = remoteControlCapabilitiesPropertyName + "@keyboard";

	/**
	 * Lists every property name above except the remote-control service urn. That urn is matched
	 * as a value of upnpService, not read as an attribute.
	 */
	static final String[] attributeNames;
	static final String attributeNamesCsv;

	static
	{
		attributeNames = new String[] { deviceTypePropertyName, friendlyNamePropertyName, macNumberPropertyName, chipIdPropertyName, scNumberPropertyName, udnPropertyName,
				multiscreenMasterPropertyName,
				upnpServicePropertyName, // for filtering by supported service
				URLBasePropertyName,
				ipAddressPropertyName,
				collectingStatePropertyName,
				modelNumberPropertyName, remoteControlCapabilitiesPropertyName, remoteControlYoutubeCapabilityPropertyName, remoteControlShortcutCapabilityPropertyName, remoteControlVersionPropertyName, remoteControlKeyboardCapabilityPropertyName };
		// Same names joined with a comma separator, for callers that need one string.
		attributeNamesCsv = StringUtils.join(attributeNames, ",");
	}

	private final String friendlyName;
	private final String macNumber;
	private final String scNumber;
	private final String urlBase;
	private final String chipId;
	private final String udn;
	private final boolean remoteControlService;
	private final String ipAddress;
	private final String modelNumber;
	private final boolean youtubeCapable;
	private final boolean shortcutCapable;
	private final int rcVersion;
	private final boolean keyboardCapable;

	/**
	 * Short form that sets rcVersion to 1 and every capability flag to false, the same defaults
	 * fromProperties passes when those attributes are missing.
	 */
	public UpnpDevice(final String friendlyName, final String macNumber, final String chipId, final String scNumber, final String udn,
			final String urlBase, final String ipAddress, final String modelNumber)
	{
		this(friendlyName, macNumber, chipId, scNumber, udn, urlBase, ipAddress, modelNumber, 1, false, false, false, false);
	}

	public UpnpDevice(final String friendlyName, final String macNumber, final String chipId, final String scNumber, final String udn,
			final String urlBase, final String ipAddress, final String modelNumber, int rcVersion, boolean remoteControlService, boolean shortcutCapable, boolean youtubeCapable, boolean keyboardCapable)
	{
		this.udn = udn;
		this.macNumber = macNumber;
		this.chipId = chipId;
		this.scNumber = scNumber;
		this.friendlyName = friendlyName;
		this.remoteControlService = remoteControlService;
		this.urlBase = urlBase;
		this.ipAddress = ipAddress;
		this.modelNumber = modelNumber;
		this.rcVersion = rcVersion;
		this.shortcutCapable = shortcutCapable;
		this.youtubeCapable = youtubeCapable;
		this.keyboardCapable = keyboardCapable;
	}

	/**
	 * Returns null for a null object, for a #type other than container.device, or when any of
	 * macNumber, chipId or scNumber is null. friendlyName, udn, urlBase, ipAddress and modelNumber
	 * may still be null. The capability flags use false and rcVersion uses 1 as the fallbacks
	 * passed to the getters.
	 */
	static UpnpDevice fromProperties(AmcObject device)
	{
		UpnpDevice result = null;

		if (device != null && "container.device".equals(device.getString(UpnpDevice.deviceTypePropertyName)))
		{
			String friendlyName = device.getString(friendlyNamePropertyName);
			String macNumber = device.getString(macNumberPropertyName);
			String chipId = device.getString(chipIdPropertyName);
			String scNumber = device.getString(scNumberPropertyName);
			String udn = device.getString(udnPropertyName);
			boolean remoteControlService = supportsService(device, remoteControlServicePropertyName);
			String urlBase = device.getString(URLBasePropertyName);
			String ipAddress = device.getString(ipAddressPropertyName);
			String modelNumber = device.getString(modelNumberPropertyName);
			boolean rcShortcutPropertyValue = device.getBoolean(remoteControlShortcutCapabilityPropertyName, false);
			boolean rcYoutubePropertyValue = device.getBoolean(remoteControlYoutubeCapabilityPropertyName, false);
			boolean rcKeyboardPropertyValue = device.getBoolean(remoteControlKeyboardCapabilityPropertyName, false);
			int rcVersion = device.getInt(UpnpDevice.remoteControlVersionPropertyName, 1);

			if (macNumber != null && chipId != null && scNumber != null)
			{
				result = new UpnpDevice(friendlyName, macNumber, chipId, scNumber, udn, urlBase, ipAddress, modelNumber, rcVersion, remoteControlService, rcShortcutPropertyValue, rcYoutubePropertyValue, rcKeyboardPropertyValue);
			}
		}

		return result;
	}

	/**
	 * Matches when the search string starts with an advertised entry, so an advertised prefix also
	 * counts. For example, an entry of urn:adbglobal.com:service:X_ADB_RemoteControl matches the
	 * ":1" search type. Returns false for a null device or search type, or when no entry matches.
	 */
	private static boolean supportsService(AmcObject device, String searchServiceType)
	{
		boolean supportsService = false;
		if (device != null && searchServiceType != null)
		{
			final String[] serviceTypes = device.getValues(upnpServicePropertyName);
			for (String serviceType : serviceTypes)
			{
				if (searchServiceType.startsWith(serviceType))
				{
					supportsService = true;
					break;
				}
			}
		}

		return supportsService;
	}

	/**
	 * Compares udn, MAC, chip, SC, friendly name and model number in turn and stops at the first
	 * difference; null equals only null. Because the other fields are ignored, two reports of one
	 * device that differ only in IP address compare equal.
	 */
	@Override
	public boolean equals(Object other)
	{
		boolean equal = this == other;

		if (!equal)
		{
			if (other instanceof UpnpDevice)
			{
				final UpnpDevice that = (UpnpDevice) other;

				if (!isEqualOrBothNull(this.udn, that.udn))
				{
					equal = false;
				}
				else if (!isEqualOrBothNull(this.macNumber, that.macNumber))
				{
					equal = false;
				}
				else if (!isEqualOrBothNull(this.chipId, that.chipId))
				{
					equal = false;
				}
				else if (!isEqualOrBothNull(this.scNumber, that.scNumber))
				{
					equal = false;
				}
				else if (!isEqualOrBothNull(this.friendlyName, that.friendlyName))
				{
					equal = false;
				}
				else if (!isEqualOrBothNull(this.modelNumber, that.modelNumber))
				{
					equal = false;
				}
				else
				{
					equal = true;
				}
			}
		}

		return equal;
	}

	@Override
	public int hashCode()
	{
		// Hashes exactly the six fields that equals compares, counting null as 0, so equal devices
		// always get equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((chipId == null) ? 0 : chipId.hashCode());
		result = prime * result + ((friendlyName == null) ? 0 : friendlyName.hashCode());
		result = prime * result + ((macNumber == null) ? 0 : macNumber.hashCode());
		result = prime * result + ((scNumber == null) ? 0 : scNumber.hashCode());
		result = prime * result + ((udn == null) ? 0 : udn.hashCode());
		result = prime * result + (modelNumber == null ? 0 : modelNumber.hashCode());
		return result;
	}

	private static boolean isEqualOrBothNull(String a, String b)
	{
		return a != null && a.equals(b) || a == null && b == null;
	}

	public String getFriendlyName()
	{
		return friendlyName;
	}

	public String getChipId()
	{
		return chipId;
	}

	public String getMacNumber()
	{
		return macNumber;
	}

	public String getScNumber()
	{
		return scNumber;
	}

	public String getUdn()
	{
		return udn;
	}

	public String getIpAddress()
	{
		return ipAddress;
	}

	public boolean isRemoteControlService()
	{
		return remoteControlService;
	}

	public boolean hasYoutube()
	{
		return youtubeCapable;
	}

	public boolean hasShortcut()
	{
		return shortcutCapable;
	}

	public boolean hasKeyboard()
	{
		return keyboardCapable;
	}

	/**
	 * Builds debug text: the class name and hex hash, then one name=value line for each identity
	 * field and for the remote-control flag. The IP address, URL base and capabilities are left
	 * out.
	 */
	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append('@').append(Integer.toHexString(hashCode()));
		builder.append("\n").append(friendlyNamePropertyName).append("=").append(friendlyName);
		builder.append("\n").append(chipIdPropertyName).append("=").append(chipId);
		builder.append("\n").append(macNumberPropertyName).append("=").append(macNumber);
		builder.append("\n").append(scNumberPropertyName).append("=").append(scNumber);
		builder.append("\n").append(udnPropertyName).append("=").append(udn);
		builder.append("\n").append(remoteControlServicePropertyName).append("=").append(remoteControlService);
		builder.append("\n").append(modelNumberPropertyName).append("=").append(modelNumber);
		return builder.toString();
	}
}
