/*
 * Feeds the popup's ListView with one row per device in the popup's stbs list. The list is read
 * live on each call, so replacing it and calling notifyDataSetChanged refreshes the rows. Each row
 * shows the friendly name and the smart card number after a label string. It also shows a marker
 * when the device equals the popup's current device and an indicator when it equals the selected
 * one.
 */
package com.welteno.android.core.widgets.stbselection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.ViewIdResources;

class StbAdapter extends BaseAdapter {
    final StbSelectionPopup popup;
    private final Context context;

    public StbAdapter(StbSelectionPopup stbSelectionPopup, Context newContext) {
        popup = stbSelectionPopup;
        context = newContext;
    }

    @Override
    public int getCount() {
        // A popup built before any list arrived has null stbs; reporting zero rows lets the
        // ListView show its empty view.
        if (popup.stbs != null) {
            return popup.stbs.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused when the ListView offers one, and a new row is inflated only
        // otherwise; parent supplies layout params without attaching the row.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(LayoutIds.stb_selection_element, parent, false);
        }
        TextView stbSelectionFriendlyName = (TextView) view.findViewById(ViewIdResources.stbSelectionFriendlyName);
        TextView stbSelectionSmartCard = (TextView) view.findViewById(ViewIdResources.stbSelectionSmartCard);
        TextView stbSelectionRegistered = (TextView) view.findViewById(ViewIdResources.stbSelectionRegistered);
        ImageView stbSelectionFriendlyNameSelectionIndicator = (ImageView) view.findViewById(
                ViewIdResources.stbSelectionFriendlyNameSelectionIndicator);
        // position is always below getCount, so the get calls here stay within the list.
        stbSelectionFriendlyName.setText(popup.stbs.get(position).getFriendlyName());
        stbSelectionSmartCard.setText(context.getString(StringRes.sc_number) + popup.stbs.get(position).getScNumber());
        // Each marker is set to VISIBLE or INVISIBLE in both branches, because a recycled row may
        // still show another device's state; INVISIBLE keeps the row's layout size unchanged.
        if (popup.stbs.get(position).equals(popup.current)) {
            stbSelectionRegistered.setVisibility(View.VISIBLE);
        } else {
            stbSelectionRegistered.setVisibility(View.INVISIBLE);
        }
        if (popup.stbs.get(position).equals(popup.selected)) {
            stbSelectionFriendlyNameSelectionIndicator.setVisibility(View.VISIBLE);
        } else {
            stbSelectionFriendlyNameSelectionIndicator.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
