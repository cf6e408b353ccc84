/*
 * Holds the parameters of one view command, which is handed whole to the native view update and
 * execute calls.
 */
package com.welteno.ilite.jni;

public class AMCVIEWCommand {
	public int type;
	public String filter;
	public String search_criteria;
	public String sort_criteria;
	/**
	 * index of first object to return
	 */
	public int starting_index;
	/**
	 * number of objects to return
	 */
	public int requested_count;
	public int flags;
    
    /**
     * Arguments arrive as search, sort, then filter rather than in field order, so the filter goes
     * fourth.
     */
    public AMCVIEWCommand(final int type_, final String search_criteria_, final String sort_criteria_,
            final String filter_, final int starting_index_, final int requested_count_, final int flags_) {
        type = type_;
        search_criteria = search_criteria_;
        sort_criteria = sort_criteria_;
        filter = filter_;
        starting_index = starting_index_;
        requested_count = requested_count_;
        flags = flags_;
    }
}
