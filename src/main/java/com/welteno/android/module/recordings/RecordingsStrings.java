/*
 * Public static int constants, each copied from the R.string field of the same name in this
 * package's R, so recordings code can refer to its text ids through one class. The class has no
 * methods and no state beyond these constants. Nothing here loads or formats text; that happens
 * wherever an id is later resolved.
 */
package com.welteno.android.module.recordings;

/**
 * String resource ids from this package's R, under the same names the generated class uses: the texts of
 * the recordings list, its popups and the recordings player.
 */
public final class RecordingsStrings {

	/**
	 * Generic button labels for close, no and yes. Nothing here ties them to a particular popup,
	 * so one id can serve several dialogs.
	 */
	public final static int button_close                                                 = R.string.button_close;
	public final static int button_no                                                    = R.string.button_no;
	public final static int button_yes                                                   = R.string.button_yes;
	public final static int dashboard_recordings                                         = R.string.dashboard_recordings;
	public final static int error_message_no_access_to_decoder                           = R.string.error_message_no_access_to_decoder;
	/**
	 * The hgm_ ids come in title and message pairs. The device-limit title has no _recordings
	 * suffix while its message does, so callers must pick each half by its own name.
	 */
	public final static int hgm_error_channel_not_available_message_recordings           = R.string.hgm_error_channel_not_available_message_recordings;
	public final static int hgm_error_channel_not_available_title_recordings             = R.string.hgm_error_channel_not_available_title_recordings;
	public final static int hgm_error_device_limit_message_recordings                    = R.string.hgm_error_device_limit_message_recordings;
	public final static int hgm_error_device_limit_title                                 = R.string.hgm_error_device_limit_title;
	public final static int recordings_extended_info_rating                              = R.string.recordings_extended_info_rating;
	/**
	 * Six failure-reason ids form a grid: the planned or recording state, crossed with
	 * insufficient disk space, stopped by user or other. A caller picks one by both the state and
	 * the reason.
	 */
	public final static int recordings_failure_reason_planned_insufficient_disk_space    = R.string.recordings_failure_reason_planned_insufficient_disk_space;
	public final static int recordings_failure_reason_planned_other                      = R.string.recordings_failure_reason_planned_other;
	public final static int recordings_failure_reason_planned_stopped_by_user            = R.string.recordings_failure_reason_planned_stopped_by_user;
	public final static int recordings_failure_reason_recording_insufficient_disk_space  = R.string.recordings_failure_reason_recording_insufficient_disk_space;
	public final static int recordings_failure_reason_recording_other                    = R.string.recordings_failure_reason_recording_other;
	public final static int recordings_failure_reason_recording_stopped_by_user          = R.string.recordings_failure_reason_recording_stopped_by_user;
	/**
	 * Five filter labels: all, not viewed, recorded, scheduled and viewed. They are listed
	 * alphabetically, and their order here implies nothing about how the filters are shown.
	 */
	public final static int recordings_filter_all                                        = R.string.recordings_filter_all;
	public final static int recordings_filter_not_viewed                                 = R.string.recordings_filter_not_viewed;
	public final static int recordings_filter_recorded                                   = R.string.recordings_filter_recorded;
	public final static int recordings_filter_scheduled                                  = R.string.recordings_filter_scheduled;
	public final static int recordings_filter_viewed                                     = R.string.recordings_filter_viewed;
	public final static int recordings_remains                                           = R.string.recordings_remains;
	/**
	 * The removal texts come in sets of header, body, success and failure, one set for cancel and
	 * one for delete.
	 */
	public final static int recordings_removal_cancel_body                               = R.string.recordings_removal_cancel_body;
	public final static int recordings_removal_cancel_failure                            = R.string.recordings_removal_cancel_failure;
	public final static int recordings_removal_cancel_header                             = R.string.recordings_removal_cancel_header;
	public final static int recordings_removal_cancel_success                            = R.string.recordings_removal_cancel_success;
	public final static int recordings_removal_delete_body                               = R.string.recordings_removal_delete_body;
	public final static int recordings_removal_delete_failure                            = R.string.recordings_removal_delete_failure;
	public final static int recordings_removal_delete_header                             = R.string.recordings_removal_delete_header;
	public final static int recordings_removal_delete_success                            = R.string.recordings_removal_delete_success;
	/**
	 * The series removal set has a header, a body and two button labels, for all episodes or the
	 * nearest episode, in place of success and failure texts.
	 */
	public final static int recordings_removal_series_all_episodes_button                = R.string.recordings_removal_series_all_episodes_button;
	public final static int recordings_removal_series_body                               = R.string.recordings_removal_series_body;
	public final static int recordings_removal_series_header                             = R.string.recordings_removal_series_header;
	public final static int recordings_removal_series_nearest_episode_button             = R.string.recordings_removal_series_nearest_episode_button;
	/**
	 * Each sort key (channel, genre, name or time) has a full label and a _short variant, giving
	 * eight ids, so a new key would need both.
	 */
	public final static int recordings_sort_by_channel                                   = R.string.recordings_sort_by_channel;
	public final static int recordings_sort_by_channel_short                             = R.string.recordings_sort_by_channel_short;
	public final static int recordings_sort_by_genre                                     = R.string.recordings_sort_by_genre;
	public final static int recordings_sort_by_genre_short                               = R.string.recordings_sort_by_genre_short;
	public final static int recordings_sort_by_name                                      = R.string.recordings_sort_by_name;
	public final static int recordings_sort_by_name_short                                = R.string.recordings_sort_by_name_short;
	public final static int recordings_sort_by_time                                      = R.string.recordings_sort_by_time;
	public final static int recordings_sort_by_time_short                                = R.string.recordings_sort_by_time_short;
	/**
	 * These last two names also appear in the id classes of other modules, but here they resolve
	 * through this package's R.
	 */
	public final static int registration_decoder_not_detected                            = R.string.registration_decoder_not_detected;
	public final static int select_category                                              = R.string.select_category;

}
