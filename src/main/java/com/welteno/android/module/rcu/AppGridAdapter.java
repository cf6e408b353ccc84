/*
 * Feeds a grid of app shortcuts two to a row: row r inflates one layout and binds item 2r to its
 * left TextView and item 2r+1 to its right. Each bound cell gets an AppClickListener holding its
 * item index, which reports through the listener given to setSelectionListener; that listener must
 * be set before the first click. youTubeItem can be taken out of the list and put back in its
 * slot, and each change is followed by a redraw.
 */
package com.welteno.android.module.rcu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AppGridAdapter extends BaseAdapter {
    private Context context;
    AppSelectionListener listener;
    private ArrayList<AppItem> items;
    /**
     * Held apart from the list so it can be added back later; contains and remove match this same
     * instance.
     */
    private AppItem youTubeItem;

    public AppGridAdapter(Context context) {
        this.context = context;
        this.youTubeItem = new AppItem(this, "YOUTUBE", DrawableIds.rcu_app_icon_youtube, StringIds.you_tube);
        this.items = new ArrayList();
        this.items.add(new AppItem(this, "PVOD", DrawableIds.rcu_app_icon_nvod_box, StringIds.box_vod));
        this.items.add(new AppItem(this, "IVOD", DrawableIds.rcu_app_icon_nvod_net, StringIds.net_vod));
        this.items.add(new AppItem(this, "RECORDINGS", DrawableIds.rcu_app_icon_epg_rec, StringIds.recordings));
        this.items.add(this.youTubeItem);
        this.items.add(new AppItem(this, "MUSIC", DrawableIds.rcu_app_icon_wimp, StringIds.wimp));
        this.items.add(new AppItem(this, "RADIO", DrawableIds.rcu_app_icon_nradio, StringIds.radio));
        this.items.add(new AppItem(this, "RECOMMENDED", DrawableIds.rcu_app_icon_recommendation, StringIds.top_programs));
        this.items.add(new AppItem(this, "EPG_SEARCH", DrawableIds.rcu_app_icon_search, StringIds.epg_search));
        this.items.add(new AppItem(this, "EPG_GRID", DrawableIds.rcu_app_icon_epg_tabela, StringIds.epg_grid));
        this.items.add(new AppItem(this, "EPG_NEWSPAPER", DrawableIds.rcu_app_icon_epg_gazeta, StringIds.epg_list));
        this.items.add(new AppItem(this, "PORTAL", DrawableIds.rcu_app_icon_nportal, StringIds.portal));
        this.items.add(new AppItem(this, "APPS", DrawableIds.rcu_app_icon_ngry, StringIds.game));
        this.items.add(new AppItem(this, "PAYMENT", DrawableIds.rcu_app_icon_nplatnosci, StringIds.invoices));
    }

    private void bindIconCell(int textViewResId, View holder, int iconIndex) {
        TextView textView = (TextView) holder.findViewById(textViewResId);
        // This is false in the last row when the item count is odd. INVISIBLE, unlike GONE, leaves
        // the empty cell still taking up its space.
        if (this.items.size() > iconIndex) {
            AppItem item = this.items.get(iconIndex);
            textView.setVisibility(View.VISIBLE);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
            textView.setText(item.labelRes);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
        textView.setOnClickListener(new AppClickListener(this, iconIndex, textView));
        textView.setOnTouchListener(new AppTouchListener(this, textView));
    }

    public int getCount() {
        // Rows, rounded up: 13 items give (13 + 1) / 2 = 7 rows, the last with one hidden cell; 12
        // items give 6 rows.
        return (this.items.size() + 1) / 2;
    }

    public AppItem getAppItem(int position) {
        return this.items.size() > position ? this.items.get(position) : null;
    }

    public Object getItem(int position) {
        return getAppItem(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered. attachToRoot is false because the grid adds
        // the returned view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(LayoutIds.applications_rcu_icon, parent, false);
        }
        bindIconCell(ViewIds.rcuApplicationIconLeft, convertView, position * 2);
        bindIconCell(ViewIds.rcuApplicationIconRight, convertView, (position * 2) + 1);
        return convertView;
    }

    public void hideYouTubeItem() {
        // The guard means a second call does no redraw.
        if (this.items.contains(this.youTubeItem)) {
            this.items.remove(this.youTubeItem);
            notifyDataSetChanged();
        }
    }

    public void showYouTubeItem() {
        if (this.items.contains(this.youTubeItem)) {
            return;
        }
        // Index 3 is its place in the constructor's order, so it returns to the same slot as long
        // as the three entries before it are unchanged.
        this.items.add(3, this.youTubeItem);
        notifyDataSetChanged();
    }

    public void setSelectionListener(AppSelectionListener listener) {
        this.listener = listener;
    }
}
