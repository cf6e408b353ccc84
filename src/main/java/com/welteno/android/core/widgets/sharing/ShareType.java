/*
 * The three kinds of share action: none, photo post or status update.
 */
package com.welteno.android.core.widgets.sharing;

enum ShareType {
    NONE, POST_PHOTO, POST_STATUS_UPDATE
}
