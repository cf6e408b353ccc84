package com.welteno.android.core.widgets;

/**
 * Just stub interface
 */
public interface Tagged {

}
