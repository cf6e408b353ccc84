/*
 * Feeds an expandable list of radio channels. Each channel is a group row with a name, a logo and
 * a play/stop button, and each group has exactly one child row, which the PlayCallback fills.
 * setAssets replaces the whole channel list with a copy and refreshes the rows. The selected
 * channel and the playing flag decide which row shows the stop icon the next time rows are drawn.
 * Logos go through the lazy bitmap base class: a drawable returned by loadBitmap is used at once,
 * otherwise loadImage is started for the row, and showImage puts a delivered bitmap on the logo
 * view.
 */
package com.welteno.android.module.radio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.lazy.LazyBitmapExpandableAdapter;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.util.bitmap.ImageUtils;
import com.welteno.android.module.radio.DrawableResources;
import com.welteno.android.module.radio.LayoutIds;
import com.welteno.android.module.radio.RadioLoadException;
import com.welteno.android.module.radio.ViewIds;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class RadioAdapter extends LazyBitmapExpandableAdapter {

    /**
     * Package-private so PlayClickListener logs under the same tag.
     */
    static final String TAG = RadioAdapter.class.getSimpleName();

    /**
     * Decoded once in the constructor and shown whenever a row has no logo drawable.
     */
    private Bitmap defaultLogo = null;
    private Context context;
    /**
     * The adapter's own copy of the channels; an index into it is the group position used by every
     * group method.
     */
    private List<ChannelDetails> assets;
    private ChannelDetails selectedAsset;
    private boolean playing;
    /**
     * Package-private because PlayClickListener calls play on it directly.
     */
    PlayCallback callback;

    public RadioAdapter(Context context, PlayCallback callback) {
        super(context);
        this.context = context;
        this.assets = new ArrayList<ChannelDetails>();
        this.callback = callback;
        this.defaultLogo = BitmapFactory.decodeResource(context.getResources(), DrawableResources.icon_radio);
    }

    @Override
    protected int getSlotSize(int i) {
        return 3;
    }

    @Override
    protected void showImage(View view, int position, URI uri, BitmapDrawable bitmap) {
        // A null bitmap leaves the view as it is, so the default logo set in getGroupView stays
        // visible.
        if (bitmap != null) {
            ImageView imageView;
            imageView = (ImageView) view.findViewById(ViewIds.radioAssetLogo);
            imageView.setImageDrawable(bitmap);
        }
    }


    public void setSelectedAsset(ChannelDetails selectedAsset) {
        this.selectedAsset = selectedAsset;
    }

    public void setAssets(List<ChannelDetails> assets) {
        // Copying means later changes to the caller's list do not reach the adapter; the refresh
        // redraws rows for the new list.
        this.assets = new ArrayList<ChannelDetails>(assets);
        notifyDataSetChanged();
    }

    /**
     * No refresh is triggered here, so the play/stop icons change only when rows are next drawn.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Returns the first position whose channel equals the argument or has the same id ignoring
     * case. For example, ids ["Jazz", "Rock"] and an argument with id "rock" give 1. If nothing
     * matches, RadioLoadException is thrown with the id in its message.
     */
    public int indexOf(ChannelDetails asset) throws RadioLoadException {
        int position = 0;
        for (ChannelDetails a : assets) {
            if (a.equals(asset)) {
                return position;
            }
            if (a.getId().equalsIgnoreCase(asset.getId())) {
                return position;
            }
            position++;
        }
        throw new RadioLoadException(asset.getId() + " not found!");
    }

    public ChannelDetails getAsset(int position) {
        // ArrayList.get throws IndexOutOfBoundsException for a position outside the current list;
        // selectAsset shares this.
        return assets.get(position);
    }

    public void selectAsset(int position) {
        setSelectedAsset(assets.get(position));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No child data object exists; the child row's content comes entirely from the callback.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; inflation happens only when the list has none to offer.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutIds.expandlist_child_item, null);
        }
        // The callback receives only the view, not the group position, so it fills every child the
        // same way.
        callback.bindChildView(convertView);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child row per channel.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return assets.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return assets.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
       
    	// Drops any pending logo load for the recycled row before it is rebound to another
    	// channel.
    	cancelLoad(convertView);
        ChannelDetails group = (ChannelDetails) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutIds.expandlist_group_item, null);
        }
        ImageButton playStopButton = (ImageButton) convertView.findViewById(ViewIds.radioPlayStopButton);

        // Reset to play on every bind because the view may be recycled from the row that showed
        // stop.
        playStopButton.setImageResource(DrawableResources.ico_play);

        if (selectedAsset != null) {
            // The stop icon needs an exact id match with the selected channel and playing set. For
            // example, selected "Jazz" while playing shows stop only on the "Jazz" row, and every
            // row shows play when playing is false. Unlike indexOf, this comparison is
            // case-sensitive.
            if (group.getId().equals(selectedAsset.getId())) {
                if (playing) {
                    playStopButton.setImageResource(DrawableResources.ico_stop);
                }
            }
        }
        ImageView imageView;
        // A new listener on each bind, so a click carries the position the row holds now rather
        // than the one from an earlier use of the view.
        playStopButton.setOnClickListener(new PlayClickListener(this, groupPosition));
        TextView assetName = (TextView) convertView.findViewById(ViewIds.radioAssetName);
        // The row's label is the channel id.
        assetName.setText(group.getId());
        BitmapDrawable drawable = null;
        imageView = (ImageView) convertView.findViewById(ViewIds.radioAssetLogo);
        
        // The logo URL comes from getLogoUrl(), not from the title.
        String url = group.getLogoUrl();
        if(imageView != null){
        	// The density-adjusted URL may be null, in which case no load is attempted and the
        	// default logo is used.
        	url = ImageUtils.appendDensityCode(getContext().getResources().getDisplayMetrics(), url); 
        	if(url != null){
        		try {
        			URI uri = URI.create(url);
        			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        			// Only a fixed positive size is passed on; MATCH_PARENT (-1) and WRAP_CONTENT
        			// (-2) fail the check. A 96x96 logo view asks the provider for a 96x96 bitmap,
        			// while a wrap_content view keeps the plain URI.
        			if (layoutParams.width > 0 && layoutParams.height > 0) {
        				uri = BitmapDrawableProvider.withDesiredSize(uri, layoutParams.width, layoutParams.height,true);
        			}
        			// A drawable available now is shown directly; a null result starts an
        			// asynchronous load bound to this row and position.
        			drawable = loadBitmap(uri);
        			if (drawable == null) {
        				loadImage(convertView, groupPosition, uri);
        	
        			}
        		} catch (Throwable t) {
        			// the default logo is shown instead
        		}
        	}
        	 
        	imageView.setImageDrawable(drawable);
        }
    	
        if(drawable != null){
        	imageView.setImageDrawable(drawable);	
        }else{
        	// While a load is pending the default logo fills the slot until showImage replaces it.
        	imageView.setImageBitmap(defaultLogo);
        	
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
