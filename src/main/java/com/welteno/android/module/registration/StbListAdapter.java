/*
 * Backs the STB selection list with a supplied list of UpnpDevice objects instead of the
 * ArrayAdapter's own storage. getCount, getItem and getView all read that list, and each row shows
 * the device's friendly name, SC number and MAC address with localized labels.
 */
package com.welteno.android.module.registration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welteno.android.core.registration.UpnpDevice;

import java.util.List;

public class StbListAdapter extends ArrayAdapter<Object>{
	private final List<UpnpDevice> stbs;
	private final Context context;

    public StbListAdapter(Context context, int textViewResourceId, List objects) {
        // Nothing is passed to the superclass, so the count and items come only from the overrides
        // below.
        super(context, textViewResourceId);
        this.context = context;
        this.stbs = objects;
    }
   
    public UpnpDevice getStb(int position){
    	return stbs.get(position);
    }
   
    @Override
    public int getCount() {
    	return stbs.size();
    } 
   
    @Override
    public Object getItem(int position) {
    	return getStb(position);
    }

    @Override
    public View getView(int position, View customView, ViewGroup parent) {
        // Recycled row views are reused, and a row is inflated only when the list has none to
        // offer.
        if (customView == null) {
        	LayoutInflater inflater = LayoutInflater.from(context);
        	customView = inflater.inflate(R.layout.stb_selection_list_element, parent, false);
        }
        ((TextView) customView.findViewById(R.id.textDecoderName)).setText(stbs.get(position).getFriendlyName());
        ((TextView) customView.findViewById(R.id.textViewScNum)).setText(context.getString(R.string.stb_sc) + " " +stbs.get(position).getScNumber());
        ((TextView) customView.findViewById(R.id.textViewDecoderMacNum)).setText(context.getString(R.string.stb_mac_address) + " " +stbs.get(position).getMacNumber());

        return customView;
    }

}
