/*
 * Wraps the inflated account_popup layout in a PopupWindow and attaches three helpers:
 * AccountItemClickListener for list taps, AddAccountSpan for the empty-list link and
 * OutsideTouchListener for outside touches. The helpers read this object's package-private fields,
 * so those fields are the state they share. Callers open it with show or showAbove, and both also
 * record the anchor that the calendar chooser later reuses.
 */
package com.welteno.android.module.reminders;

import android.accounts.Account;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.module.reminders.calendar.CalendarUtils;
import com.welteno.android.module.reminders.calendar.ReminderDelegate;
import com.welteno.android.module.settings.dialogs.AccountListAdapter;

import java.util.ArrayList;

/**
 * Popup listing device accounts. Picking an account saves its name and opens the calendar chooser
 * with the same item, reminder, source name and delegate. With no accounts, it shows a message
 * whose trailing part opens the system add-account screen.
 */
public class AccountPopup {

    /**
     * These fields are package-private so the listeners can pass them on to the calendar popup;
     * anchorView stays null until show or showAbove runs.
     */
    Context context;
    ReminderDelegate delegate;
    RecordingItem recordingItem;
    ScheduledItem reminder;
    String sourceName;
    View anchorView;

    PopupWindow popupWindow;
    private ViewGroup contentView;
    private ListView listView;
    AccountListAdapter adapter;

    public AccountPopup(final Context context, ArrayList<Account> accounts, boolean fillParen, 
            RecordingItem recordingItem, ScheduledItem reminder, String sourceName,
            ReminderDelegate delegate) {

        this.context = context;
        this.delegate = delegate;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        contentView = (ViewGroup) inflater.inflate(ReminderLayouts.account_popup, null);
        listView = (ListView) contentView.findViewById(ReminderViewIds.accountListView);
        // With no accounts, the list stays empty and a clickable message is shown in its place.
        if (accounts.isEmpty()) {
            final String text0 = context.getString(ReminderStrings.device_has_not_any_google_account);
            final String text1 = context.getString(ReminderStrings.device_has_not_any_google_account_add);

            final SpannableString emptyResultMessage = new SpannableString(context.getString(ReminderStrings.device_has_not_any_google_account));
            // The link starts where text1 first appears in text0 and runs to the end. For example,
            // a 30-char message with text1 at index 18 makes chars 18 to 29 clickable. setSpan
            // needs a non-negative start, so text1 must occur inside text0.
            final int posToSpanText = text0.indexOf(text1);
            emptyResultMessage.setSpan(new AddAccountSpan(this), posToSpanText, emptyResultMessage.length(), 
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView emptyResult = (TextView) contentView.findViewById(ReminderViewIds.empty_account_list);
            emptyResult.setText(emptyResultMessage);
            emptyResult.setVisibility(View.VISIBLE);
            // LinkMovementMethod is what routes taps on the span to AddAccountSpan.onClick.
            emptyResult.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The adapter also gets the current selection read through CalendarUtils, which
        // AccountItemClickListener updates on each pick.
        adapter = new AccountListAdapter(this.context, accounts, CalendarUtils.getSelectedAccount(this.context));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AccountItemClickListener(this));
        // These are assigned after the listener is attached; that is fine because the listener
        // reads them only when a click comes in.
        this.recordingItem = recordingItem;
        this.reminder = reminder;
        this.sourceName = sourceName;

        // The same mode applies to both width and height.
        final int mode = fillParen ? ViewGroup.LayoutParams.FILL_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(contentView, mode, mode);
        // The background, outside-touchable and focusable settings together let the window receive
        // outside touches and key events.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new OutsideTouchListener(this));

    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void show(View anchor) {
        this.anchorView = anchor;
        // Places the popup at the centre of the anchor's window, not next to the anchor itself.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void showAbove(View anchor) {
        this.anchorView = anchor;
        int[] loc = new int[2];
        int[] anchorViewLoc = new int[2];

        final View rootView = anchor.getRootView();
        anchor.getLocationOnScreen(anchorViewLoc);
        rootView.getLocationOnScreen(loc);
        // Subtracting the root's screen position gives the anchor's position relative to the root
        // view.
        anchorViewLoc[0] -= loc[0];
        anchorViewLoc[1] -= loc[1];

        final int widthSpec = View.MeasureSpec.makeMeasureSpec(rootView.getMeasuredWidth(), View.MeasureSpec.AT_MOST);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(rootView.getMeasuredHeight(), View.MeasureSpec.AT_MOST);

        // The content is measured no larger than the root so that its size is known before it is
        // placed; loc is reused to hold that size.
        contentView.measure(widthSpec, heightSpec);
        loc[0] = contentView.getMeasuredWidth();
        loc[1] = contentView.getMeasuredHeight();
        // This centres the popup over the anchor and lifts its bottom half an anchor height above
        // the anchor's top. Example: anchor at (300,800) relative to the root, 100x40, popup
        // 200x300 gives x = 300 - (100 - 50) = 250 and y = 800 - (300 + 20) = 480.
        anchorViewLoc[0] -= loc[0] / 2 - anchor.getMeasuredWidth() / 2;
        anchorViewLoc[1] -= loc[1] + anchor.getMeasuredHeight() / 2;
        popupWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, anchorViewLoc[0], anchorViewLoc[1]);

    }
}
