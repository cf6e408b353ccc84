/*
 * Offers a list of found set-top boxes for the user to pick from. newInstance stores the list as a
 * serializable argument, and onCreateView reads it back and gives the same list to both the
 * adapter and the click listener, so positions map to the same devices. onAttach takes the hosting
 * activity as the selection listener, and cancelling finishes the activity.
 */
package com.welteno.android.module.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welteno.android.core.registration.UpnpDevice;

import java.util.ArrayList;

public class StbSelectionDialog extends DialogFragment {

	StbSelectionListener listener;
	
	public static StbSelectionDialog newInstance(ArrayList<UpnpDevice> stbList) {
		StbSelectionDialog c = new StbSelectionDialog();
		Bundle args = new Bundle();
		args.putSerializable("STB_LIST", stbList);
		c.setArguments(args);
		return c;
	}
	
    /**
     * @param listener the listener to set
     */
    private void setListener(StbSelectionListener listener) {
    	this.listener = listener;
    }
    
    @Override
    public void onAttach(Activity activity) {
    	// The hosting activity must implement StbSelectionListener or this cast fails.
    	setListener((StbSelectionListener) getActivity());
    	super.onAttach(activity);
    }

	@Override
	public void onCancel(DialogInterface dialog) {
		getActivity().finish();
		super.onCancel(dialog);
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog);
    }
       
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_registration_stb_selection, container, false);
		ListView deviseList = (ListView) view.findViewById(R.id.stbSelectionlistView);
		// The list is readable only when the arguments set by newInstance are present, so the
		// dialog must be created through newInstance.
		ArrayList<UpnpDevice> stbList = (ArrayList<UpnpDevice>) getArguments().getSerializable("STB_LIST");
		deviseList.setAdapter(new StbListAdapter(getActivity(), R.layout.stb_selection_list_element, stbList));
		deviseList.setOnItemClickListener(new StbItemClickListener(this, stbList));
		return view;
	}
}
