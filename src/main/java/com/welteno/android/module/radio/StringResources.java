package com.welteno.android.module.radio;

/**
 * String resource ids from this package's R, under the same names the generated class uses: the
 * texts of the radio screen, its service notification and its follow-on-TV toasts.
 */
public final class StringResources {

	public final static int all_channels               = R.string.all_channels;
	public final static int container_name_prefix      = R.string.container_name_prefix;
	public final static int dashboard_radio            = R.string.dashboard_radio;
	public final static int error_cannot_be_played     = R.string.error_cannot_be_played;
	public final static int error_no_access_to_decoder = R.string.error_no_access_to_decoder;
	public final static int follow_on_tv_failure       = R.string.follow_on_tv_failure;
	public final static int follow_on_tv_not_supported = R.string.follow_on_tv_not_supported;
	public final static int follow_on_tv_success       = R.string.follow_on_tv_success;
	public final static int notification_radio_name    = R.string.notification_radio_name;
	public final static int notification_radio_started = R.string.notification_radio_started;
	public final static int playing                    = R.string.playing;
	public final static int radio_error_body           = R.string.radio_error_body;
	public final static int radio_error_body_no_mpeg   = R.string.radio_error_body_no_mpeg;
	public final static int select_category            = R.string.select_category;
	public final static int select_decoder_radio       = R.string.select_decoder_radio;
}
