/*
 * Lists the device's Google accounts and sends taps on a row to AccountItemClickListener. The
 * accounts and the currently selected account come from CalendarUtils and go into an
 * AccountListAdapter. When there are no accounts, a message appears instead. Its trailing part is
 * an AddAccountSpan link, which opens the system Add Account screen.
 */
package com.welteno.android.module.settings.dialogs;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.reminders.calendar.CalendarUtils;
import com.welteno.android.module.settings.SettingsViewIds;
import com.welteno.android.module.settings.Strings;
import com.welteno.android.module.settings.Layouts;

import java.util.List;

public class AccountsDialog extends Fragment {
    public static final String TAG = AccountsDialog.class.getSimpleName();

    private ListView listView;
    /**
     * Package-private so AccountItemClickListener can map a tapped position back to an Account.
     */
    AccountListAdapter accountsAdapter;

    private void populateAccounts(Context context, List<Account> accounts, Account selectedAccount,
                                  View rootView) {
        listView = (ListView) rootView.findViewById(SettingsViewIds.accListView);
        if (accounts.isEmpty()) {
            // Use 2 string with same word to split text at right position
            String description = getString(Strings.device_has_not_any_google_account);
            String linkText = getString(Strings.device_has_not_any_google_account_add);
            SpannableString ss = new SpannableString(getString(Strings.device_has_not_any_google_account));
            // pos is where the link text first occurs in the message, and the span runs from there
            // to the end of the message. For example, if the message is 30 characters long and the
            // link text starts at index 22, characters 22 to 30 become clickable.
            int pos = description.indexOf(linkText);
            ss.setSpan(new AddAccountSpan(this), pos, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView emptyAccTextView = (TextView) rootView.findViewById(SettingsViewIds.empty_acc_list);
            emptyAccTextView.setText(ss);
            emptyAccTextView.setVisibility(View.VISIBLE);
            // LinkMovementMethod routes taps on the TextView to the ClickableSpan. Without it the
            // span is drawn but does not react.
            emptyAccTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The adapter and the listener are set even when the list is empty, so the empty list sits
        // beside the message.
        accountsAdapter = new AccountListAdapter(context, accounts, selectedAccount);
        listView.setAdapter(accountsAdapter);
        listView.setOnItemClickListener(new AccountItemClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreateView");
        View rootView = inflater.inflate(Layouts.acc_popup, null, false);
        populateAccounts(getActivity(), CalendarUtils.listGoogleAccounts(getActivity()),
                CalendarUtils.getSelectedAccount(getActivity()), rootView);
        return rootView;
    }
}
