/*
 * Contract the popup uses to report the device a user picked.
 */
package com.welteno.android.core.widgets.stbselection;

import com.welteno.android.core.registration.UpnpDevice;

public interface SelectionCallback {

    void onSelected(UpnpDevice stb);
}
