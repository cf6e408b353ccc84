/*
 * Sets the rules that decide which action controls a channel row shows. Each update method sets
 * the given view's visibility for an item and returns whether that control counts as shown.
 * Because it extends Parcelable, a strategy can be stored in a Parcel or a Bundle.
 */
package com.welteno.android.core.epg.service_assets;

import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.util.FavoritesManager;
import com.welteno.android.core.widgets.ImageToggleButton;

public interface IServiceAssetButtonsStrategy extends Parcelable {

    public void setSourceType(SourceType sourceType);
    public boolean updateAccessoryVisibility(View accessory, RecordingItem item);
    public boolean updatePlayButton(ImageButton playButton, RecordingItem item);
    public boolean updateFavoriteButton(ImageToggleButton favoriteButton, RecordingItem item, FavoritesManager favoritesManager);
    public boolean updatePreviewButton(ImageButton previewButton, RecordingItem item);
    public boolean updateFollowOnButton(ImageButton followOnTVButton, RecordingItem item);
}
