package com.welteno.android.core.registration;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.Account;
import com.welteno.ilite.starter.devreg.Device;
import com.welteno.ilite.starter.devreg.DeviceRegistry;
import com.welteno.ilite.starter.devreg.DevregException;

import java.util.Collections;
import java.util.List;

public class MobileDevicesManager {

    /**
     * The name is set on the object before the registry update and restored on any failure, so the
     * local Device keeps the registered name.
     */
    public static RegistrationStatus renameDevice(Device device, String name) {
        RegistrationStatus status;
        String previousName = device.getName();
        status = RegistrationStatus.SUCCESS;
        try {
            device.setName(name);
            DeviceRegistry.updateDevice(device);
        } catch (InterruptedException e) {
            AppLog.w("MobileDevicesManager", "renameDevice(): " + e.getMessage());
            status = RegistrationStatus.ERROR_UNKNOWN;
        } catch (DevregException ex) {
            AppLog.w("MobileDevicesManager", "renameDevice(): " + ex.getMessage());
            status = RegistrationStatus.fromResultCode(ex.getStatus());
        }
        if (status != RegistrationStatus.SUCCESS) {
            device.setName(previousName);
            return status;
        }
        return status;
    }

    /**
     * <p>
     * Name: renameDevice
     * </p>
     * 
     * <p>
     * Description: renames the Local-Device.
     * </p>
     * 
     * @param name - name of the Local-Device
     * 
     * @return {@link RegistrationStatus#SUCCESS} on success, else the error status.
     * */
    public static RegistrationStatus renameDevice(String name) {
        RegistrationStatus status;
        try {
            // Only the local device lookup can throw here; errors from the update are already
            // turned into a status inside renameDevice.
            Device localDevice = DeviceRegistry.getLocalDevice();
            if (localDevice == null) {
                return RegistrationStatus.ERROR_UNKNOWN;
            }
            status = renameDevice(localDevice, name);
        } catch (DevregException ex) {
            AppLog.w("MobileDevicesManager", "renameDevice(): ");
            status = RegistrationStatus.fromResultCode(ex.getStatus());
        }
        return status;
    }

    /**
     * <p>
     * Name: getDevices
     * </p>
     * 
     * <p>
     * Description: Returns the devices registered to the account of the local device.
     * </p>
     * 
     * @return List - on success, else empty-set.
     * */
    public static List<Device> getDevices() {
        // A missing local device and a failed lookup both give an empty list, never null.
        try {
            Device localDevice = DeviceRegistry.getLocalDevice();
            if (localDevice != null) {
                return DeviceRegistry.listDevices(localDevice.getAccount());
            }
        } catch (InterruptedException | DevregException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            return Collections.emptyList();
        }
        return Collections.emptyList();
    }

    /**
     * Errors also give an empty list, so callers cannot tell an empty account from a failed
     * lookup.
     */
    public static List<Device> getDevicesForAccount(Account account) {
        try {
            return DeviceRegistry.listDevices(account);
        } catch (InterruptedException | DevregException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            return Collections.emptyList();
        }
    }

    /**
     * The pin is set on the object first, and then the whole Device is sent to the registry.
     */
    private static RegistrationStatus changePin(Device device, String pin) {
        RegistrationStatus status;
        String previousPin = device.getPin();
        status = RegistrationStatus.SUCCESS;
        try {
            device.setPin(pin);
            DeviceRegistry.updateDevice(device);
        } catch (InterruptedException e) {
            AppLog.w("MobileDevicesManager", "changePin(): " + e.getMessage());
            status = RegistrationStatus.ERROR_UNKNOWN;
        } catch (DevregException ex) {
            AppLog.w("MobileDevicesManager", "changePin(): " + ex.getMessage());
            status = RegistrationStatus.fromResultCode(ex.getStatus());
        }
        if (status != RegistrationStatus.SUCCESS) {
            device.setPin(previousPin);
        }
        return status;
    }

    /**
     * <p>
     * Name: changePin
     * </p>
     * 
     * <p>
     * Description: Change the pin associated with the current device.
     * </p>
     * 
     * @param pin - new pin of the current device
     * 
     * @return {@link RegistrationStatus#SUCCESS} on success, else the error status.
     * */
    public static RegistrationStatus changePin(String pin) {
        RegistrationStatus status;
        try {
            // Only the local device lookup can throw here; errors from the update are already
            // turned into a status inside changePin.
            Device localDevice = DeviceRegistry.getLocalDevice();
            if (localDevice == null) {
                return RegistrationStatus.ERROR_UNKNOWN;
            }
            status = changePin(localDevice, pin);
        } catch (DevregException ex) {
            AppLog.w("MobileDevicesManager", "changePin(): ");
            status = RegistrationStatus.fromResultCode(ex.getStatus());
        }
        return status;
    }

    /**
     * Unlike the other methods here, errors reach the caller as exceptions rather than as a
     * status.
     */
    public static boolean checkPin(String pin) throws DevregException, InterruptedException {
        return DeviceRegistry.verifyPin(pin);
    }
}
