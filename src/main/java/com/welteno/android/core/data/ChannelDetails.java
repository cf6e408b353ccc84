/*
 * Combines Recordable and Followable with channel logo, categories, description and stream URL
 * accessors.
 */
package com.welteno.android.core.data;

import com.welteno.ilite.multiroom.Followable;

public interface ChannelDetails extends Recordable, Followable {
    String getLogoUrl();
    String[] getCategories();
    String getDescription();
    String getStreamUrl();
}
