/*
 * Caches the account list from the device registry in one static field, and every method locks on
 * the class. retrieveAccounts must run before getAccounts returns anything but null, and each call
 * replaces the list. getAccount gives an account only when exactly one is cached. If there are
 * several, it logs the size and returns null.
 */
package com.welteno.android.core.registration;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.devreg.Account;
import com.welteno.ilite.starter.devreg.DeviceRegistry;
import com.welteno.ilite.starter.devreg.DevregException;

import java.util.Collections;
import java.util.List;

public class AccountManager {

    private static List<Account> accounts = null;

    public static synchronized List<Account> getAccounts() {
        return accounts;
    }

    public static synchronized Account getAccount() {
        if (accounts != null) {
            if (accounts.size() == 1) {
                return accounts.get(0);
            }
            AppLog.w("AccountManager", "getAccount(): sAccounts.size() is " + accounts.size());
        }
        return null;
    }

    static synchronized RegistrationStatus retrieveAccounts() {
        RegistrationStatus status = RegistrationStatus.SUCCESS;
        // Reset to empty first, so a failed fetch leaves an empty list rather than the previous
        // accounts.
        accounts = Collections.emptyList();
        try {
            accounts = DeviceRegistry.listAccounts();
        } catch (InterruptedException e) {
            AppLog.e("AccountManager", "retrieveAccounts(): " + e.getMessage());
            status = RegistrationStatus.ERROR_UNKNOWN;
        } catch (DevregException ex) {
            status = RegistrationStatus.fromResultCode(ex.getStatus());
        }
        return status;
    }
}
