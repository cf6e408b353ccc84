/*
 * Declares an empty listener interface with no methods.
 */
package com.welteno.android.module.epg;

public interface EpgEventListener {
}
