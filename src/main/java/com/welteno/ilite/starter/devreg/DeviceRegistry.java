package com.welteno.ilite.starter.devreg;

import com.welteno.android.jni.IntPtr;
import com.welteno.ilite.jni.DEVREG;
import com.welteno.ilite.jni.DEVREGActionResultT;
import com.welteno.ilite.jni.FlatPropertyT;
import com.welteno.ilite.jni.ObjectT;
import com.welteno.ilite.jni.ObjectTPtr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contains methods for obtaining and managing device information.
 * <br>
 * Devices are registered for an <em>account</em>.
 */
public final class DeviceRegistry {
  /**
   * Lists accounts known to the device registry.
   * @return read only List of {@link Account Accounts}.
   *         An empty list is returned if no account has been found.
   * @throws DevregException       if an exception occurred
   * @throws InterruptedException  if an exception occurred
   */
  public static List<Account> listAccounts() throws DevregException, InterruptedException {
    // Every asynchronous call follows this order: create context, register callback, start action,
    // wait, unregister, destroy. Each cleanup step runs in finally.
    final IntPtr contextIdPtr = new IntPtr();
    DevregHelper.checkStatusCode(DEVREG.createContext(contextIdPtr));
    try {
      DevregCallbackFuture callback = DevregHelper.createCallback();
      DevregHelper.checkStatusCode(DEVREG.registerActionResultCallback(contextIdPtr.value, 
          callback));
      DEVREGActionResultT deviceActionResult;
      try {
        DevregHelper.checkStatusCode(DEVREG.nativeGetAccounts(contextIdPtr.value));
        // Blocks until the callback delivers the result for this context.
        deviceActionResult = callback.getResult();
      } finally {
        DevregHelper.checkStatusCode(DEVREG.unregisterActionResultCallback(contextIdPtr.value, 
            callback));
      }

      // The status is checked only after the callback has been unregistered, so a failed action
      // still releases it.
      DevregHelper.checkStatusCode(deviceActionResult.getStatus());
      ObjectT[] objects = deviceActionResult.getObjects();
      // A null or empty result gives an immutable empty list.
      if (objects == null || objects.length == 0) {
        return Collections.emptyList();
      }
      List<Account> accounts = new ArrayList<Account>();
      for (ObjectT object : objects) {
        FlatPropertyT[] properties = object.properties;

        // A missing property becomes null in the Account.
        String accountId = DevregHelper.getPropertyValue(properties, "accountId");
        String crmSystemId = DevregHelper.getPropertyValue(properties, "crmSystemId");
        String description = DevregHelper.getPropertyValue(properties, "description");
        accounts.add(new Account(accountId, crmSystemId, description));
      }
      return Collections.unmodifiableList(accounts);
    } finally {
      // Runs after the list is built. If destroying fails, the exception replaces the return
      // value.
      DevregHelper.checkStatusCode(DEVREG.destroyContext(contextIdPtr.value));
    }
  }

  /**
   * Lists devices that are assigned to a specified account
   * @param account  account for which to obtain devices. Must not be <code>null</code>.
   * @return read only List of {@link Device Devices}.
   * @throws NullPointerException  if {@code account} is <code>null</code>
   * @throws DevregException       if an exception occurred
   * @throws InterruptedException  if an exception occurred
   */
  public static List<Device> listDevices(Account account) 
      throws DevregException, InterruptedException {
    if (account == null) {
      throw new NullPointerException();
    }
    final IntPtr contextIdPtr = new IntPtr();
    DevregHelper.checkStatusCode(DEVREG.createContext(contextIdPtr));
    try {
      // The query object carries accountId and crmSystemId in that order.
      FlatPropertyT[] flatPropertyArray = DEVREG.createEmptyFlatPropertyTArray(2, 0);
      DevregHelper.setStringProperty(flatPropertyArray[0], "accountId", 
          account.getAccountId());
      DevregHelper.setStringProperty(flatPropertyArray[1], "crmSystemId", 
          account.getCrmSystemId());
      ObjectT objectT = DEVREG.createObjectT(flatPropertyArray, 0);

      DevregCallbackFuture callback = DevregHelper.createCallback();
      DevregHelper.checkStatusCode(DEVREG.registerActionResultCallback(contextIdPtr.value, 
          callback));
      DEVREGActionResultT deviceActionResult;
      try {
        DevregHelper.checkStatusCode(DEVREG.nativeGetDevices(contextIdPtr.value, objectT));
        deviceActionResult = callback.getResult();
      } finally {
        DevregHelper.checkStatusCode(DEVREG.unregisterActionResultCallback(contextIdPtr.value, 
            callback));
      }
      DevregHelper.checkStatusCode(deviceActionResult.getStatus());
      ObjectT[] objects = deviceActionResult.getObjects();
      // A null or empty result gives an immutable empty list.
      if (objects == null || objects.length == 0) {
        return Collections.emptyList();
      }
      List<Device> devices = new ArrayList<Device>();
      for (ObjectT object : objects) {
        FlatPropertyT[] properties = object.properties;
        String mac = DevregHelper.getPropertyValue(properties, "mac");
        String pin = DevregHelper.getPropertyValue(properties, "pin");
        String name = DevregHelper.getPropertyValue(properties, "name");
        String model = DevregHelper.getPropertyValue(properties, "model");
        String property = DevregHelper.getPropertyValue(properties, "property");
        String serialNumber = DevregHelper.getPropertyValue(properties, "serialNumber");
        String description = DevregHelper.getPropertyValue(properties, "description");
        // Each device keeps the account passed in, not one read from the result.
        devices.add(new Device(account, mac, pin, name, model, property, serialNumber, 
            description));
      }
      return Collections.unmodifiableList(devices);
    } finally {
      DevregHelper.checkStatusCode(DEVREG.destroyContext(contextIdPtr.value));
    }
  }

  /**
   * Registers a device for an account.
   * @param account      account for which to register the device
   * @param name         name of the device to be registered
   * @param mac          MAC address of the device to be registered
   * @param pin          PIN code of the device to be registered
   * @param property     property of the device to be registered
   * @throws NullPointerException  if either {@code account} or {@code name} is <code>null</code> 
   * @throws DevregException       if an exception occurred
   * @throws InterruptedException  if an exception occurred
   */
  public static void registerDevice(Account account, String name, String mac, String pin,
      String property) throws DevregException, InterruptedException {
    // Only account and name are checked. A null mac, pin or property is passed on as is.
    if (account == null || name == null) {
      throw new NullPointerException();
    }
    String accountId = account.getAccountId();
    String crmSystemId = account.getCrmSystemId();
    // Six properties in fixed order: name, accountId, crmSystemId, pin, property, mac.
    FlatPropertyT[] flatPropertyArray = DEVREG.createEmptyFlatPropertyTArray(6, 0);
    DevregHelper.setStringProperty(flatPropertyArray[0], "name", name);
    DevregHelper.setStringProperty(flatPropertyArray[1], "accountId", accountId);
    DevregHelper.setStringProperty(flatPropertyArray[2], "crmSystemId", crmSystemId);
    DevregHelper.setStringProperty(flatPropertyArray[3], "pin", pin);
    DevregHelper.setStringProperty(flatPropertyArray[4], "property", property);
    DevregHelper.setStringProperty(flatPropertyArray[5], "mac", mac);
    ObjectT objectT = DEVREG.createObjectT(flatPropertyArray, 0);
    addDevice(mac, accountId, crmSystemId, objectT);
  }

  /**
   * Sets the credentials used by the device registry.
   * Credentials may be reset by calling this method with <code>null</code> argument.
   * <br>See {@link Credentials}.
   * @param credentials credentials to be used, or <code>null</code>
   * @throws DevregException if an exception occurred
   */
  public static void setCredentials(Credentials credentials) throws DevregException {
    // A null credentials object sends a null ObjectT, which resets the credentials.
    ObjectT objectT = null;
    if (credentials != null) {
      FlatPropertyT[] flatPropertyArray = DEVREG.createEmptyFlatPropertyTArray(3, 0);
      DevregHelper.setStringProperty(flatPropertyArray[0], "name",
          credentials.getUsername());
      DevregHelper.setStringProperty(flatPropertyArray[1], "password",
          credentials.getPassword());
      // The int type is sent as decimal text.
      DevregHelper.setIntProperty(flatPropertyArray[2], "type", 
          credentials.getType());
      objectT = DEVREG.createObjectT(flatPropertyArray, 0);
    }
    // Synchronous call with no context or callback. Only its return code is checked.
    DevregHelper.checkStatusCode(DEVREG.nativeSetCredentials(objectT));
  }

  /**
   * Removes the specified Device. See also
   * {@link #setCredentials(Credentials) set credentials}.
   * @param device device to be removed.
   * @throws DevregException if an exception occurred
   * @throws InterruptedException  if an exception occurred
   */
  public static void removeDevice(Device device) throws DevregException, InterruptedException {
    final IntPtr contextIdPtr = new IntPtr();
    DevregHelper.checkStatusCode(DEVREG.createContext(contextIdPtr));
    try {
      // If device or its account is null, a null object is passed to nativeRemoveDevice instead of
      // failing here.
      ObjectT objectT = null;
      if (device != null && device.getAccount() != null) {
        Account account = device.getAccount();
        FlatPropertyT[] flatPropertyArray = DEVREG.createEmptyFlatPropertyTArray(3, 0);
        DevregHelper.setStringProperty(flatPropertyArray[0], "accountId",
            account.getAccountId());
        DevregHelper.setStringProperty(flatPropertyArray[1], "crmSystemId",
            account.getCrmSystemId());
        DevregHelper.setStringProperty(flatPropertyArray[2], "mac", 
            device.getMac());
        objectT = DEVREG.createObjectT(flatPropertyArray, 0);
      }

      DevregCallbackFuture callback = DevregHelper.createCallback();
      DevregHelper.checkStatusCode(DEVREG.registerActionResultCallback(contextIdPtr.value,
          callback));
      DEVREGActionResultT deviceActionResult;
      try {
        DevregHelper.checkStatusCode(DEVREG.nativeRemoveDevice(contextIdPtr.value, objectT));
        deviceActionResult = callback.getResult();
      } finally {
        DevregHelper.checkStatusCode(DEVREG.unregisterActionResultCallback(contextIdPtr.value,
            callback));
      }

      DevregHelper.checkStatusCode(deviceActionResult.getStatus());
    } finally {
      DevregHelper.checkStatusCode(DEVREG.destroyContext(contextIdPtr.value));
    }
  }

  /**
   * Adds a new device. If the device is already registered, an exchange of
   * the device is attempted instead.
   */
  private static void addDevice(String mac, String accountId, String crmSystemId,
      ObjectT objectT) throws DevregException, InterruptedException {
    // The status starts as ERROR, but it is checked only when a result arrived.
    DevregStatus deviceStatus = DevregStatus.ERROR;
    IntPtr contextIdPtr = new IntPtr();
    DevregHelper.checkStatusCode(DEVREG.createContext(contextIdPtr));
    try {
      DevregCallbackFuture callback = DevregHelper.createCallback();
      DevregHelper.checkStatusCode(DEVREG.registerActionResultCallback(contextIdPtr.value,
          callback));
      DEVREGActionResultT deviceActionResult;
      try {
        DevregHelper.checkStatusCode(DEVREG.nativeAddDevice(contextIdPtr.value, objectT));
        deviceActionResult = callback.getResult();
      } finally {
        DevregHelper.checkStatusCode(DEVREG.unregisterActionResultCallback(contextIdPtr.value,
            callback));
      }

      // A null callback result skips the status check, so the method returns without an exception.
      if (deviceActionResult != null) {
        deviceStatus = DevregStatus.fromCode(deviceActionResult.getStatus());
        // An existing registration leads to one exchange attempt on the same context. A fresh
        // callback is needed because the first future has already completed.
        if (DevregStatus.DEVICE_ALREADY_REGISTERED.equals(deviceStatus)) {
          callback = DevregHelper.createCallback();
          DevregHelper.checkStatusCode(DEVREG.registerActionResultCallback(contextIdPtr.value,
              callback));
          try {
            DevregHelper.checkStatusCode(DEVREG.nativeExchangeDevice(contextIdPtr.value, objectT));
            deviceActionResult = callback.getResult();
          } finally {
            DevregHelper.checkStatusCode(DEVREG
                .unregisterActionResultCallback(contextIdPtr.value, callback));
          }
          // If the exchange gives no result, the add status DEVICE_ALREADY_REGISTERED is kept and
          // thrown.
          if (deviceActionResult != null) {
            deviceStatus = DevregStatus.fromCode(deviceActionResult.getStatus());
          }
        }
        // Any final status other than OK, from either the add or the exchange, becomes a
        // DevregException.
        DevregHelper.checkStatus(deviceStatus);
      }
    } finally {
      DevregHelper.checkStatusCode(DEVREG.destroyContext(contextIdPtr.value));
    }
  }

  /**
   * Allows to validate a PIN.
   * <p>Method is synchronous and blocks until the result is received.</p>
   * @param pin PIN code
   * @return boolean<br>
   *         <code>true</code> if the verification of the PIN was successful,
   *         <code>false</code> if the PIN is invalid.
   * @throws DevregException       if an exception occurred
   * @throws InterruptedException  if an exception occurred
   */
  public static boolean verifyPin(String pin) throws DevregException, InterruptedException {
    IntPtr contextIdPtr = new IntPtr();
    DevregHelper.checkStatusCode(DEVREG.createContext(contextIdPtr));
    try {

      DevregCallbackFuture callback = DevregHelper.createCallback();
      DevregHelper.checkStatusCode(DEVREG.registerActionResultCallback(contextIdPtr.value,
          callback));
      DEVREGActionResultT deviceActionResult;
      try {
        DevregHelper.checkStatusCode(DEVREG.nativeVerifyPin(contextIdPtr.value, pin));
        deviceActionResult = callback.getResult();
      } finally {
        DevregHelper.checkStatusCode(DEVREG.unregisterActionResultCallback(contextIdPtr.value,
            callback));
      }
      // PIN_INVALID is the one non-OK status reported as false rather than thrown, so it must be
      // tested before checkStatusCode.
      if (deviceActionResult.getStatus() == DevregStatus.PIN_INVALID.getCode()) {
        return false;
      }
      DevregHelper.checkStatusCode(deviceActionResult.getStatus());
      return true;
    } finally {
      DevregHelper.checkStatusCode(DEVREG.destroyContext(contextIdPtr.value));
    }
  }

  /**
   * Updates the name, PIN and property of the device.
   * <p>If account is <code>null</code> only name, PIN and property are sent,
   * otherwise account and MAC address identifying the device are sent as well.</p>
   * @param device  device to be updated
   * @throws NullPointerException  if {@code device} is <code>null</code>
   * @throws DevregException       if an exception occurred
   * @throws InterruptedException  if an exception occurred
   */
  public static void updateDevice(Device device) throws DevregException, InterruptedException {
    if (device == null) {
      throw new NullPointerException();
    }
    IntPtr contextIdPtr = new IntPtr();
    DevregHelper.checkStatusCode(DEVREG.createContext(contextIdPtr));
    try {
      ObjectT objectT = null;

      Account account = device.getAccount();
      // Three properties without an account, six with one: name, pin, property, then accountId,
      // crmSystemId, mac.
      final int propertiesCount = (account == null) ? 3 : 6;
      FlatPropertyT[] flatPropertyArray = DEVREG.createEmptyFlatPropertyTArray(propertiesCount, 0);
      int index = 0;
      DevregHelper.setStringProperty(flatPropertyArray[index++], "name",
              device.getName());
      DevregHelper.setStringProperty(flatPropertyArray[index++], "pin",
              device.getPin());
      DevregHelper.setStringProperty(flatPropertyArray[index++], "property",
              device.getProperty());
      if (account != null) {
        DevregHelper.setStringProperty(flatPropertyArray[index++], "accountId",
                account.getAccountId());
        DevregHelper.setStringProperty(flatPropertyArray[index++], "crmSystemId",
                account.getCrmSystemId());
        // Last slot, index 5 of 6, so index is not incremented.
        DevregHelper.setStringProperty(flatPropertyArray[index], "mac",
                device.getMac());
      }

      objectT = DEVREG.createObjectT(flatPropertyArray, 0);

      DevregCallbackFuture callback = DevregHelper.createCallback();
      DevregHelper.checkStatusCode(DEVREG.registerActionResultCallback(contextIdPtr.value,
              callback));
      DEVREGActionResultT deviceActionResult;
      try {
        DevregHelper.checkStatusCode(DEVREG.nativeUpdateDevice(contextIdPtr.value, objectT));
        deviceActionResult = callback.getResult();
      } finally {
        DevregHelper.checkStatusCode(DEVREG.unregisterActionResultCallback(contextIdPtr.value,
                callback));
      }
      DevregHelper.checkStatusCode(deviceActionResult.getStatus());
    } finally {
      DevregHelper.checkStatusCode(DEVREG.destroyContext(contextIdPtr.value));
    }
  }

  /**
   * Allows determine whether the current device is registered.
   * @return Returns <code>true</code> if device is registered or <code>false</code>
   * @throws DevregException if an exception occurred
   */
  public static boolean isDeviceRegistered() throws DevregException {
    IntPtr registered = new IntPtr();
    // Synchronous. Any nonzero value counts as registered.
    DevregHelper.checkStatusCode(DEVREG.nativeIsDeviceRegistered(registered));
    return registered.value != 0;
  }

  /**
   * Allows to request information about the local device, e.g. MAC address, serial number,
   * name, etc.
   * @return The Device object that represents the local device information
   * @throws DevregException if an exception occurred
   */
  public static Device getLocalDevice() throws DevregException {
    ObjectTPtr objectTPtr = new ObjectTPtr();
    // Synchronous call that fills objectTPtr, with no context or callback.
    DevregHelper.checkStatus(DevregStatus.fromCode(DEVREG.nativeGetLocalDeviceInfo(objectTPtr)));
    FlatPropertyT[] properties = objectTPtr.value.properties;
    String mac = DevregHelper.getPropertyValue(properties, "mac");
    String pin = DevregHelper.getPropertyValue(properties, "pin");
    String name = DevregHelper.getPropertyValue(properties, "name");
    String model = DevregHelper.getPropertyValue(properties, "model");
    String property = DevregHelper.getPropertyValue(properties, "property");
    String serialNumber = DevregHelper.getPropertyValue(properties, "serialNumber");
    String description = DevregHelper.getPropertyValue(properties, "description");
    // The description property serves both as the account description and as the device
    // description, from which the STB MAC and SC number are parsed. Missing properties become
    // null.
    Account account = new Account(
        DevregHelper.getPropertyValue(properties, "accountId"),
        DevregHelper.getPropertyValue(properties, "crmSystemId"),
        DevregHelper.getPropertyValue(properties, "description"));

    return new Device(account, mac, pin, name, model, property, serialNumber, description);
  }

  /**
   * Allows to validate local device.
   * @throws DevregException       if an exception occurred
   * @throws InterruptedException  if an exception occurred
   */
  public static void validateDevice() throws DevregException, InterruptedException {
    IntPtr contextIdPtr = new IntPtr();
    DevregHelper.checkStatusCode(DEVREG.createContext(contextIdPtr));
    try {
      DevregCallbackFuture callback = DevregHelper.createCallback();
      DevregHelper.checkStatusCode(DEVREG.registerActionResultCallback(contextIdPtr.value, 
          callback));
      DEVREGActionResultT deviceActionResult;
      try {
        // Same asynchronous sequence as the other calls. No data is read, only the status.
        DevregHelper.checkStatusCode(DEVREG.nativeValidateDevice(contextIdPtr.value));
        deviceActionResult = callback.getResult();
      } finally {
        DevregHelper.checkStatusCode(DEVREG.unregisterActionResultCallback(contextIdPtr.value, 
            callback));
      }
      DevregHelper.checkStatusCode(deviceActionResult.getStatus());
    } finally {
      DevregHelper.checkStatusCode(DEVREG.destroyContext(contextIdPtr.value));
    }
  }
}
