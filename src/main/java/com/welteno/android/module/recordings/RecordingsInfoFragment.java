/*
 * Detail screen for one recording, built on MediaAssetFragment. It inflates left and right headers
 * and a button row, fills them in bindHeaders, and reports button presses to a
 * RecordingItemActionListener taken from the host activity. newInstance stores a map from channel
 * name to logo URL in the arguments, and onCreateView reads it back into serviceLogoMap. The
 * button listeners read callback on every click; onAttach sets it and onDetach clears it.
 * createButtons must run before bindHeaders, because bindHeaders finds the buttons in buttonsView.
 */
package com.welteno.android.module.recordings;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.media.resume.BookmarkLookup;
import com.welteno.android.core.media.resume.ResumeBookmark;
import com.welteno.android.core.fragments.MediaAssetFragment;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.util.bitmap.ImageUtils;
import com.welteno.android.core.widgets.RecordingIconProvider;
import com.welteno.android.module.recordings.helpers.RecordingProgressFormatter;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.Future;

public class RecordingsInfoFragment extends MediaAssetFragment<Recording> {

	/**
	 * Argument key for the logo map, which is stored as a Serializable.
	 */
	protected final static String PARAM_SERVICE_NAME_TO_LOGO_MAP = "PARAM_SERVICE_NAME_TO_LOGO_MAP";

	/**
	 * The host activity, when it implements RecordingItemActionListener. It is null before attach,
	 * after detach, or when the activity does not implement the interface. Every click listener
	 * checks it for null.
	 */
	RecordingItemActionListener callback;

	/**
	 * Set in onAttach and cleared in onDetach. bindHeaders shows play and resume only while it is
	 * non-null.
	 */
	RuntimeConfiguration configuration;

	/**
	 * Set by createButtons and read by bindHeaders to set button visibility.
	 */
	private View buttonsView;

	/**
	 * Maps channel names to logo URLs. onCreateView ensures it is non-null by falling back to an
	 * empty map.
	 */
	private HashMap<String, String> serviceLogoMap;

	/**
	 * Optional. While it is null, no bookmark is found, so bindHeaders never shows resume.
	 */
	private BookmarkLookup resumeProvider;

	protected static void putServiceLogoMap(Bundle arguments, HashMap<String, String> serviceNameToLogoMap) {
		arguments.putSerializable(PARAM_SERVICE_NAME_TO_LOGO_MAP, serviceNameToLogoMap);
	}

	/**
	 * Reuses any arguments the fragment already has, otherwise creates a Bundle. It then adds the
	 * logo map and the asset, list and position before setting the arguments, which must happen
	 * before the fragment is attached.
	 */
	public static RecordingsInfoFragment newInstance(Recording asset, HashMap<String, String> serviceNameToLogoMap,
			ArrayList<Recording> recordings, int position) {
		RecordingsInfoFragment f = new RecordingsInfoFragment();
		Bundle arguments = f.getArguments();
		if (arguments == null) {
			arguments = new Bundle();
		}
		putServiceLogoMap(arguments, serviceNameToLogoMap);
		putAssetArguments(arguments, asset, recordings, position);
		f.setArguments(arguments);
		return f;
	}

	/**
	 * bindHeaders reads this on each bind, so a provider set later affects the next bind.
	 */
	protected void setResumeProvider(BookmarkLookup resumeProvider) {
		this.resumeProvider = resumeProvider;
	}

	@Override
	public View createLeftHeader(ViewGroup parent) {
		return LayoutInflater.from(getActivity()).inflate(RecordingsLayoutIds.recordings_extended_info_left_header, parent, false);
	}

	/**
	 * Appends the tags, then the trimmed description, then the rating, each inside its own try so
	 * a step that throws only drops its own part. Example: if formatNames returns "HD" and the
	 * description is " News ", the text starts "HDNews". A null asset gives an empty builder.
	 */
	@Override
	public CharSequence getTitle(Recording asset) {
		final SpannableStringBuilder b = new SpannableStringBuilder();
		if (asset != null) {
			String dsc = null;
			try {
				dsc = asset.getDescription();
			} catch (Throwable t) {
			}
			CharSequence tags = null;
			try {
				tags = RecordingProgressFormatter.formatNames(asset.getTags());
			} catch (Throwable t) {
			}
			if (tags != null) {
				b.append(tags);
			}
			if (dsc != null) {
				// A description that is only whitespace is left out.
				String trimmed = dsc.trim();
				if (!trimmed.isEmpty()) {
					b.append(trimmed);
				}
			}
			// The rating needs the activity, so it is skipped while the fragment is detached.
			final FragmentActivity activity = getActivity();
			if (activity != null) {
				try {
					RecordingProgressFormatter.appendRating(activity, asset, b);
				} catch (Throwable t) {
				}
			}
		}
		return b;
	}

	/**
	 * Fills the headers for asset and sets the button visibility. Any earlier logo load stored in
	 * the image view's tag is cancelled and the tag cleared first, so its late callback no longer
	 * matches and PosterLoadCallback ignores it.
	 */
	@Override
	public void bindHeaders(View leftHeader, View rightHeader, View buttons, Recording asset) {
		final TextView serviceNameView = (TextView) leftHeader.findViewById(RecordingsViewIds.serviceName);
		final ImageView serviceImageView = (ImageView) leftHeader.findViewById(RecordingsViewIds.serviceLogo);

		final String serviceName = asset.getChannelName();
		serviceNameView.setText(serviceName);
		((TextView) rightHeader.findViewById(RecordingsViewIds.assetTitle)).setText(asset.getTitle());

		final Object tag = serviceImageView.getTag();
		if (tag != null && tag instanceof Future) {
			@SuppressWarnings("unchecked")
			final Future<BitmapDrawable> loading = (Future<BitmapDrawable>) tag;
			try {
				loading.cancel(true);
			} catch (Throwable ignored) {
			}
			serviceImageView.setTag(null);
		}

		// A null drawable hides the state image with GONE.
		final ImageView stateImageView = (ImageView) rightHeader.findViewById(RecordingsViewIds.assetStateImage);
		if (stateImageView != null) {
			Drawable b = null;
			if (asset != null) {
				final RecordingState state = asset.getState();
				b = RecordingIconProvider.getInstance(getActivity()).getStatusDrawable(state, asset, Boolean.valueOf(asset.isProtected()), true);
			}
			stateImageView.setImageDrawable(b);
			stateImageView.setVisibility(b != null ? View.VISIBLE : View.GONE);
		}

		BitmapDrawable logo = null;

		String imageUrl = ImageUtils.appendDensityCode(serviceImageView
			.getContext()
			.getResources()
			.getDisplayMetrics(), serviceLogoMap.get(asset.getChannelName()));
		if (imageUrl != null) {
			try {
				URI uri = URI.create(imageUrl);
				final ViewGroup.LayoutParams lp = serviceImageView.getLayoutParams();
				// Size hints go into the URI only for fixed positive dimensions; MATCH_PARENT and
				// WRAP_CONTENT are negative constants and are skipped.
				if (lp.width > 0 && lp.height > 0) {
					uri = BitmapDrawableProvider.withDesiredSize(uri, lp.width, lp.height, true);
				}
				BitmapDrawableProvider idp = BitmapDrawableProvider.getInstance(getActivity().getApplicationContext());
				// A cached drawable is used at once; otherwise a load starts with
				// PosterLoadCallback. A load still running becomes the view's tag so the callback
				// can recognise it, and one that has already finished is read at once with get().
				logo = idp.get(uri);
				if (logo == null) {
					final PosterLoadCallback pic = new PosterLoadCallback(this, serviceImageView, serviceNameView);
					final Future<BitmapDrawable> image = idp.load(uri, 3, pic);
					if (!image.isDone()) {
						serviceImageView.setTag(image);
					} else {
						logo = (image.get());
					}
				}
			} catch (Throwable ignored) {
			}
		}
		// With no logo, which covers a pending load and any exception above such as a malformed
		// URI from URI.create, the channel name shows and the image stays INVISIBLE, keeping its
		// space. PosterLoadCallback swaps the two when a pending load succeeds.
		serviceNameView.setVisibility(logo != null ? View.INVISIBLE : View.VISIBLE);
		serviceImageView.setVisibility(logo != null ? View.VISIBLE : View.INVISIBLE);
		serviceImageView.setImageDrawable(logo);

		final View followMeButton = buttonsView.findViewById(RecordingsViewIds.recordingFollowMeButton);
		final View playButton = buttonsView.findViewById(RecordingsViewIds.recordingPlayButton);
		final View resumeButton = buttonsView.findViewById(RecordingsViewIds.recordingResumeButton);
		int followMeButtonVisibility = View.GONE;
		int playButtonVisibility = View.GONE;
		int resumeButtonVisibility = View.GONE;
		final RecordingState state = asset.getState();
		final Set<MediaSource> sources = asset.getSourcesByType(SourceType.STB);
		// Follow-me needs STB sources and one of the five listed states. Play also needs a
		// configuration that supports one of those sources for this channel, and resume also needs
		// a bookmark. Example: a COMPLETED recording with a supported source but no bookmark shows
		// follow-me and play and hides resume.
		if (sources != null && !sources.isEmpty() && (state == RecordingState.IN_PROGRESS || state == RecordingState.IN_PROGRESS_INCOMPLETE ||
				state == RecordingState.IN_PROGRESS_WITH_ERROR || state == RecordingState.COMPLETED || state == RecordingState.INCOMPLETE)) {
			followMeButtonVisibility = View.VISIBLE;
			if (configuration != null) {
				if (configuration.getPlaybackConfiguration().hasSupportedSource(sources, serviceName)) {
					playButtonVisibility = View.VISIBLE;
					final ResumeBookmark bookmark = resumeProvider != null ? resumeProvider.lookupBookmark(asset) : null;
					final boolean bookmarkAvailable = bookmark != null;
					resumeButtonVisibility = bookmarkAvailable ? View.VISIBLE : View.GONE;
				}
			}
		}
		playButton.setVisibility(playButtonVisibility);
		followMeButton.setVisibility(followMeButtonVisibility);
		resumeButton.setVisibility(resumeButtonVisibility);

	}

	@Override
	public View createRightHeader(ViewGroup parent) {
		return LayoutInflater.from(getActivity()).inflate(RecordingsLayoutIds.recordings_extended_info_right_header, parent, false);
	}

	/**
	 * A listener is attached only to the buttons the layout contains. The listeners hold this
	 * fragment and read its asset at click time, so one set serves whatever asset is bound.
	 */
	@Override
	public View createButtons() {
		buttonsView = LayoutInflater.from(getActivity()).inflate(RecordingsLayoutIds.recordings_extended_info_buttons, null, false);
		final View followMeButton = buttonsView.findViewById(RecordingsViewIds.recordingFollowMeButton);
		if (followMeButton != null) {
			followMeButton.setOnClickListener(new FollowMeClickListener(this));
		}
		final View playButton = buttonsView.findViewById(RecordingsViewIds.recordingPlayButton);
		if (playButton != null) {
			playButton.setOnClickListener(new PlayClickListener(this));
		}
		final View resumeButton = buttonsView.findViewById(RecordingsViewIds.recordingResumeButton);
		if (resumeButton != null) {
			resumeButton.setOnClickListener(new ResumeClickListener(this));
		}
		final View deleteButton = buttonsView.findViewById(RecordingsViewIds.recordingDeleteButton);
		if (deleteButton != null) {
			deleteButton.setOnClickListener(new DeleteClickListener(this));
		}

		return buttonsView;
	}

	/**
	 * callback is assigned only when the activity implements RecordingItemActionListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		configuration = RuntimeConfigurationProvider.get(activity.getApplicationContext());
		if (activity != null &&
				activity instanceof RecordingItemActionListener) {
			callback = (RecordingItemActionListener) activity;
		}
	}

	/**
	 * Reads the logo map back from the arguments before delegating to the base class. A missing
	 * value or one that is not a HashMap leaves an empty map, so bindHeaders can call get on it
	 * directly.
	 */
	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState
	) {
		final Bundle arguments = getArguments();
		if (arguments != null) {
			final Serializable value = arguments.getSerializable(PARAM_SERVICE_NAME_TO_LOGO_MAP);
			if (value instanceof HashMap) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> svl = (HashMap<String, String>) value;
				serviceLogoMap = svl;
			}
		}
		if (serviceLogoMap == null) {
			serviceLogoMap = new HashMap<String, String>();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * After this, clicks reach no callback and the next bindHeaders hides play and resume.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		configuration = null;
		callback = null;
	}

}
