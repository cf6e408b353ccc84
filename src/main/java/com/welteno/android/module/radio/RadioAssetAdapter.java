/*
 * Backs a list of radio channels. Each row shows the channel's id as its name, a logo loaded
 * through the inherited bitmap loader, a checked state for the selected position, and a progress
 * bar while loading. The list is copied at construction, so later changes to the caller's list are
 * not seen. showProgress, hideProgress and setSelectedPosition only change fields, and rows show
 * the change the next time getView binds them.
 */
package com.welteno.android.module.radio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.lazy.LazyBitmapAdapter;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.util.bitmap.ImageUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class RadioAssetAdapter extends LazyBitmapAdapter {

    /**
     * Copy of the constructor's list; getAsset throws IndexOutOfBoundsException for a position
     * outside it.
     */
    private ArrayList<ChannelDetails> assets;
    /**
     * -1 checks no row, since positions start at 0.
     */
    private int selectedPosition = -1;
    private boolean loading = false;
    private Bitmap defaultLogo = null;

    public RadioAssetAdapter(Context aContext, List<ChannelDetails> anAssets) {

        super(aContext);
        // Decoded once per adapter and shown in every row whose logo drawable is not available.
        defaultLogo = BitmapFactory.decodeResource(aContext.getResources(),
                DrawableResources.icon_radio);
        assets = new ArrayList<ChannelDetails>(anAssets);
    }

    @Override
    protected int getSlotSize(int aPosition) {

        return 3;
    }

    @Override
    protected void showImage(View aView, int aPosition, URI anURI, BitmapDrawable aDrawable) {

        // A null drawable leaves whatever logo getView already set in place.
        if (aDrawable != null) {

            ImageView logoLabel = (ImageView) aView.findViewById(ViewIds.radioAssetLogo);
            logoLabel.setImageDrawable(aDrawable);
        }
    }

    public ChannelDetails getAsset(int aPosition) {

        return assets.get(aPosition);
    }

    public void showProgress() {

        loading = true;
    }

    public void setSelectedPosition(int aPosition) {

        selectedPosition = aPosition;
    }

    public void hideProgress() {

        loading = false;
    }

    @Override
    public int getCount() {

        return assets.size();
    }

    @Override
    public Object getItem(int position) {

        return getAsset(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View aView, ViewGroup parent) {

        cancelLoad(aView);

        if (aView == null) {

            aView = new RadioListItemView(parent.getContext());
        }

        RadioListItemView listItemView = (RadioListItemView) aView;
        // Reset first because a recycled view keeps the checked state of the row it showed before.
        listItemView.setChecked(false);

        if (position == selectedPosition) {

            listItemView.setChecked(true);
        } else {

            aView.findViewById(ViewIds.radioAssetProgressbar).setVisibility(View.INVISIBLE);
        }

        ChannelDetails asset = getAsset(position);

        if (asset != null) {

            // The progress bar is visible only on the selected row while loading is true; every
            // other row hides it.
            if (position == selectedPosition && loading) {

                aView.findViewById(ViewIds.radioAssetProgressbar).setVisibility(View.VISIBLE);
            } else {

                aView.findViewById(ViewIds.radioAssetProgressbar).setVisibility(View.INVISIBLE);
            }

            TextView nameLabel = (TextView) aView.findViewById(ViewIds.radioAssetName);
            String name = asset.getId();
            nameLabel.setText(name);
            ImageView logoLabel = (ImageView) aView.findViewById(ViewIds.radioAssetLogo);
            BitmapDrawable bitmapDrawable = null;
            // The logo lookup uses the logo URL, not the displayed title.
            name = asset.getLogoUrl();

            if (logoLabel != null) {

                // When appendDensityCode returns null, no load is tried and the default logo is
                // used.
                String densityPostfix = ImageUtils.appendDensityCode(getContext().getResources()
                        .getDisplayMetrics(), name);

                if (densityPostfix != null) {

                    try {

                        URI logoURI = URI.create(densityPostfix);

                        ViewGroup.LayoutParams layout = logoLabel.getLayoutParams();

                        // A size hint is added only for fixed pixel sizes; MATCH_PARENT (-1) and
                        // WRAP_CONTENT (-2) are negative and skip it.
                        if (layout.width > 0 && layout.height > 0) {

                            logoURI = BitmapDrawableProvider.withDesiredSize(logoURI,
                                    layout.width, layout.height, true);
                        }
                        // When loadBitmap gives null, loadImage is handed this view, position and
                        // URI, and showImage later receives the drawable for them.
                        bitmapDrawable = loadBitmap(logoURI);

                        if (bitmapDrawable == null) {

                            loadImage(aView, position, logoURI);
                        }
                    } catch (Throwable e) {
                        // the default logo is shown instead
                    }
                }
                logoLabel.setImageDrawable(bitmapDrawable);
            }

            // A null drawable, from a failed or pending load, falls back to the default logo.
            if (bitmapDrawable != null) {

                logoLabel.setImageDrawable(bitmapDrawable);
            } else {

                logoLabel.setImageBitmap(defaultLogo);
            }
        } else {

            // A null list entry shows an empty name and keeps whatever logo the recycled view had.
            TextView nameLabel = (TextView) aView.findViewById(ViewIds.radioAssetName);
            nameLabel.setText("");
        }

        return aView;
    }

}
