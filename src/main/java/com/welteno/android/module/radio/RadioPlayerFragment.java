/*
 * Tablet player panel. It shows the asset's name, description and logo, the play, favorite and
 * decoder buttons, a volume bar tied to the music stream, and an error text. Button actions reach
 * the host through listener, which is also used to read the favorite state. The buttons stay
 * disabled until the first asset is rendered. The player events switch between the details scroll
 * view and the error text.
 */
package com.welteno.android.module.radio;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welteno.android.core.activities.RegistrationStarterActivity;
import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.widgets.BroadcasterSectionController;
import com.welteno.android.core.widgets.ExtendedViewSwitcher;
import com.welteno.android.core.widgets.SourceName;

import java.net.URI;
import java.util.concurrent.Future;

public class RadioPlayerFragment extends Fragment implements TitleChangeListener, PlayerEventListener, ItemListener {
	
	static final String logTag = RadioPlayerFragment.class.getName();

	RadioPlayerFragmentActivity listener;
	AudioManager audioManager;
	TextView assetDescription;
	String assetDescriptionText;
	private SeekBar volumeBar;
	private ViewGroup rootView;
	private TextView errorText;
	private ScrollView playerScrollView;
	private ImageButton playStopButton;
	ImageButton favoriteButton;
	private ImageButton decoderButton;
	/**
	 * Used while no logo URL exists, while a logo is still loading, or when loading fails.
	 */
	private Drawable defaultLogo = null; // shown when no logo is available
	private BroadcasterSectionController broadcasterSection = null;
	private final SeekBar.OnSeekBarChangeListener volumeListener = new VolumeSeekListener(this);
	
	int primaryTextColor;
	int secondaryTextColor;

	/**
	 * A progress of 0 shows the mute icon; any other value shows the volume icon.
	 */
	void updateVolumeIcon(int progress) {
		if ( progress == 0 ) {
			rootView.findViewById(ViewIds.radioVolumeIcon).setBackgroundResource(DrawableResources.icon_mute);
		} else {
			rootView.findViewById(ViewIds.radioVolumeIcon).setBackgroundResource(DrawableResources.icon_volume);
		}
	}

	private void renderAsset(ChannelDetails asset) {
		TextView name = (TextView) rootView.findViewById(ViewIds.radioAssetName);
		// The title shows the asset id.
		name.setText(asset.getId());
		assetDescriptionText = asset.getDescription();
		assetDescription.setText(assetDescriptionText);
		assetDescription.setTextColor(primaryTextColor);
		playStopButton.setEnabled(true);
		favoriteButton.setEnabled(true);
		decoderButton.setEnabled(true);
		// listener must be set here; the host decides the favorite state.
		if ( listener.isFavorite() ) {
			favoriteButton.setImageResource(DrawableResources.ico_fav_2);
		} else {
			favoriteButton.setImageResource(DrawableResources.ico_fav_1);
		}
		// Makes the details visible and hides any error text left from a previous asset.
		onPrepared();
		/* loading of logo for asset details: */
		boolean useDefaultIcon = false;
		String logoUrl = asset.getLogoUrl();
		ImageView assetLogo = (ImageView) rootView.findViewById(ViewIds.radioAssetLogo);
		if (logoUrl == null) {
			useDefaultIcon = true;
		}
		
		Future<BitmapDrawable> oldLoad;
		// A still-running logo load for an earlier asset is kept in the view's tag. It is
		// cancelled and the tag cleared before a new load starts; exceptions from cancel are
		// ignored.
		Object oldLoadObj = assetLogo.getTag();
		if (oldLoadObj != null && oldLoadObj instanceof Future<?>) {
			oldLoad = (Future<BitmapDrawable>) oldLoadObj;
			try {
				oldLoad.cancel(true);
			} catch (Throwable e) {
			}
			assetLogo.setTag(null);
		}

		if (!useDefaultIcon) {
			try { // try to load image
				// A malformed URL makes URI.create throw, and the catch below falls back to the
				// default logo.
				URI logo = URI.create(logoUrl);
				BitmapDrawableProvider bdProvider = BitmapDrawableProvider.getInstance(getActivity().getApplicationContext());
				// A cached drawable is shown at once; otherwise an asynchronous load is started
				// with RadioImageCallback.
				BitmapDrawable bitmapDrawable = bdProvider.get(logo);
				if (bitmapDrawable == null) {
					oldLoad = bdProvider.load(logo, 3, new RadioImageCallback(this, assetLogo));
					// Only an unfinished load is kept in the tag and covered by the placeholder
					// meanwhile.
					if ( !oldLoad.isDone() ) {
						assetLogo.setTag(oldLoad);
						useDefaultIcon = true; // placeholder until the logo is loaded
					}
				} else {
					assetLogo.setImageDrawable(bitmapDrawable);
				}
			} catch (Throwable thr) {
				useDefaultIcon = true;
			}
		}
		if (useDefaultIcon) {
			assetLogo.setImageDrawable(defaultLogo);
		}
	}

	public void showContent() {
		rootView.setVisibility(View.VISIBLE);
	}
	
	// **************** PlayerEventListener
	@Override
	public void onError(int what, int extra) {
		playerScrollView.setVisibility(View.GONE);
		errorText.setVisibility(View.VISIBLE);
		// Every other error code gets the generic error body.
		if ( what == 1002 ) { // stream format is not supported
			errorText.setText(getResources().getString(StringResources.radio_error_body_no_mpeg));
		} else {
			errorText.setText(getResources().getString(StringResources.radio_error_body));
		}
	}

	public void showAsset(ChannelDetails asset) {
		renderAsset(asset);
	}
	
	// **************** TitleChangeListener
	@Override
	public void onTitleChanged(final String title) {
		if ( getActivity() != null ) {
			// The title is applied on the UI thread and skipped once the fragment is detached.
			getActivity().runOnUiThread(new TitleUpdater(this, title));
		}
	}

	public void syncVolume() {
		// The bar's maximum is set to the stream's maximum volume in onCreateView, so the raw
		// volume level can be used as the progress directly.
		int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeBar.setProgress(current);
		updateVolumeIcon(current);
	}

	// *********************** ItemListener **********************//
	@Override
	public void onItemAdded(ChannelDetails radioAsset) {
		// An added item switches the button to the stop icon; onItemRemoved restores the play
		// icon.
		playStopButton.setImageResource(DrawableResources.ico_stop);
	}

	/**
	 * Loads the content of the broadcaster section.
	 */
	public void activateBroadcaster(){
		// The section exists only after onCreateView, so earlier calls do nothing.
		if ( broadcasterSection != null ) {
			broadcasterSection.loadContent(true);
		}
	}
	
	@Override
	public void onItemRemoved(ChannelDetails asset) {
		playStopButton.setImageResource(DrawableResources.ico_play);
	}

	// **************** PlayerEventListener
	@Override
	public void onPrepared() {
		playerScrollView.setVisibility(View.VISIBLE);
		errorText.setVisibility(View.GONE);
	}

	@Override
	public void onCompleted() {
		playerScrollView.setVisibility(View.GONE);
		errorText.setVisibility(View.VISIBLE);
	}

	// *********************** activity callback **********************//
	@Override
	public void onAttach(Activity activity) {
		// If the host does not implement RadioPlayerFragmentActivity, listener stays null, and
		// later uses of listener fail.
		if (activity instanceof RadioPlayerFragmentActivity) {
			listener = (RadioPlayerFragmentActivity) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreateView reads the maximum volume from audioManager, so this has to run first, which
		// the fragment lifecycle ensures.
		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		defaultLogo = getActivity().getResources().getDrawable(DrawableResources.icon_radio);
		
		primaryTextColor = getActivity().getResources().getColor(ColorResources.primary_text_color);
		secondaryTextColor = getActivity().getResources().getColor(ColorResources.secondary_text_color);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(LayoutIds.radio_player_fragment, null);
		rootView.setVisibility(View.INVISIBLE);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		playStopButton = (ImageButton) rootView.findViewById(ViewIds.radioPlayStopButton);
		playStopButton.setOnClickListener(new StopClickListener(this));
		// The play, favorite and decoder buttons are disabled here and enabled by renderAsset.
		playStopButton.setEnabled(false);
		
		favoriteButton = (ImageButton) rootView.findViewById(ViewIds.radioFavoriteButton);
		favoriteButton.setOnClickListener(new FavoriteClickListener(this));
		favoriteButton.setEnabled(false);

		decoderButton = (ImageButton) rootView.findViewById(ViewIds.radioDecoderButton);
		decoderButton.setOnClickListener(new PlayClickListener(this));
		decoderButton.setEnabled(false);
		decoderButton.setImageResource(DrawableResources.ico_communication_off);

		volumeBar = (SeekBar) rootView.findViewById(ViewIds.radioVolumeBar);
		volumeBar.setMax(max);
		volumeBar.setOnSeekBarChangeListener(volumeListener);

		assetDescription = (TextView) rootView.findViewById(ViewIds.radioAssetDescription);
		assetDescription.setTextColor(getResources().getColor(ColorResources.primary_text_color));

		errorText = (TextView) rootView.findViewById(ViewIds.radioAssetError);
		playerScrollView = (ScrollView) rootView.findViewById(ViewIds.radioPlayerScrollView);
		playerScrollView.setVerticalFadingEdgeEnabled(true);
		
		// listener is also cast to RegistrationStarterActivity, so the host must be both types.
		broadcasterSection = new BroadcasterSectionController(
				(RegistrationStarterActivity)listener,
				rootView.findViewById(ViewIds.broadcasterSectionAppIcon),
				(WebView) rootView.findViewById(ViewIds.broadcasterSectionWebView),
				(ExtendedViewSwitcher) rootView.findViewById(ViewIds.broadcasterExtendedViewSwitcher),
				SourceName.RADIO);
		
		return rootView;
	}

	@Override
	public void onResume() {
		// Catches volume changes made while the fragment was not visible.
		syncVolume();
		super.onResume();
	}

}
