/*
 * Declares an empty package-private class with no members.
 */
package com.welteno.android.module.reminders.calendar;

class ReminderPlaceholder {

}
