/*
 * Shows the channel list in an expandable list whose expanded group carries the player controls,
 * and reacts to playback events through the listener interfaces it implements. onAttach keeps the
 * host as player and list activity where it implements them and resolves the error texts;
 * onCreateView inflates a hidden root, and showRadioList builds the RadioAdapter and reopens the
 * playing channel. The adapter receives this fragment as its PlayCallback, whose play and
 * bindChildView handle taps and control rows. onBuffering and onPlay swap spinner and buttons,
 * while onPrepared, onError and onCompleted swap error text and volume row.
 */
package com.welteno.android.module.radio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.radio.adapter.PlayCallback;
import com.welteno.android.module.radio.adapter.RadioAdapter;
import com.welteno.ilite.starter.devreg.DevregException;

import java.util.List;

public class RadioSmartphoneFragment extends Fragment implements PlayCallback, TitleChangeListener, PlayerStateListener, PlayerEventListener, ItemListener {

	private RadioAdapter adapter;

	private SeekBar volumeBar;

	ViewGroup rootView;

	ExpandableListView expandableListView;


	// activity for interaction
	RadioPlayerFragmentActivity radioPlayerActivity;
	private RadioListFragmentActivity radioListActivity;
	private String mpegErrorMessage;
	private String errorMessage;
	AudioManager audioManager;
	private final SeekBar.OnSeekBarChangeListener volumeChangeListener = new SmartphoneVolumeListener(this);
	ImageButton favoriteButton;

	private ImageButton decoderButton;

	/**
	 * Level 0 shows the mute icon and any other level the volume icon; a view without the icon is
	 * left alone.
	 */
	void updateVolumeIcon(int volume, View ctrlView) {
		View imageViewIt = ctrlView.findViewById(R.id.radioVolumeIcon);
		if (imageViewIt != null) {
			if (volume == 0) {
				imageViewIt.setBackgroundResource(R.drawable.icon_mute);
			} else {
				imageViewIt.setBackgroundResource(R.drawable.icon_volume);
			}
		}
	}

	// fill in player controls
	private void setupFavoriteButton(View ctrl) {
		favoriteButton = (ImageButton) ctrl.findViewById(R.id.radioFavoriteButton);
		favoriteButton.setOnClickListener(new SmartphoneFavoriteListener(this));
		// Needs a host implementing RadioPlayerFragmentActivity; the icon reflects the current
		// favorite state.
		if (radioPlayerActivity.isFavorite()) {
			favoriteButton.setImageResource(R.drawable.ico_fav_2);
		} else {
			favoriteButton.setImageResource(R.drawable.ico_fav_1);
		}
	}

	private void setupDecoderButton(View ctrl) {
		decoderButton = (ImageButton) ctrl.findViewById(R.id.radioDecoderButton);
		decoderButton.setOnClickListener(new SmartphonePlayClickListener(this));
		// The icon shows whether the decoder is on; a click goes to SmartphonePlayClickListener.
		if (radioPlayerActivity.isDecoderEnabled()) {
			decoderButton.setImageResource(R.drawable.ico_communication_on);
		} else {
			decoderButton.setImageResource(R.drawable.ico_communication_off);
		}

	}

	private void updateLayoutVisibility(View ctrlView) {
		View buttonsLayout = ctrlView.findViewById(R.id.radioButtonsLayout);
		View spinnerLayout = ctrlView.findViewById(R.id.radioSpinnerLayout);
		// While streaming, the spinner replaces the buttons; INVISIBLE keeps their space so the
		// row does not change size.
		if (buttonsLayout != null && spinnerLayout != null) {
			if (radioPlayerActivity.isStreaming()) {
				buttonsLayout.setVisibility(View.INVISIBLE);
				spinnerLayout.setVisibility(View.VISIBLE);
			} else {
				buttonsLayout.setVisibility(View.VISIBLE);
				spinnerLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void setupList() {

		//handle global selection
		expandableListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		// Single choice mode keeps at most one group checked; expansions go to
		// GroupExpandListener.
		expandableListView.setOnGroupExpandListener(new GroupExpandListener(this));

	}

	public void showRoot() {
		rootView.setVisibility(ViewGroup.VISIBLE);
	}

	@Override
	public void play(int radioPosison) throws DevregException {
		adapter.selectAsset(radioPosison);
		// Tapping the expanded group toggles playback and collapses it; tapping another group
		// starts that channel through the list activity. The selection moves first either way.
		if (expandableListView.isGroupExpanded(radioPosison)) {
			radioPlayerActivity.togglePlayback();
			// collapse
			expandableListView.collapseGroup(radioPosison);
			adapter.setPlaying(false);
		} else {
			radioListActivity.playAsset(adapter.getAsset(radioPosison));
			adapter.setPlaying(true);
		}
	}

	/**
	 * Error code 1002 shows the MPEG message; any other code shows the general one. The playing flag
	 * is turned off.
	 */
	@Override
	public void onError(int playbackErr, int vlcError) {
		adapter.setPlaying(false);
		TextView errorTextView = (TextView) rootView.findViewById(R.id.radioErrorTextView);
		View volumeLayout = rootView.findViewById(R.id.radioVolumeLayout);
		if (errorTextView != null && volumeLayout != null) {
			errorTextView.setVisibility(View.VISIBLE);
			volumeLayout.setVisibility(View.GONE);
			if (playbackErr == 1002) {
				errorTextView.setText(mpegErrorMessage);
			} else {
				errorTextView.setText(errorMessage);
			}
		}
		// Invalidating the data makes the list rebuild its rows without the playing state.
		adapter.notifyDataSetInvalidated();
		expandableListView.invalidate();
	}

	public void updateVolumeControl(View rootView) {
		// A null view falls back to the root; nothing is done if neither exists.
		if (rootView == null) {
			rootView = this.rootView;
		}
		if (rootView != null) {
			// volumeBar is reassigned to the bar of the view last bound.
			volumeBar = (SeekBar) rootView.findViewById(R.id.radioVolumeBar);
			if (volumeBar != null) {
				// The bar range follows the music stream: a maximum of 15 and a current level of 7
				// give a 0 to 15 bar at 7, plus the matching icon.
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				volumeBar.setMax(maxVolume);
				volumeBar.setOnSeekBarChangeListener(volumeChangeListener);
				int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				volumeBar.setProgress(curVolume);
				updateVolumeIcon(curVolume, rootView);
			}
		}
	}

	@Override
	public void onTitleChanged(String songTitle) {
	}

	public void showRadioList(List<ChannelDetails> assets, int position) {
		// The empty view is set once and shown while the adapter has no groups.
		if (expandableListView.getEmptyView() == null) {
			expandableListView.setEmptyView(rootView
					.findViewById(R.id.emptyRadioListView));
		}
		// Nothing is built while detached; otherwise a new adapter replaces any earlier one on
		// each call.
		if (getActivity() != null) {
			adapter = new RadioAdapter(getActivity().getApplicationContext(),
					this);
			adapter.setAssets(assets);
			expandableListView.setAdapter(adapter);
			expandableListView.setOnScrollListener(adapter);
			// -1 means no selection; the selected group expands and shows as playing only if
			// playback runs.
			if (position != -1) {
				expandableListView.setSelectedGroup(position);
				if (radioPlayerActivity.isPlaying()) {
					expandableListView.expandGroup(position);
					adapter.selectAsset(position);
					adapter.setPlaying(true);
				}
			}
			adapter.notifyDataSetInvalidated();
			expandableListView.invalidate();
		}
	}

	@Override
	public void onPlay() {
		// Playback began: the buttons come back in place of the spinner.
		View buttonsLayout = rootView.findViewById(R.id.radioButtonsLayout);
		View spinnerLayout = rootView.findViewById(R.id.radioSpinnerLayout);
		if (buttonsLayout != null && spinnerLayout != null) {
			buttonsLayout.setVisibility(View.VISIBLE);
			spinnerLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void bindChildView(View ctrl) {
		// Fills a control row: volume first, then the favorite and decoder buttons, then spinner
		// or buttons by streaming state.
		updateVolumeControl(ctrl);
		setupFavoriteButton(ctrl);
		setupDecoderButton(ctrl);
		updateLayoutVisibility(ctrl);
	}

	@Override
	public void onItemAdded(ChannelDetails item) {
		// Expands, scrolls to and selects the item's group and marks it playing; does nothing
		// before showRadioList has built an adapter, and adapter errors are logged.
		try {
			if (adapter != null) {
				int group = adapter.indexOf(item);
				expandableListView.expandGroup(group);
				expandableListView.setSelection(group);
				adapter.setSelectedAsset(item);
				adapter.setPlaying(true);
				adapter.notifyDataSetInvalidated();
				expandableListView.invalidate();
			}
		} catch (RadioLoadException e) {
			AppLog.e(TAG, e.getMessage());
		}
	}

	@Override
	public void onItemRemoved(ChannelDetails item) {
	}

	@Override
	public void onPrepared() {
		// A successful prepare hides the error text and brings back the volume row.
		View errorTextView = rootView.findViewById(R.id.radioErrorTextView);
		View volumeLayout = rootView.findViewById(R.id.radioVolumeLayout);
		if (errorTextView != null && volumeLayout != null) {
			errorTextView.setVisibility(View.GONE);
			volumeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBuffering() {
		// Buffering hides the buttons behind a spinner until onPlay.
		View buttonsLayout = rootView.findViewById(R.id.radioButtonsLayout);
		View spinnerLayout = rootView.findViewById(R.id.radioSpinnerLayout);
		if (buttonsLayout != null && spinnerLayout != null) {
			buttonsLayout.setVisibility(View.INVISIBLE);
			spinnerLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCompleted() {
		// Reveals the error area with whatever text onError last set.
		TextView errorTextView = (TextView) rootView.findViewById(R.id.radioErrorTextView);
		View volumeLayout = rootView.findViewById(R.id.radioVolumeLayout);
		if (errorTextView != null && volumeLayout != null) {
			errorTextView.setVisibility(View.VISIBLE);
			volumeLayout.setVisibility(View.GONE);
		}
	}


	@Override
	public void onAttach(Activity activity) {
		// The host may implement either interface, both or none; methods using an unset one need
		// the host to implement it.
		if (activity instanceof RadioPlayerFragmentActivity) {
			this.radioPlayerActivity = (RadioPlayerFragmentActivity) activity;
		}
		if (activity instanceof RadioListFragmentActivity) {
			this.radioListActivity = (RadioListFragmentActivity) activity;
		}
		// The messages are resolved at attach, so onError needs no context.
		mpegErrorMessage = activity.getResources().getString(StringResources.radio_error_body_no_mpeg);
		errorMessage = activity.getResources().getString(StringResources.radio_error_body);
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an attached activity; the audio manager drives the volume bar.
		this.audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent and kept invisible until showRoot.
		this.rootView = (ViewGroup) inflater.inflate(R.layout.radio_smartphone_fragment, null);
		rootView.setVisibility(View.INVISIBLE);
		expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
		setupList();
		return rootView;
	}

	final static String TAG = RadioSmartphoneFragment.class.getName();

}
