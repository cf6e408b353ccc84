/*
 * Supplies the five fixed rows of the share menu: Facebook, Twitter, mail, SMS and Google+, in
 * positions 0 to 4. SharePopupItemClickListener switches on the same positions, so reordering here
 * needs the same change there. Rows carry no data object, only a name string and an icon drawable.
 */
package com.welteno.android.core.widgets.sharing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.android.core.widgets.DrawableResources;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.ViewIdResources;

/**
 * Adapter to show a list of share targets.
 * 
 */
public class ShareListAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Create new instance.
     * 
     * @param context
     *            Context
     */
    public ShareListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Fixed count matching the five switch cases in getView.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // There are no backing items, so clicks are identified by position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on every call and left unattached, since the list adds it.
        View view = inflater.inflate(LayoutIds.share_list_element, parent, false);
        TextView shareApplicationName = (TextView) view.findViewById(ViewIdResources.shareApplicationName);
        ImageView shareApplicationLogo = (ImageView) view.findViewById(ViewIdResources.shareApplicationLogo);

        // Position picks the label and icon; for example, position 3 yields the SMS string and
        // message icon. A position outside 0..4 keeps the layout defaults, which getCount rules
        // out.
        switch (position) {
        case 0:
            shareApplicationName.setText(context.getString(StringRes.facebook));
            shareApplicationLogo.setImageDrawable(context.getResources().getDrawable(DrawableResources.ico_facebook));
            break;
        case 1:
            shareApplicationName.setText(context.getString(StringRes.twitter));
            shareApplicationLogo.setImageDrawable(context.getResources().getDrawable(DrawableResources.ico_tweeter));
            break;
        case 2:
            shareApplicationName.setText(context.getString(StringRes.mail));
            shareApplicationLogo.setImageDrawable(context.getResources().getDrawable(DrawableResources.ico_mail));
            break;
        case 3:
            shareApplicationName.setText(context.getString(StringRes.sms));
            shareApplicationLogo.setImageDrawable(context.getResources().getDrawable(DrawableResources.ico_message));
            break;
        case 4:
            shareApplicationName.setText(context.getString(StringRes.google_plus));
            shareApplicationLogo.setImageDrawable(context.getResources().getDrawable(DrawableResources.ico_google));
            break;
        }

        return view;
    }

}
