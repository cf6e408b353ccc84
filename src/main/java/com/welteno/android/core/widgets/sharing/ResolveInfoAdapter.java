/*
 * Backs the chooser list shown when several apps can take a share. Each row shows an activity's
 * application label and icon, both looked up through the package manager. The list is kept as
 * passed, not copied, and is read on every call.
 */
package com.welteno.android.core.widgets.sharing;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.ViewIdResources;

import java.util.List;

/**
 * Adaptor for resolve infos.
 * 
 */
public class ResolveInfoAdapter extends BaseAdapter {

    private final Context context;
    List<ResolveInfo> resolveInfos;

    /**
     * Create new instance.
     * 
     * @param context
     *            Conext
     * @param resolveInfos
     *            ResolveInfos to display.
     */
    public ResolveInfoAdapter(Context context, List<ResolveInfo> resolveInfos) {
        this.context = context;
        this.resolveInfos = resolveInfos;
    }

    /**
     * Retrieves the ResolveInfo at the position at index.
     * 
     * @param index
     *            Index
     * @return The ResolveInfo.
     */
    public ResolveInfo getResolveInfo(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..getCount()-1.
        return resolveInfos.get(index);
    }

    @Override
    public int getCount() {
        return resolveInfos.size();
    }

    @Override
    public Object getItem(int index) {
        return getResolveInfo(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0, so callers go by position.
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // Each call inflates a new row rather than reusing convertView.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds.share_list_element, parent, false);
        TextView shareApplicationName = (TextView) view.findViewById(ViewIdResources.shareApplicationName);
        // The label comes from the application owning the activity, so two activities of one app
        // show the same name. The icon is loaded from the ResolveInfo itself.
        shareApplicationName.setText(context.getPackageManager().getApplicationLabel(resolveInfos.get(index).activityInfo.applicationInfo).toString());
        ImageView shareApplicationLogo = (ImageView) view.findViewById(ViewIdResources.shareApplicationLogo);
        shareApplicationLogo.setImageDrawable(resolveInfos.get(index).loadIcon(context.getPackageManager()));
        return view;
    }
}
