/*
 * Holds one device's details as read from native property lists, together with the Account it
 * belongs to. mac, model and serialNumber are fixed at construction, while name and pin can be
 * changed through setters, for instance before passing the device to DeviceRegistry.updateDevice.
 * The constructor splits a description of the expected shape into a set-top box MAC and SC number.
 * Two devices are equal when mac, name and serialNumber all match.
 */
package com.welteno.ilite.starter.devreg;

import java.io.Serializable;

/**
 * Represents a registered device.
 * Class instances are obtained from {@link DeviceRegistry}.
 */
public final class Device implements Serializable {

  private static final long serialVersionUID = 1L;

  private final Account account;

  private final String mac;
  private String pin;
  private String name;
  private final String model;
  private String property;
  private final String serialNumber;

  private final String stbMac;
  private final String stbScNumber;

  Device(Account account, String mac, String pin, String name, String model,
      String property, String serialNumber, String description) {
    this.account = account;

    this.mac = mac;
    this.pin = pin;
    this.name = name;
    this.model = model;
    this.property = property;
    this.serialNumber = serialNumber;
    // Description of the form "<12 chars>,<11 chars>" holds the STB MAC and SC number.
    if (description != null && description.length() == 24 && description.charAt(12) == ',') {
      // For example, "AABBCCDDEEFF,12345678901" is 24 characters with a comma at index 12, giving
      // stbMac "AABBCCDDEEFF" and stbScNumber "12345678901". Any other description, including
      // null, leaves both fields null.
      this.stbMac = description.substring(0, 12);
      this.stbScNumber = description.substring(13);
    } else {
      this.stbMac = null;
      this.stbScNumber = null;
    }
  }

  public Account getAccount() {
    return account;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getMac() {
    return mac;
  }

  public void setPin(String pin) {
    this.pin = pin;
  }

  public String getPin() {
    return pin;
  }

  public String getName() {
    return name;
  }

  public String getProperty() {
    return property;
  }

  public String getStbMac() {
    return stbMac;
  }

  public String getStbScNumber() {
    return stbScNumber;
  }

  @Override
  public boolean equals(Object anObject) {
    boolean result = (anObject == this);
    if (!result) {
      result = (anObject != null && anObject instanceof Device);
      if (result) {
        Device device = (Device) anObject;
        // A null mac, name or serialNumber on this device throws NullPointerException, while a
        // null field on the other device only yields false.
        result = (mac.equals(device.mac)
            && name.equals(device.name)
            && serialNumber.equals(device.serialNumber));
      }
    }
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuilder res = new StringBuilder();
    res.append(getClass().getSimpleName());
    res.append("@").append(Integer.toHexString(hashCode()));
    // A device without an account prints accountId = null instead of failing.
    res.append(" accountId = ").append(account != null ? account.getAccountId() : null);
    res.append(" ").append("mac").append(" = ").append(mac);
    res.append(" ").append("pin").append(" = ").append(pin).append(", ");
    res.append("name").append(" = ").append(name).append(", ");
    res.append("model").append(" = ").append(model).append(", ");
    res.append("property").append(" = ").append(property).append(", ");
    res.append("serialNumber").append(" = ").append(serialNumber);
    res.append(", STB mac = ").append(stbMac);
    res.append(", STB SC number = ").append(stbScNumber);

    return res.toString();
  }
}
