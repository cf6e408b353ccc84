package com.welteno.android.module.live;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.welteno.android.core.lazy.LazyMediaObjectAdapter;
import com.welteno.android.core.lazy.OnDataChangedListener;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.util.bitmap.ImageUtils;
import com.welteno.android.core.widgets.ServiceItemView;

import java.net.URI;

/**
 * Adapter used for building gridview instances.
 */
public class ServiceAssetAdapter extends LazyMediaObjectAdapter<RecordingItem>
{
    /**
     * Kept for creating new tiles in getView; the same context is also handed to the superclass.
     */
    private Context context;

    /**
     * Initializes adapter
     *
     * @param context required context instance
     * @param serviceAssets assets to show
     * @param dataChangedListener listener notified about loaded items
     */
    public ServiceAssetAdapter(Context context, AsyncResult<RecordingItem> serviceAssets,
        final OnDataChangedListener<RecordingItem> dataChangedListener) {
        super(context, serviceAssets ,dataChangedListener);
        this.context = context;
    }

    /**
     * Always three, whatever column count is passed in.
     */
    @Override
    protected int getSlotSize(int columnsCount)
    {
        return 3;
    }

    /**
     * Try to find the position of specified service asset in internal list
     * @param currentServiceAsset reference to service asset to find
     * @return position of specified service asset, -1 if not found
     */
    @Override
    public int getItemPosition(RecordingItem currentServiceAsset)
    {
        // Matching uses getId(), not the item reference, and the first match wins. A null argument
        // returns -1 without writing a log line.
        if (currentServiceAsset != null) {
            int index = 0;
            for (RecordingItem serviceItem: items) {
                if (serviceItem.getId().equals(currentServiceAsset.getId())) {
                    return index;
                }
                index++;
            }
            AppLog.w("ServiceAssetAdapter", "Service \"" + currentServiceAsset.getName() + "\"[" +
                currentServiceAsset.getId() + "] not found!");
        }
        return -1;
    }

    /**
     * Finishes an image load started by loadImage in getView. A null drawable changes nothing, so
     * the name label stays as the fallback.
     */
    @Override
    public void showImage(View v, int position, URI imageURI,
        BitmapDrawable bitmapDrawable)
    {
        if (bitmapDrawable != null) {
            final ServiceItemView simpleItem = (ServiceItemView) v;
            simpleItem.logo.setImageDrawable(bitmapDrawable);
            // INVISIBLE rather than GONE keeps the label's layout space, so the tile does not
            // resize when the logo arrives.
            simpleItem.nameView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Produces view which represents a tile in gridview. Called by system as
     * item need to be shown.
     *
     * @param position
     *            logo position in gridview
     * @param convertView
     *            view to reuse
     * @param parent
     *            parent container
     * @return a view which represents a tile in gridview
     */
    @Override
    public View getView(final int position, final View convertView,
        final ViewGroup parent) {
        ServiceItemView itemView;
        BitmapDrawable bitmapDrawable = null;
        if (convertView == null) {
            itemView = new LiveServiceLayout(context,
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else {
            itemView = (ServiceItemView) convertView;
            // A recycled view may still have a load pending for its previous position; cancelling
            // it stops a late image landing on this tile.
            cancelLoad(itemView);
        }
        // Clears the previous item's logo so a recycled tile shows no stale image while the new
        // one loads.
        itemView.logo.setImageDrawable(null);
        final RecordingItem serviceItem = items.get(position);
        itemView.serviceInfo = serviceItem;

        URI logoUri = null;
        if (itemView.serviceInfo.getLogo() != null) {
            final String imageUrl = ImageUtils.appendDensityCode(getContext().getResources().getDisplayMetrics(),
                serviceItem.getLogo());
            // Any failure while building the URI is swallowed. logoUri is then either the unsized
            // URI or null, and with null the tile shows its name.
            try {
                logoUri = URI.create(imageUrl);
                final ViewGroup.LayoutParams p = itemView.logo.getLayoutParams();
                // The size hint is added only for fixed positive sizes; MATCH_PARENT (-1) and
                // WRAP_CONTENT (-2) fall through and the plain URI is used.
                if (p.height > 0 && p.width > 0) {
                    logoUri = BitmapDrawableProvider.withDesiredSize(logoUri, p.width, p.height, true);
                }
            }
            catch (Throwable t) {
                // ignore
            }
        }

        if (logoUri != null) {
            // A cached bitmap is shown at once; otherwise an async load starts and showImage
            // completes it later.
            bitmapDrawable = loadBitmap(logoUri);
            if (bitmapDrawable == null) {
                loadImage(itemView, position, logoUri);
            } else {
                itemView.logo.setImageDrawable(bitmapDrawable);
            }
        }
        // Do not show name field if logo is available
        // Show name field otherwise
        itemView.nameView.setVisibility(bitmapDrawable != null
            ? View.INVISIBLE : View.VISIBLE);
        itemView.nameView.setText(itemView.serviceInfo.getName());

        return itemView;
    }
}
