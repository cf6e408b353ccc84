/*
 * Turns a tap on the share menu into a configured ShareTarget and then closes the menu. Positions
 * 0 to 4 follow the order ShareListAdapter displays.
 */
package com.welteno.android.core.widgets.sharing;

import android.view.View;
import android.widget.AdapterView;

import com.welteno.android.core.widgets.StringRes;

class SharePopupItemClickListener implements AdapterView.OnItemClickListener {

    SharePopup popup;

    public SharePopupItemClickListener(SharePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Facebook, mail and Google+ get the marketing prefix followed by a service-specific
        // resource string as their message. Twitter and SMS get the popup's plain message, and
        // every target receives the same link.
        switch (position) {
        case 0:
            FacebookShareTarget facebookShareTarget = new FacebookShareTarget();
            facebookShareTarget.setLink(popup.link);
            facebookShareTarget.setMessage(popup.marketingPrefix + popup.activity.getResources().getString(StringRes.sharing_marketing_info_facebook));
            // shareVia may start an app, open a chooser or show a not-found dialog.
            popup.shareVia(facebookShareTarget);
            break;
        case 1:
            TwitterShareTarget twitterShareTarget = new TwitterShareTarget();
            twitterShareTarget.setLink(popup.link);
            twitterShareTarget.setMessage(popup.message);
            popup.shareVia(twitterShareTarget);
            break;
        case 2:
            MailShareTarget mailShareTarget = new MailShareTarget();
            mailShareTarget.setLink(popup.link);
            mailShareTarget.setMessage(popup.marketingPrefix + popup.activity.getResources().getString(StringRes.sharing_marketing_info_mail));
            popup.shareVia(mailShareTarget);
            break;
        case 3:
            SmsShareTarget smsShareTarget = new SmsShareTarget();
            smsShareTarget.setLink(popup.link);
            smsShareTarget.setMessage(popup.message);
            popup.shareVia(smsShareTarget);
            break;
        case 4:
            GooglePlusShareTarget googlePlusShareTarget = new GooglePlusShareTarget();
            googlePlusShareTarget.setLink(popup.link);
            googlePlusShareTarget.setMessage(popup.marketingPrefix + popup.activity.getResources().getString(StringRes.sharing_marketing_info_google_plus));
            popup.shareVia(googlePlusShareTarget);
            break;
        }

        // Runs for any position, after shareVia, so the menu closes even when no app was found or
        // a chooser opened.
        popup.dismiss();
    }

}
