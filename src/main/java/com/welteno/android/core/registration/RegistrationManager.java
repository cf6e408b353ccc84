/*
 * Drives device registration against the device registry and ties the outcome to STB monitoring
 * and the multiroom media-server setting. init must run first: it starts the library, the STB
 * search and the monitor listener, and resumes monitoring for a device that is already registered.
 * register sets the credentials, refreshes AccountManager's cache and registers the local device
 * under the single account. Its finally block then picks STB data and starts monitoring, or falls
 * back to empty data. register, deregisterDevice and isRegistered share cleanup, which stops
 * monitoring, clears the media servers and credentials, and re-fetches the account cache.
 */
package com.welteno.android.core.registration;

import android.content.Context;
import android.os.Build;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.DeviceInfo;
import com.welteno.android.core.util.StringUtils;
import com.welteno.ilite.starter.ILiteStarter;
import com.welteno.ilite.starter.devreg.Account;
import com.welteno.ilite.starter.devreg.Credentials;
import com.welteno.ilite.starter.devreg.Device;
import com.welteno.ilite.starter.devreg.DeviceRegistry;
import com.welteno.ilite.starter.devreg.DevregException;
import com.welteno.ilite.starter.devreg.DevregStatus;
import com.welteno.ilite.multiroom.MultiroomException;
import com.welteno.ilite.multiroom.MultiroomManager;

import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.List;

public class RegistrationManager {

    /**
     * Shared sentinel for missing STB data. isRegistered detects it with a reference comparison,
     * so it must be this same instance and not an equal new one.
     */
    private static final UpnpDevice emptyStbData =
            new UpnpDevice("", "", "", "", "", "", "", "");

    /** Application Context */
    private static Context appContext = null;

    /**
     * A null device is the only case in which deregisterDevice runs cleanup after success.
     */
    public static RegistrationStatus unregister() throws MultiroomException {
        return deregisterDevice((Device) null);
    }

    /**
     * <p>
     * Name: register
     * </p>
     * 
     * <p>
     * Description: Register the device.
     * </p>
     * 
     * @param credentials the credentials used for the registration.
     * @param stbData the Set-Top-Box data. Set them to <code>null</code> if the device has to be
     *            manually registered.
     * @param context the current context.
     * 
     * @return {@link RegistrationStatus#SUCCESS} on success; otherwise one of the remaining status
     *         values.
     * @throws MultiroomException if the multiroom media servers could not be updated.
     * */
    public static RegistrationStatus register(Credentials credentials,
                                               UpnpDevice stbData,
                                               Context context) throws MultiroomException {

        // With an empty account list nothing is registered, and the returned status is whatever
        // retrieveAccounts set.
        RegistrationStatus status = RegistrationStatus.SUCCESS;
        // These stay null unless STB data is given or parsed from the account, and a null here
        // makes the finally block use the empty sentinel.
        String stbMac = null;
        String stbScNumber = null;

        try {
            DeviceRegistry.setCredentials(credentials);
            // Refreshes AccountManager's static cache with the new credentials. A registry error
            // there becomes the status instead of being thrown, and the getters below read that
            // cache.
            status = AccountManager.retrieveAccounts();
            List<Account> accounts = AccountManager.getAccounts();

            if (accounts != null && accounts.size() > 0) {
                // With several accounts nothing is registered. This status is not a failure, so it
                // triggers no cleanup, but the null MAC still leads to the empty sentinel.
                if (accounts.size() > 1) {
                    status = RegistrationStatus.MULTIPLE_ACCOUNTS_AVAILABLE;
                }
                else {

                    String deviceModel = getDeviceModelName();
                    // Four-digit PIN from randomDigits, handed to registerDevice.
                    String devicePin = randomDigits();
                    String deviceUid = DeviceInfo.getDeviceUid(context);
                    // With exactly one cached account, getAccount returns it rather than null.
                    Account account = AccountManager.getAccount();

                    if (stbData != null) {
                        stbMac = stbData.getMacNumber();
                        stbScNumber = stbData.getScNumber();
                    }
                    else {
                        // get from account
                        if (account.getStbInfo() != null) {
                            // Account STB info is read as a comma-separated pair, MAC first and SC
                            // number second. For example "A,B" gives stbMac "A" and stbScNumber
                            // "B", while a value with no comma leaves both null.
                            String[] components = account.getStbInfo().split("[,]");
                            if (components != null && components.length >= 2) {
                                stbMac = components[0];
                                stbScNumber = components[1];
                            }
                        }
                    }

                    AppLog.v("RegistrationManager", "STB MAC: " + stbMac + "; STB SC NUMBER: " +
                            stbScNumber + "; MANUAL REGISTRATION " +
                            (stbData == null ? "YES" : "NO"));

                    DeviceRegistry.registerDevice(account, deviceModel,
                            deviceUid, devicePin, deviceUid);
                }
            }
        }
        catch (DevregException ex) {
            status = RegistrationStatus.fromResultCode(ex.getStatus());
        }
        catch (InterruptedException e) {
            AppLog.w("RegistrationManager", "register(): InterruptedException: " + e.getMessage());
            status = RegistrationStatus.ERROR_UNKNOWN;
        }
        finally {
            // The status here already reflects any exception caught above. A failure status or a
            // missing MAC or SC number selects the empty sentinel and skips monitoring.
            if (isFailureStatus(status) || stbMac == null || stbScNumber == null) {
                AppLog.wtf("RegistrationManager", "STB MAC Address and SC Number not supplied!");
                stbData = emptyStbData;
            }
            else {
                if (stbData != null) {
                    // Only caller-supplied STB data updates the media servers; data parsed from
                    // the account does not.
                    MultiroomManager.setMediaServers(stbData.getMacNumber());
                }
                else {
                    // Account-derived data fills only the MAC (second slot) and the SC number
                    // (fourth slot).
                    stbData = new UpnpDevice("", stbMac, "", stbScNumber, "", "", "", "");
                }

                // Other non-failure statuses, such as ERROR_ALREADY_REGISTERED coming from
                // registerDevice after the MAC and SC number were set, reach this point but start
                // no monitoring.
                if (status == RegistrationStatus.SUCCESS ||
                        status == RegistrationStatus.ALLOWANCE_TIME_AVAILABLE) {
                    boolean isHgm = credentials.getUserType() == 3;
                    StbMonitor.startMonitoringWithHgm(stbData, isHgm);
                }
            }
        }

        // On a failure status, cleanup drops credentials, monitoring and media servers.
        if (isFailureStatus(status)) {
            cleanup();
        }

        AppLog.d("RegistrationManager", "register(): status = " + status.name());
        return status;
    }

    /**
     * Maps an interrupt to ERROR_GENERAL (register uses ERROR_UNKNOWN for the same case) and a
     * registry error through fromResultCode.
     */
    public static RegistrationStatus deregisterDevice(Device device) throws MultiroomException {

        AppLog.d("RegistrationManager",
                "unregister(): Device = " + (device != null ? device.toString() : "null"));

        RegistrationStatus status = RegistrationStatus.SUCCESS;

        try {
            DeviceRegistry.removeDevice(device);
        }
        catch (InterruptedException e) {
            AppLog.e("RegistrationManager", "deregister(): " + e.getMessage());
            status = RegistrationStatus.ERROR_GENERAL;
        }
        catch (DevregException ex) {
            status = RegistrationStatus.fromResultCode(ex.getStatus());
        }

        // Cleanup runs only after a successful removal of a null device. Removing some other
        // device keeps this device's credentials and monitoring.
        if (status == RegistrationStatus.SUCCESS && device == null && !isFailureStatus(status)) {
            cleanup();
        }

        return status;
    }

    /**
     * Only the first call does setup, because appContext is then non-null; later calls do nothing,
     * even with another context. Storing the application context avoids keeping the passed context
     * alive.
     */
    public synchronized static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();

            ILiteStarter.start(appContext);

            StbSearcher.initializeSearch();

            StbMonitor.addListener(new StbDataMonitoringListener());

            try {
                // Resumes monitoring only for a registered device. It prefers the local device's
                // STB data over the partial data rebuilt from the persisted media server.
                if (DeviceRegistry.isDeviceRegistered()) {
                    UpnpDevice persistedStbData = getPersistedStbData();
                    UpnpDevice stbData = getLocalDeviceStbData();
                    if (stbData == null) {
                        stbData = persistedStbData;
                    }

                    if (stbData != null) {
                        StbMonitor.startMonitoring(stbData);
                    }
                }
            } catch (DevregException ex) {
                // The error is only logged, so init returns with the library started but with no
                // monitoring.
                AppLog.d("RegistrationManager", "init() failed!", ex);
            }
        }
    }

    /**
     * These statuses are not failures, including the listed ERROR_* ones, so they never trigger
     * cleanup.
     */
    private static boolean isFailureStatus(RegistrationStatus status) {
        // Any status missing from this list, such as ERROR_UNKNOWN or ERROR_GENERAL, counts as a
        // failure and makes register run cleanup.
        return status != RegistrationStatus.SUCCESS
                && status != RegistrationStatus.MULTIPLE_ACCOUNTS_AVAILABLE
                && status != RegistrationStatus.ALLOWANCE_TIME_AVAILABLE
                && status != RegistrationStatus.ALLOWANCE_TIME_UNAVAILABLE
                && status != RegistrationStatus.ERROR_DEVICES_LIMIT_EXCEEDED
                && status != RegistrationStatus.ERROR_ALREADY_REGISTERED
                && status != RegistrationStatus.ERROR_BUFFER_CHECK
                && status != RegistrationStatus.ERROR_PENDING_ORDERS;
    }

    /**
     * Validates online and may start monitoring as a side effect when nothing is monitored yet.
     * CANNOT_CONNECT is rethrown as SocketTimeoutException.
     */
    public static boolean isRegistered() throws DevregException, MultiroomException,
                                                 SocketTimeoutException {

        boolean isRegistered = true;

        // Read before validating, so the catch block can tell a device the registry knows from one
        // that never registered.
        boolean isDeviceRegistered = DeviceRegistry.isDeviceRegistered();
        boolean isValidated = false;

        try {
            DeviceRegistry.validateDevice();
            isValidated = true;

            if (StbMonitor.getMonitoredStbData() == null) {
                UpnpDevice stbData = getStbData();
                if (stbData != emptyStbData) {
                    StbMonitor.startMonitoring(stbData);
                }
                else {
                    AppLog.wtf("RegistrationManager",
                                       "Something went terribly wrong with registration and, as " +
                                       "result, no associeted stb data are available!");
                }
            }
        }
        catch (InterruptedException e) {
            // Returns whether validation had already completed before the interrupt.
            return isValidated;
        }
        catch (DevregException ex) {
            AppLog.d("RegistrationManager", "isRegistered(): DEVREG_ValidateDevice returned " +
                    ex.getStatus());

            if (ex.getStatus() == DevregStatus.CANNOT_CONNECT) {
                throw new SocketTimeoutException(
                        "RegistrationManager.isRegistered() - cannot establish connection!");
            }

            // The device stays registered in this case.
            if (isDeviceRegistered &&
                    ex.getStatus() == DevregStatus.WRONG_CREDENTIALS) {
                AppLog.w("RegistrationManager",
                        "isRegistered(): " +
                        "Skipping WRONG_CREDENTIALS due to succesful isDeviceRegistered() " +
                        "- UAT->PROD switching case");
            }
            // isDeviceRegistered && ex.getStatus() != WRONG_CREDENTIALS
            else if (isDeviceRegistered) {
                // isValidated is false if validateDevice threw. It is true if the exception came
                // from getStbData after validation, in which case this returns true yet still runs
                // cleanup.
                isRegistered = isValidated;
                cleanup();
            }
            else {
                isRegistered = isValidated;
            }
        }

        return isRegistered;
    }

    /**
     * Returns the UPnP Set-Top-Box data which is currently monitored or
     * UpnpDevice  containing only empty fields if not available.
     *
     * @return the UPnP Set-Top-Box data which is currently monitored or UpnpDevice
     * containing only empty fields if not available.
     *
     * @throws DevregException if an error occurs.
     */
    public static UpnpDevice getStbData() throws DevregException {

        // Prefers the monitored data, then the local device's MAC and SC pair, and otherwise the
        // shared sentinel, so callers can compare by reference.
        UpnpDevice stbData = StbMonitor.getMonitoredStbData();
        if (stbData == null) {
            stbData = emptyStbData;

            // This registry check may throw to the caller. Lookup errors inside
            // getLocalDeviceStbData are logged and give null instead.
            if (DeviceRegistry.isDeviceRegistered()) {
                UpnpDevice deviceStbData = getLocalDeviceStbData();

                if (deviceStbData != null) {
                    stbData = deviceStbData;
                }
            }
        }

        return stbData;
    }

    /**
     * Stops monitoring, clears the media servers, drops the credentials, then re-fetches accounts
     * without credentials. A DevregException is logged and skips the steps after it, while a
     * MultiroomException from setMediaServers propagates before the credentials are dropped.
     */
    public static void cleanup() throws MultiroomException {
        try {
            StbMonitor.stopMonitoring();

            MultiroomManager.setMediaServers("");

            DeviceRegistry.setCredentials(null);

            // force account info flush.
            AccountManager.retrieveAccounts();
        }
        catch (DevregException ex) {
            AppLog.w("RegistrationManager", "cleanup(): " + ex.getMessage());
        }
    }

    /**
     * Builds four independent SecureRandom decimal digits and keeps leading zeros; for example,
     * draws 0, 7, 3, 9 give "0739".
     */
    private static String randomDigits() {
        SecureRandom rand = new SecureRandom();
        String stbPin = "";
        for (int i = 0; i < 4; i++) {
            stbPin += Integer.toString(rand.nextInt(10));
        }

        return stbPin;
    }

    private static String getDeviceModelName() {
        // Manufacturer and model joined by an underscore; for example, "M" and "X" give "M_X".
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    /**
     * Returns null unless the local device exists and has both an STB MAC and an SC number. Any
     * Throwable from the lookup is logged and treated as no device.
     */
    private static UpnpDevice getLocalDeviceStbData() {

        UpnpDevice stbData = null;

        Device localDevice = null;
        String localDeviceStbMac = null;
        String localDeviceStbSc = null;

        try {
            localDevice = DeviceRegistry.getLocalDevice();
        }
        catch (Throwable throwable) {
            AppLog.e("RegistrationManager",
                     "Could not get local device informations!", throwable);
        }

        if (localDevice != null) {
            localDeviceStbMac = localDevice.getStbMac();
            localDeviceStbSc = localDevice.getStbScNumber();
        }

        if (localDeviceStbMac != null && localDeviceStbSc != null) {
            stbData = new UpnpDevice("", localDeviceStbMac, "",
                                            localDeviceStbSc, "", "", "", "");
        }

        return stbData;
    }

    /**
     * Rebuilds partial STB data from the first persisted media server. A value starting with
     * "uuid:" fills the fifth slot, and anything else becomes the MAC in the second slot, so
     * "uuid:x,y" keeps only "uuid:x". Gives null when nothing is persisted or on
     * MultiroomException.
     */
    private static UpnpDevice getPersistedStbData() {
        try {
            String multiroomMediaServers = MultiroomManager.getMediaServers();
            if (multiroomMediaServers != null) {
                String[] mediaServers = StringUtils.split(multiroomMediaServers, ",");

                if (mediaServers.length > 0) {
                    if (mediaServers.length > 1) {
                        AppLog.w("RegistrationManager",
                                "createPartialStbDataFromMultiroomManager(): more than one media " +
                                "server persisted! Taking first one.");
                    }

                    if (mediaServers[0].startsWith("uuid:")) {
                        return  new UpnpDevice("", "", "", "",
                                mediaServers[0], "", "", "");
                    }
                    else {
                        return new UpnpDevice("", mediaServers[0], "",
                                "", "", "", "", "");
                    }
                }
            }
        }
        catch (MultiroomException e) {
            AppLog.w("RegistrationManager",
                     "createPartialStbDataFromMultiroomManager(): " + e.getMessage());
        }

        return null;
    }
}
