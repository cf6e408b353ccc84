/*
 * Decides which action controls are shown for a channel's recording item and returns each
 * decision, so the caller can count the shown controls. Play and preview are shown only when
 * RecordingUtils resolves a source for the item under the stored runtime configuration and source
 * type. The accessory uses the same test but becomes invisible instead of gone. Follow-on depends
 * on STB or internet sources, and favourite depends only on having both an item and a favourites
 * manager. A Parcel receives the source type as a string, then the runtime configuration.
 */
package com.welteno.android.core.epg.service_assets;

import android.os.Parcel;
import android.view.View;
import android.widget.ImageButton;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.util.FavoritesManager;
import com.welteno.android.core.widgets.ImageToggleButton;

import java.util.Set;

import junit.framework.Assert;

public class BasicServiceAssetButtonsStrategy implements IServiceAssetButtonsStrategy {

    private RuntimeConfiguration runtimeConfiguration;

    private SourceType sourceType;

    /**
     * Android uses this creator to rebuild instances from a Parcel, and it has to read the values
     * in the order writeToParcel writes them.
     */
    public static final Creator<BasicServiceAssetButtonsStrategy> CREATOR = new ServiceAssetButtonsStrategyCreator();

    public BasicServiceAssetButtonsStrategy(RuntimeConfiguration runtimeConfiguration, SourceType sourceType) {
        // A null configuration fails at once with a junit assertion error. A null source type is
        // accepted.
        Assert.assertNotNull("RuntimeConfiguration cannot be null!", runtimeConfiguration);
        this.runtimeConfiguration = runtimeConfiguration;
        this.sourceType = sourceType;
    }

    /**
     * Shared by play and preview. A null button is left untouched and reports false; a null item
     * hides the button with GONE.
     */
    private boolean updateButtonVisibility(View button, RecordingItem item) {
        boolean active = false;
        if (button != null) {
            if (item != null) {
                active = RecordingUtils.resolveItemSource(runtimeConfiguration, item, sourceType) != null;
            }
            button.setVisibility(active ? View.VISIBLE : View.GONE);
        }
        return active;
    }

    @Override
    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public boolean updateAccessoryVisibility(View accessory, RecordingItem item) {
        boolean active = false;
        if (accessory != null) {
            if (item != null) {
                active = RecordingUtils.resolveItemSource(runtimeConfiguration, item, sourceType) != null;
            }
            // INVISIBLE keeps the accessory's space in the layout, whereas the buttons use GONE
            // and give theirs up.
            accessory.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        }
        return active;
    }

    @Override
    public boolean updatePlayButton(ImageButton playButton, RecordingItem item) {
        return updateButtonVisibility(playButton, item);
    }

    @Override
    public boolean updateFavoriteButton(ImageToggleButton favoriteButton, RecordingItem item, FavoritesManager favoritesManager) {
        boolean active = false;
        if (favoriteButton != null) {
            // Active needs both inputs, which keeps the calls on the next line from running on
            // null.
            if (favoritesManager != null && item != null) {
                active = true;
            }
            // The favourite check is keyed by the channel id as a string, so channel 42 is looked
            // up as "42". An inactive button is unchecked.
            favoriteButton.setChecked(active ? favoritesManager.isFavorite(String.valueOf(item.getChannelId())) : false);
            favoriteButton.setVisibility(active ? View.VISIBLE : View.GONE);
        }
        return active;
    }

    @Override
    public boolean updatePreviewButton(ImageButton previewButton, RecordingItem item) {
        return updateButtonVisibility(previewButton, item);
    }

    @Override
    public boolean updateFollowOnButton(ImageButton followOnTVButton, RecordingItem item) {
        boolean active = false;
        if (followOnTVButton != null) {
            if (item != null) {
                Set<MediaSource> stbSources = item.getSourcesByType(SourceType.STB);
                Set<MediaSource>  internetSources = item.getSourcesByType(SourceType.INTERNET);
                Set<MediaSource>  internetRtspSources = item.getSourcesByType(SourceType.INTERNET_RTSP);
                // The stored source type plays no part here: the button shows if any one of the
                // three source sets is non-null and non-empty.
                active = stbSources != null && !stbSources.isEmpty() ||
                        internetSources != null && !internetSources.isEmpty() ||
                        internetRtspSources != null && !internetRtspSources.isEmpty();
            }
            followOnTVButton.setVisibility(active ? View.VISIBLE : View.GONE);
        }
        return active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null source type is written as a null string.
        dest.writeString(sourceType != null ? sourceType.toString() : null);
        dest.writeParcelable(runtimeConfiguration, flags);
    }
}
