/*
 * Shows the channel list in the tablet layout. The root view starts invisible until showContent is
 * called. setChannels replaces the adapter each time it is called and selects the active row. The
 * player state callbacks show or hide a progress indicator on that adapter, and do nothing before
 * the first setChannels call.
 */
package com.welteno.android.module.radio;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welteno.android.core.data.ChannelDetails;

import java.util.List;

public class RadioListFragment extends Fragment implements PlayerStateListener{

	static final String logTag = RadioListFragment.class.getName();
	
	RadioListFragmentActivity listener;
	private ViewGroup rootView;
	private ListView listView;
	RadioAssetAdapter adapter;

	/**
	 * The adapter marks the row, the list scrolls to it, and notifyDataSetChanged redraws the
	 * marking.
	 */
	final void selectPosition(int position) {
		adapter.setSelectedPosition(position);
		listView.setSelection(position);
		adapter.notifyDataSetChanged();
	}

	public void showContent() {
		rootView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets channels in this fragment
	 * @param activeIndex - selected index
	 */
	public void setChannels(List<ChannelDetails> channels, int activeIndex) {
		// The empty view is attached only on the first call; later calls keep it.
		if ( listView.getEmptyView() == null ) { // will be null at first call
			listView.setEmptyView(rootView.findViewById(ViewIds.emptyRadioListView));
		}
		// While the fragment is detached, getActivity is null and the channels are ignored.
		if ( getActivity() != null ) {
			adapter = new RadioAssetAdapter(getActivity().getApplicationContext(), channels);
			listView.setAdapter(adapter);
			// The adapter also serves as the list's scroll listener.
			listView.setOnScrollListener(adapter);
			selectPosition(activeIndex);
		}
	}

	// **************** PlayerStateListener
	@Override
	public void onPlay() {
		// adapter stays null until setChannels has run with an attached activity.
		if ( adapter != null ) {
			adapter.hideProgress();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBuffering() {
		if ( adapter != null ) {
			adapter.showProgress();
			adapter.notifyDataSetChanged();
		}
	}

	// *********************** activity callback **********************//
	@Override
	public void onAttach(Activity activity) {
		// If the host does not implement RadioListFragmentActivity, listener stays null.
		if (activity instanceof RadioListFragmentActivity) {
			listener = (RadioListFragmentActivity) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(LayoutIds.radio_list_fragment, null);
		// The view stays hidden until the host calls showContent.
		rootView.setVisibility(View.INVISIBLE);
		listView = (ListView) rootView.findViewById(ViewIds.radioListView);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new RadioItemClickListener(this));
		return rootView;
	}

}
