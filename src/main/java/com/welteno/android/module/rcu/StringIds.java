/*
 * Public int constants, each copied from the R.string field of the same name in this package's R.
 * The class declares no constructor and holds only these static ids.
 */
package com.welteno.android.module.rcu;

/**
 * String ids of the remote-control module, from this package's R: the texts of its popups, its
 * dashboard label and the labels of the application shortcuts.
 */
public final class StringIds {
    public static final int error_message_no_access_to_decoder = R.string.error_message_no_access_to_decoder;
    public static final int not_implemented_yet = R.string.not_implemented_yet;
    public static final int rcu_module_label = R.string.rcu_module_label;
    public static final int registration_decoder_not_detected = R.string.registration_decoder_not_detected;
    public static final int select_decoder_rcu = R.string.select_decoder_rcu;

    /**
     * The thirteen ids from here on label application shortcuts; this class only supplies the ids
     * and ties none of them to the application it starts.
     */
    public static final int you_tube = R.string.you_tube;
    public static final int box_vod = R.string.box_vod;
    public static final int net_vod = R.string.net_vod;
    public static final int recordings = R.string.recordings;
    public static final int wimp = R.string.wimp;
    public static final int radio = R.string.radio;
    public static final int top_programs = R.string.top_programs;
    public static final int epg_search = R.string.epg_search;
    public static final int epg_grid = R.string.epg_grid;
    public static final int epg_list = R.string.epg_list;
    public static final int portal = R.string.portal;
    public static final int game = R.string.game;
    public static final int invoices = R.string.invoices;
}
