/*
 * Looks up one recording by the asset's channel id, waits for the lookup window to yield an item
 * with a playable source, then starts the preview once and tears itself down. The constructor
 * opens a WindowWatcher that reports back here, and every window callback ends in deliverResult,
 * which either keeps waiting or finishes through release. The activity's pendingPreview field
 * decides whether this lookup is still current.
 */
package com.welteno.android.core.epg;

import android.content.Intent;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.media.window.AssetWindow;
import com.welteno.android.core.media.window.AssetWindowListener;
import com.welteno.android.core.media.window.WindowWatcher;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

class AssetLoadListener implements AssetWindowListener {
    private WeakReference<AServiceAssetPreviewActivity> activityRef;
    private Intent intent;
    private WindowWatcher<RecordingItem> loader;
    private SourceType sourceType;

    public AssetLoadListener(AServiceAssetPreviewActivity activity, Intent intent, RecordingItem asset, SourceType sourceType) {
        this.intent = intent;
        this.sourceType = sourceType;
        this.activityRef = new WeakReference<>(activity);
        // The lookup id is whatever asset.getChannelId() returns, and the set holds just that one
        // value, passed with 0 and 1.
        RecordingQuery query = RecordingService.getInstance(activity.getApplicationContext()).getRecordings();
        Set ids = new HashSet<>();
        ids.add(asset.getChannelId());
        // A callback that reaches deliverResult before this assignment finds loader null and
        // releases instead of previewing.
        this.loader = new WindowWatcher<>(query.loadByIds(ids, 0, 1), 0, this);
    }

    private void release() {
        this.intent = null;
        this.sourceType = null;
        // Read before the ref is cleared below, so the pendingPreview check can still reach the
        // activity.
        AServiceAssetPreviewActivity activity = this.activityRef.get();
        // loader doubles as the released flag; close errors are swallowed and finally nulls it, so
        // teardown completes.
        if (this.loader != null) {
            try {
                this.loader.close();
            } catch (Throwable th) {
            } finally {
                this.loader = null;
            }
            this.activityRef.clear();
        }
        // Clears the slot only if it still points here, leaving a newer lookup untouched.
        if (activity != null && activity.pendingPreview == this) {
            activity.pendingPreview = null;
        }
    }

    private void deliverResult(RecordingItem currentAsset) {
        AServiceAssetPreviewActivity activity = this.activityRef.get();
        if (activity == null || this.loader == null) {
            release();
            return;
        }
        // A null item, or one with no resolvable source, keeps the watcher open for a later
        // callback.
        if (currentAsset != null) {
            SourceType sourceType = this.sourceType;
            MediaSource source = RecordingUtils.resolveItemSource(activity.configuration, currentAsset, sourceType);
            if (source != null) {
                // Once a source resolves the lookup ends: the preview starts only if this lookup
                // is still current, but release runs either way.
                if (activity.pendingPreview == this) {
                    activity.startPreview(this.intent, currentAsset, source);
                }
                release();
            }
        }
    }

    @Override // com.welteno.android.core.media.window.AssetWindowListener
    public void onWindowOpened(AssetWindow assetWindow) {
        RecordingItem item = (RecordingItem) assetWindow.getCurrent();
        deliverResult(item);
    }

    /**
     * Moving and moved both end in deliverResult with the new item.
     */
    @Override // com.welteno.android.core.media.window.AssetWindowListener
    public void onWindowMoving(AssetWindow assetWindow, Identifiable oldItem, Identifiable newItem) {
        onItemFailed(assetWindow, (RecordingItem) oldItem, (RecordingItem) newItem);
    }

    public void onItemChanged(AssetWindow<RecordingItem> assetWindow, RecordingItem oldItem, RecordingItem newItem) {
        deliverResult(newItem);
    }

    @Override // com.welteno.android.core.media.window.AssetWindowListener
    public void onWindowMoved(AssetWindow assetWindow, Identifiable oldItem, Identifiable newItem) {
        onItemChanged(assetWindow, (RecordingItem) oldItem, (RecordingItem) newItem);
    }

    public void onItemFailed(AssetWindow<RecordingItem> assetWindow, RecordingItem oldItem, RecordingItem newItem) {
        deliverResult(newItem);
    }
}
