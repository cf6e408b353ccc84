/*
 * Helper functions that the reminder classes share for the calendar provider, preferences and
 * accounts. findSelectedCalendarId combines the saved preferences, written by saveCalendarId and
 * saveAccountName, with queryCalendars to return a calendar id that still exists for the selected
 * account. getCalendarUri chooses between the legacy and current provider URIs by SDK level.
 * buildEventDescription, with toSlug and stripDiacritics, writes the first description paragraph
 * that CalendarEventManager parses back to identify reminders.
 */
package com.welteno.android.module.reminders.calendar;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.module.reminders.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {
    public static final String TAG = CalendarUtils.class.getSimpleName();

    /**
     * Returns the saved calendar id only when it is among the calendars of the selected account,
     * or of every account if none is selected; otherwise it returns -1. Example: saved 5 with
     * calendars {3, 5} gives 5, while saved 5 with only {3} gives -1, as does no saved value.
     */
    public static int findSelectedCalendarId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int selectedCalendarId = prefs.getInt("ncplusgo_calendar", -1);

        boolean selectedCalendarIdFound = false;
        Account account = getSelectedAccount(context);
        ArrayList<CalendarEntry> calendars = listCalendarsFor(context, account);
        for (CalendarEntry cal : calendars) {
            if (cal.getId() == selectedCalendarId) {
                selectedCalendarIdFound = true;
            }
        }

        return selectedCalendarId != -1 && selectedCalendarIdFound ? selectedCalendarId : -1;
    }

    /**
     * SDK levels up to ECLAIR_MR1 use the older calendar authority, and later levels use
     * com.android.calendar; the three enum values never reach the default branches.
     */
    public static Uri getCalendarUri(CalendarUriKind kind) {
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            // The API has changed in versions 8+.
            switch (kind) {
                case CALENDAR:
                    uri = Uri.parse("content://calendar/calendars");
                    break;
                case EVENT:
                    uri = Uri.parse("content://calendar/events");
                    break;
                case REMINDER:
                    uri = Uri.parse("content://calendar/reminders");
                    break;
                default:
                    uri = Uri.parse("content://calendar/");
                    break;
            }
        } else {
            switch (kind) {
                case CALENDAR:
                    uri = Uri.parse("content://com.android.calendar/calendars");
                    break;
                case EVENT:
                    uri = Uri.parse("content://com.android.calendar/events");
                    break;
                case REMINDER:
                    uri = Uri.parse("content://com.android.calendar/reminders");
                    break;
                default:
                    uri = Uri.parse("content://calendar/");
                    break;
            }
        }
        return uri;
    }

    /**
     * Produces the URL line, a blank line, then the text. CalendarEventManager parses the URL's
     * number before the first '-' and the value after "#serviceId=", so the event id must stay
     * first and the channel id last. A null start time is replaced by the current time, and a null
     * or literal "null" description by a localized placeholder.
     */
    public static String buildEventDescription(ScheduledItem event, Context context) {
        String description;
        Date start = event.getStartTime();
        if (start == null) {
            start = new Date();
        }
        String eventUrl = "http://tvguide.example/program-tv/" + event.getEventId() + "-" + CalendarUtils.toSlug(event.getId()) + "-"
                + ReminderConstants.DATE_FORMAT.format(start)
                + "#serviceId=" + event.getChannelId();
        if (event.getDescription() == null || event.getDescription().equals("null")) {
            description = eventUrl + "\n\n" + context.getString(R.string.reminder_does_not_have_description);
        } else {
            description = eventUrl + "\n\n" + event.getDescription();
        }
        return description;
    }

    /**
     * Maps diacritics first, then removes every character other than ASCII letters, digits and
     * spaces, turns each run of spaces into one '-', and lower-cases with Locale.US so the result
     * doesn't vary with the device locale. Example: "Ala ma  kota!" becomes "ala-ma-kota"; leading
     * spaces give a leading '-'.
     */
    public static String toSlug(String str) {
        String s = stripDiacritics(str);
        return s.replaceAll("[^\\dA-Za-z ]", "").replaceAll("\\s+", "-").toLowerCase(Locale.US);
    }

    /**
     * With a null account, every calendar is listed.
     */
    public static ArrayList<CalendarEntry> listCalendarsFor(Context context, Account account) {
        return queryCalendars(context, account);
    }

    /**
     * commit() writes synchronously, so the next findSelectedCalendarId call sees the new value.
     */
    public static void saveCalendarId(Context context, int calendarId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("ncplusgo_calendar", calendarId);
        edit.commit();
    }

    /**
     * Changing the account also resets the saved calendar to -1, since a calendar chosen under the
     * previous account need not belong to the new one.
     */
    public static void saveAccountName(Context context, String accountName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("ncplusgo_account", accountName);
        edit.putInt("ncplusgo_calendar", -1);
        edit.commit();
    }

    /**
     * Returns null when no account name is saved or when no device account has that name; if
     * several accounts share the name, the last one in the list wins.
     */
    public static Account getSelectedAccount(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String accountName = prefs.getString("ncplusgo_account", "");
        Account selectedAccount = null;
        if (!accountName.isEmpty()) {
            AccountManager am = AccountManager.get(context);
            Account[] accounts = am.getAccounts();
            for (Account account : accounts) {
                if (account.name.equals(accountName)) {
                    selectedAccount = account;
                }
            }
        }
        return selectedAccount;
    }

    // Replaces Polish letters with their plain ASCII counterparts
    public static final String stripDiacritics(String str) {
    	// Works one char at a time: each listed code is swapped for a single plain letter and
    	// every other character is copied unchanged, so the result has the same length as the
    	// input. A null str throws NullPointerException.
    	StringBuffer sbStrTemp = new StringBuffer();
        char ch;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            ch = str.charAt(i);
            switch (ch) {
                case 260:
                    ch = 65;
                    break;
                case 261:
                    ch = 97;
                    break;
                case 262:
                    ch = 67;
                    break;
                case 263:
                    ch = 99;
                    break;
                case 280:
                    ch = 69;
                    break;
                case 281:
                    ch = 101;
                    break;
                case 321:
                    ch = 76;
                    break;
                case 322:
                    ch = 108;
                    break;
                case 323:
                    ch = 78;
                    break;
                case 324:
                    ch = 110;
                    break;
                case 211:
                    ch = 79;
                    break;
                case 243:
                    ch = 111;
                    break;
                case 346:
                    ch = 83;
                    break;
                case 347:
                    ch = 115;
                    break;
                case 377:
                    ch = 90;
                    break;
                case 378:
                    ch = 122;
                    break;
                case 379:
                    ch = 90;
                    break;
                case 380:
                    ch = 122;
                    break;
                default:
                    break;
            }
            sbStrTemp.append(ch);
        }

        return sbStrTemp.toString();
    }

    /**
     * Column names differ by SDK level: from ICE_CREAM_SANDWICH on, the account column is
     * account_name, and before that it is ownerAccount; either one is compared with account.name.
     * A null account keeps every row, and the cursor is closed in finally.
     */
    private static ArrayList<CalendarEntry> queryCalendars(Context context, Account account) {
        ArrayList<CalendarEntry> calendars = new ArrayList<CalendarEntry>();
        String[] projection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            projection = new String[] { "_id", "calendar_displayName", "account_name" };
        } else {
            projection = new String[] { "_id", "displayName", "ownerAccount" };
        }
        Uri calendarUri = getCalendarUri(CalendarUriKind.CALENDAR);
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(calendarUri, projection, null, null, null);
        try {

        // moveToFirst is false on an empty result, which skips the column lookup and the loop and
        // returns an empty list.
        if (cur.moveToFirst()) {
            int idCol = cur.getColumnIndex(projection[0]);
            int nameCol = cur.getColumnIndex(projection[1]);
            int acctCol = cur.getColumnIndex(projection[2]);

            do {
                String calName = cur.getString(nameCol);
                int calId = cur.getInt(idCol);
                String calAcct = cur.getString(acctCol);
                if (account != null) {
                    if (account.name.equals(calAcct)) {
                        calendars.add(new CalendarEntry(calId, calName, calAcct));
                    }
                } else {
                    calendars.add(new CalendarEntry(calId, calName, calAcct));
                }
            } while (cur.moveToNext());
        }
        } finally {
            cur.close();
        }
        return calendars;
    }

    public static ArrayList<CalendarEntry> listAllCalendars(Context context) {
        return queryCalendars(context, null);
    }

    /**
     * Keeps only accounts whose type is exactly "com.google"; the result may be empty.
     */
    public static ArrayList<Account> listGoogleAccounts(Context context) {

        ArrayList<Account> googleAccounts = new ArrayList<Account>();

        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccounts();
        for (Account ac : accounts) {
            if ("com.google".equals(ac.type)) {
                googleAccounts.add(ac);
            }
        }
        return googleAccounts;
    }
}
