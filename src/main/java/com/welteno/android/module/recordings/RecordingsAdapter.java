/*
 * Backs the recordings list. Each row shows the title, tags with the description, the channel, a
 * status icon, the start time with the duration, remaining-time text, a failure reason and a
 * play/resume widget. The constructor and setSortAndFilter derive comparator and filter from
 * SortOrder and RecordingsFilter. setItems then either starts a SortItemsTask with them or, when
 * there is no comparator, posts an AdapterUpdateRunnable to the main looper. deliverItems passes
 * lists to the base adapter, while getCount, getItem and getView read the recordings list. Widget
 * clicks reach playResumeListener through ElementClickListener.
 */
package com.welteno.android.module.recordings;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.media.resume.BookmarkLookup;
import com.welteno.android.core.media.resume.ResumeBookmark;
import com.welteno.android.core.fragments.ProgressDialogFragment;
import com.welteno.android.core.lazy.LazyMediaObjectAdapter;
import com.welteno.android.core.util.Filter;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.util.TimeFormatUtils;
import com.welteno.android.core.widgets.RecordingIconProvider;
import com.welteno.android.module.recordings.helpers.RecordingProgressFormatter;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import junit.framework.Assert;

/**
 * List adapter for {@link Recording Recordings}
 *
 */
public class RecordingsAdapter extends LazyMediaObjectAdapter<Recording> {

	/**
	 * Created and shown each time setSortAndFilter starts a sort with a non-null activity. The
	 * previous reference is replaced, not dismissed, here.
	 */
	ProgressDialogFragment progressFragment;

	/**
	 * The most recently started sort, kept so that a newer request can cancel it first; only one
	 * task is tracked at a time.
	 */
	AsyncTask<?, ?, ?> sortTask;

	/**
	 * Row index that getView draws with the focused background. -1 means no row is focused, which
	 * hasFocusedPosition reports as false.
	 */
	private int focusedPosition = -1;

	/**
	 * This field and comparator are volatile, so a value written on one thread is visible to reads
	 * on any other thread.
	 */
	private volatile Filter<Recording> filter;

	private volatile Comparator<Recording> comparator;

	/**
	 * The rows that getCount, getItem, getRecording and getView index into. It starts as an empty
	 * list, so the count is 0.
	 */
	List<Recording> recordings;

	private RuntimeConfiguration configuration;

	private BookmarkLookup resumeProvider;

	/**
	 * Both formats are built once when the class loads, using the locale current at that moment,
	 * and every instance shares them.
	 */
	private final static SimpleDateFormat dayFormat = new SimpleDateFormat("d MMM", Locale.getDefault());
	private final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

	/**
	 * Target of widget clicks. When it is null, ElementClickListener notifies no one.
	 */
	PlayResumeListener playResumeListener;

	/**
	 * Derives comparator and filter once from the given sort order and filter; setSortAndFilter
	 * replaces both later.
	 */
	public RecordingsAdapter(Context context, AsyncResult<Recording> result, BookmarkLookup provider, SortOrder sortOrder, RecordingsFilter recordingsFilter, PlayResumeListener l) {
		super(context, result, null);
		configuration = RuntimeConfigurationProvider.get(context.getApplicationContext());
		recordings = new ArrayList<Recording>();
		this.resumeProvider = provider;
		comparator = RecordingProgressFormatter.comparatorFor(sortOrder);
		this.filter = RecordingProgressFormatter.filterFor(recordingsFilter);
		playResumeListener = l;
	}

	/**
	 * Picks the widget's mode from the recording state, then attaches a listener that carries the
	 * resume time. Example: a COMPLETED recording with STB sources, a supported source and a
	 * bookmark at 600 gives setResumeMode(600) and a listener built with 600; without the bookmark
	 * it gives setPlayMode and 0.
	 */
	private void bindPlayResumeWidget(View element, ViewGroup parent, Recording recording) {
		int resumeTime = 0;
		ResumeBookmark bookmark = resumeProvider != null ? resumeProvider.lookupBookmark(recording) : null;
		final boolean bookmarkAvailable = bookmark != null;
		RecordingsListElementPlayResumeWidget widget = (RecordingsListElementPlayResumeWidget) element.findViewById(RecordingsViewIds.recordingPlayResumeWidget);
		if (widget != null) {
			RecordingState state = recording.getState();
			Set<MediaSource> sources = recording != null ? recording.getSourcesByType(SourceType.STB) : null;
			// Reservation states are tested first, so a resolved or pending recording never
			// reaches the source check.
			if (state == RecordingState.COMPLETELY_RESOLVED || state == RecordingState.PARTIALLY_RESOLVED) {
				widget.setRepeatedReservationMode();
			} else if (state == RecordingState.PENDING_NO_CONFLICT || state == RecordingState.PENDING_WITH_CONFLICT) {
				widget.setReservationMode();
			} else if (sources != null && !sources.isEmpty() &&
					(state == RecordingState.IN_PROGRESS || state == RecordingState.IN_PROGRESS_INCOMPLETE || state == RecordingState.IN_PROGRESS_WITH_ERROR ||
					state == RecordingState.COMPLETED || state == RecordingState.INCOMPLETE)) {
				// A playable state whose sources the playback configuration cannot handle gets
				// send-to-TV mode. Any other state, or no STB sources, gets error mode.
				if (configuration.getPlaybackConfiguration().hasSupportedSource(sources, recording.getChannelName())) {
					if (bookmarkAvailable) {
						resumeTime = bookmark.getResumeTime();
						widget.setResumeMode(resumeTime);
					} else {
						widget.setPlayMode();
					}
				} else {
					widget.setSendToTvMode();
				}
			} else {
				widget.setErrorMode();
			}
			// The widget is enabled in every mode, error mode included.
			widget.setEnabled(true);
			// A new listener on every bind replaces the one left from the row's previous recording
			// when the view is recycled.
			widget.setOnClickListener(new ElementClickListener(this, recording, resumeTime));
		}
	}

	/**
	 * Sorts items in place with Collections.sort, which is stable, so recordings that compare
	 * equal keep their incoming order. Assert.assertNotNull throws AssertionFailedError when
	 * comparator is null.
	 */
	static void sortList(List<Recording> items, Comparator<Recording> comparator) {
		Assert.assertNotNull("Comparator cannot be null!", comparator);
		final Comparator<Recording> cmp = comparator == null ? RecordingProgressFormatter.comparatorFor(SortOrder.TIME) : comparator;
		Collections.sort(items, cmp);
	}

	/**
	 * Null arguments fall back to TIME and ALL. The new comparator and filter are stored at once,
	 * but a sort starts only when an activity is given, because the progress dialog needs its
	 * fragment manager. Without an activity, the settings apply to the next setItems.
	 */
	public void setSortAndFilter(FragmentActivity activity, SortOrder sort, RecordingsFilter recordingsFilter) {
		SortOrder sortOrder = sort == null ? SortOrder.TIME : sort;
		RecordingsFilter filterBy = recordingsFilter == null ? RecordingsFilter.ALL : recordingsFilter;
		comparator = RecordingProgressFormatter.comparatorFor(sortOrder);
		Assert.assertNotNull("Sort comparator cannot be null!", comparator);
		filter = RecordingProgressFormatter.filterFor(filterBy);
		if (activity != null) {
			progressFragment = ProgressDialogFragment.newInstance();
			progressFragment.show(activity.getSupportFragmentManager(), null);
			// cancel(false) lets a running background step finish without interruption; AsyncTask
			// then calls onCancelled instead of onPostExecute for the superseded task.
			if (sortTask != null) {
				sortTask.cancel(false);
			}
			sortTask = ThreadUtils.execute(new SortItemsTask(this, comparator, filter));
		}
	}

	@Override
	protected void showImage(
		View view,
		int position,
		URI uri,
		BitmapDrawable bitmap)
		{

	}

	/**
	 * When a comparator exists, any tracked sort is cancelled and replaced by a new SortItemsTask.
	 * The task is built from this adapter, the comparator and the current filter.
	 */
	@Override
	public void setItems(List<Recording> items) {
		if (comparator != null) {
			if (sortTask != null) {
				sortTask.cancel(false);
			}
			sortTask = ThreadUtils.execute(new SortItemsTask(this, comparator, filter));
		} else {
			// no comparator: hand the items over again on the main thread
			final Handler handler = new Handler(Looper.getMainLooper());
			final Runnable update = new AdapterUpdateRunnable(this, items);
			handler.post(update);
		}
	}

	/**
	 * Hands the rows to the base adapter, which notifies the view and the listener.
	 */
	void deliverItems(List<Recording> items) {
		super.setItems(items);
	}

	@Override
	public Recording getTypedItem(int position) {
		return getRecording(position);
	}

	public Recording getRecording(int position) {
		return recordings.get(position);
	}

	/**
	 * Takes effect on the next getView of the affected rows; nothing here asks the list to redraw.
	 */
	public void setFocusedPosition(int focusedPosition) {
		this.focusedPosition = focusedPosition;

	}

	public List<Recording> getRecordings() {
		return recordings;
	}

	public boolean hasFocusedPosition() {
		return focusedPosition >= 0;
	}

	@Override
	public int getCount() {
		return recordings.size();
	}

	@Override
	public Object getItem(int i) {
		return getRecording(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Binds one row. The texts come straight from the recording, while the status icon, the
	 * widget, the progress line and the error block depend on its state. The parent is asked to
	 * lay out again only when the progress line's visibility flipped and the error block's did
	 * not.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		boolean changed1 = false;
		boolean sameErrorVisibility = false;

		cancelLoad(convertView);

		if (convertView == null)
		{
			// With a null root, the layout_ attributes on the layout file's root element are not
			// turned into layout parameters at inflation.
			convertView = LayoutInflater.from(parent.getContext())
				.inflate(RecordingsLayoutIds.recordings_list_element, null, false);
		}

		// Indexes recordings directly, so position must be below getCount().
		final Recording recording = recordings.get(position);

		((TextView) convertView.findViewById(RecordingsViewIds.recordingName))
			.setText(recording.getTitle());

		// Tags and description are joined with no separator: tags "HD" and description "S2" give
		// "HDS2".
		SpannableStringBuilder b = new SpannableStringBuilder();

		CharSequence tags = RecordingProgressFormatter.formatNames(recording.getTags());
		if (tags != null)
			b.append(tags);

		final String dsc = recording.getDescription();
		if (dsc != null)
			b.append(dsc);

		((TextView) convertView.findViewById(RecordingsViewIds.recordingDescription))
			.setText(b);

		((TextView) convertView.findViewById(RecordingsViewIds.recordingChannel))
			.setText(recording.getChannelName());

		final boolean isProtected = recording.isProtected();
		final Drawable stateIcon = RecordingIconProvider
			.getInstance(getContext())
			.getStatusDrawable(
				recording.getState(), recording, Boolean.valueOf(isProtected), true);

		final ImageView imageView = (ImageView)convertView.findViewById(RecordingsViewIds.recordingStateImage);
		if (imageView != null)
		{
			imageView.setImageDrawable(stateIcon);
			imageView.setVisibility(imageView != null ? View.VISIBLE : View.GONE);
		}

		// Re-setting the zone on each bind means a change of the device time zone shows on the
		// next row that is bound.
		dayFormat.setTimeZone(TimeZone.getDefault());
		timeFormat.setTimeZone(TimeZone.getDefault());

		// Example: "4 Mar • 21:30 (" then the formatted duration and ")". &#8226; is the HTML
		// bullet entity.
		Spanned date = Html.fromHtml(dayFormat.format(recording.getStartTime()) +
				"<font color=#852585> &#8226; </font>" +
				timeFormat.format(recording.getStartTime()) + " (" +
				TimeFormatUtils.formatDuration(recording.getDuration()) + ")");
		((TextView) convertView.findViewById(RecordingsViewIds.recordingDate))
			.setText(date);

		// A recycled view keeps its old background, so a row that is not focused must clear it;
		// resource 0 removes the background.
		if (position == focusedPosition) {
			convertView.setBackgroundResource(ThemeResources.listFocusedItem);
		} else {
			convertView.setBackgroundResource(0);
		}
		bindPlayResumeWidget(convertView, parent, recording);
		final RecordingState state = recording.getState();

		// These are the nine states that can avoid error mode in bindPlayResumeWidget. In any
		// other state the error status image is hidden, even when a failure reason is shown.
		final boolean allowBlinkingWidget = state == RecordingState.COMPLETELY_RESOLVED ||
				state == RecordingState.PARTIALLY_RESOLVED ||
				state == RecordingState.PENDING_NO_CONFLICT ||
				state == RecordingState.PENDING_WITH_CONFLICT ||
				state == RecordingState.IN_PROGRESS ||
				state == RecordingState.IN_PROGRESS_INCOMPLETE ||
				state == RecordingState.IN_PROGRESS_WITH_ERROR ||
				state == RecordingState.COMPLETED ||
				state == RecordingState.INCOMPLETE;

		TextView recordingProgressData = (TextView)convertView.findViewById(RecordingsViewIds.recordingProgressRemainsInfoTextView);
		// The current time is the reference for the remaining-time text, so the text is only as
		// fresh as the row's last bind.
		final Date recordingTime = new Date();
		final CharSequence progress = RecordingProgressFormatter.remainingText(getContext(), recording, recordingTime);

		// Visibility is read before and after the update to detect whether the progress line
		// appeared or disappeared; for example, GONE to VISIBLE sets changed1.
		int visibility = recordingProgressData.getVisibility();
		recordingProgressData.setVisibility(progress != null ? View.VISIBLE : View.GONE);

		changed1 = visibility != recordingProgressData.getVisibility();

		recordingProgressData.setText(progress);

		final View recordingErrorInfoLayout = convertView.findViewById(RecordingsViewIds.recordingErrorInformationsContainer);
		// The same before-and-after check for the error block, which sets sameErrorVisibility.
		int visibilityOfErrorInformationsContainer = recordingErrorInfoLayout.getVisibility();
		final CharSequence errorInfo = RecordingProgressFormatter.failureReason(convertView.getContext(), recording);
		if (errorInfo != null) {
			TextView recordingErrorInfo = (TextView)recordingErrorInfoLayout.findViewById(RecordingsViewIds.recordingErrorReasonTextView);
			View recordingErrorStatus = recordingErrorInfoLayout.findViewById(RecordingsViewIds.recordingErrorStateImageView);
			recordingErrorInfo.setText(errorInfo);
			recordingErrorStatus.setVisibility(allowBlinkingWidget ? View.VISIBLE : View.GONE);
			recordingErrorInfoLayout.setVisibility(View.VISIBLE);
		} else {
			recordingErrorInfoLayout.setVisibility(View.GONE);
		}

		sameErrorVisibility = visibilityOfErrorInformationsContainer == recordingErrorInfoLayout.getVisibility();

		// Example: progress text that has just appeared (GONE to VISIBLE) while the error block
		// stays GONE triggers requestLayout. If the error block changed as well, no request is
		// made here.
		if (changed1 && sameErrorVisibility) {
			parent.requestLayout();
		}

		return convertView;
	}

}
