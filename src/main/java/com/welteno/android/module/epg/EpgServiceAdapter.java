/*
 * Adapts a lazily loaded list of service items into EPG rows showing the channel name or logo and
 * the present event's start time, title and progress. Only the row at selectedPosition gets live,
 * preview, follow-on-TV and favorite handlers through bindLayout; other rows have their action
 * buttons switched off and are not clickable. Clicks go to listeners set by the owner. Logos come
 * from the lazy adapter's cache or from an asynchronous load that ends in showImage.
 */
package com.welteno.android.module.epg;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.data.ScheduleResult;
import com.welteno.android.core.lazy.LazyMediaObjectAdapter;
import com.welteno.android.core.lazy.OnDataChangedListener;
import com.welteno.android.core.util.FavoritesManager;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.util.bitmap.ImageUtils;
import com.welteno.android.core.widgets.TimeProgressUtils;
import com.welteno.android.module.epg.listeners.EpgActionHandler;

import java.net.URI;
import java.util.Set;

public class EpgServiceAdapter extends LazyMediaObjectAdapter<RecordingItem> {
    /**
     * Index of the row whose buttons are active; -1 means none, and clicking the selected row
     * resets it to -1.
     */
    int selectedPosition = -1;
    FavoritesManager favorites;
    EpgActionHandler previewListener;
    private RuntimeConfiguration runtimeConfiguration;
    private SourceType sourceType;
    LiveButtonListener liveListener;
    private int layoutResId;
    FollowOnTvListener followOnTvListener;

    public EpgServiceAdapter(final Context ctx, int layoutResId, RuntimeConfiguration config,
    		AsyncResult<RecordingItem> incFotos, OnDataChangedListener<RecordingItem> updateListener, 
    		FavoritesManager favorites, SourceType sourceType) {
        super(ctx, incFotos, updateListener);
        this.favorites = favorites;
        this.runtimeConfiguration = config;
        this.sourceType = sourceType;
        this.layoutResId = layoutResId;
    }

    /**
     * Every row reports a slot size of 3 to the lazy adapter base class.
     */
    @Override
    protected int getSlotSize(int position) {
    	return 3;
    }

    /**
     * A row has live playback when a source resolves for the adapter's source type. It offers
     * follow-on-TV when the item has any STB, internet or RTSP source. The live and preview
     * handlers are set together, and only when live is available.
     */
    private void bindLayout(final EpgServiceLayout epgServiceLayout, final RecordingItem item) {
    	boolean haslive = RecordingUtils.resolveItemSource(runtimeConfiguration, item, sourceType) != null;
		Set<MediaSource> stbSources = item != null ? item.getSourcesByType(SourceType.STB) : null;
    	Set<MediaSource> webTVSources = item != null ? item.getSourcesByType(SourceType.INTERNET) : null;
    	Set<MediaSource> rtspSources = item != null ? item.getSourcesByType(SourceType.INTERNET_RTSP) : null;
    	boolean followOnTV = stbSources != null && !stbSources.isEmpty() || webTVSources != null && !webTVSources.isEmpty()
    			|| rtspSources != null && !rtspSources.isEmpty();
    	
    	if (haslive) {
    		epgServiceLayout.getLiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Listeners are read at click time, so a listener set after binding still
                    // receives the click.
                    if (liveListener != null) {
                        liveListener.onLiveButtonClick(epgServiceLayout.getLiveButton(), item);
                    }   
                }
            });
    		epgServiceLayout.getPreviewButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (previewListener != null) {
                        previewListener.onItemClicked(epgServiceLayout.getPreviewButton(), item);
                    }   
                }
            });
    	}

		if (followOnTV) {
			epgServiceLayout.getFollowOnTVButton().setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                if (followOnTvListener != null) {
	                    followOnTvListener.onFollowOnTvClick(epgServiceLayout.getFollowOnTVButton(), item);
	                }
	            }
		    });
		}
    	
    	final ImageButton favoritesButton = epgServiceLayout.getFavoritesButton();
    	// Favorites are keyed by the item's channel id as a string, so channel 7 is stored as "7".
    	if (favorites.isFavorite(String.valueOf(item.getChannelId()))) {
    		favoritesButton.setImageResource(DrawableIds.ico_fav_2);	
    	}
		else {
			favoritesButton.setImageResource(DrawableIds.ico_fav_1);	
		}
    	// Re-checks the stored favorite state instead of trusting the icon, then toggles the
    	// favorite and swaps the icon to match.
    	favoritesButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	if (favorites.isFavorite(String.valueOf(item.getChannelId()))) {
	        		favorites.removeFavorite(String.valueOf(item.getChannelId()));
					favoritesButton.setImageResource(DrawableIds.ico_fav_1);					
				}
				else {
	        		favorites.addFavorite(String.valueOf(item.getChannelId()));
					favoritesButton.setImageResource(DrawableIds.ico_fav_2);					
				}
	        }
	     });
    	
    	// Clicking the row itself clears the selection and rebinds all rows, which turns its
    	// buttons off again.
    	epgServiceLayout.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			selectedPosition = -1;
    			notifyDataSetChanged();
    		}
    		
    	});
    	epgServiceLayout.updateActionButtons(true, haslive, followOnTV);
    }
    
    @Override
    protected void showImage(View view, int slotSize, URI imageUri, BitmapDrawable bitmap) {
    	// Only a loaded bitmap switches the row to the logo child; a null result leaves the name
    	// showing.
    	if (bitmap != null) {
    		EpgServiceLayout epgServiceLayout = (EpgServiceLayout)view;
    		epgServiceLayout.logo.setImageDrawable(bitmap);
    		epgServiceLayout.viewNameLogoSwitcher.showChild(1, true);
    	}
    }

    public void setPreviewListener(EpgActionHandler listener) {
        this.previewListener = listener;
    }
    
    public void setLiveListener(LiveButtonListener listener) {
        this.liveListener = listener;
    }

    public void setFollowOnTvListener(FollowOnTvListener listener) {
        this.followOnTvListener = listener;
    }

    /**
     * Linear search by channel id; returns the first match, or null when nothing matches.
     */
    public RecordingItem findItemById(int id) {
    	for (RecordingItem item : items) {
    		if (item.getChannelId() == id) {
    			return item;
    		}
    	}
    	return null;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	RecordingItem item = items.get(position);
    	EpgServiceLayout epgServiceLayout;
        // A recycled row cancels any pending image load tied to this view before it is reused.
        if (convertView != null) {
        	epgServiceLayout = (EpgServiceLayout) convertView;
        	cancelLoad(epgServiceLayout);
        } else {
        	epgServiceLayout = (EpgServiceLayout) ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
        			inflate(layoutResId, parent, false);
        }
        
    	// Repeats the live and follow-on-TV tests from bindLayout, because unselected rows also
    	// need these flags.
    	boolean haslive = RecordingUtils.resolveItemSource(runtimeConfiguration, item, sourceType) != null;
		Set<MediaSource> stbSources = item != null ? item.getSourcesByType(SourceType.STB) : null;
    	Set<MediaSource> webTVSources = item != null ? item.getSourcesByType(SourceType.INTERNET) : null;
    	Set<MediaSource> rtspSources = item != null ? item.getSourcesByType(SourceType.INTERNET_RTSP) : null;
    	boolean followOnTV = stbSources != null && !stbSources.isEmpty() || webTVSources != null && !webTVSources.isEmpty()
    			|| rtspSources != null && !rtspSources.isEmpty();
    	
    	// Unselected rows pass false instead of true to updateActionButtons and are made
    	// unclickable.
    	if (position == selectedPosition) {
    		bindLayout(epgServiceLayout, item);
    	} else {
            epgServiceLayout.updateActionButtons(false, haslive, followOnTV);
            epgServiceLayout.setClickable(false);
    	}
    	
    	// Without a present event, time, title and progress are cleared so a recycled row shows
    	// nothing from its previous item.
    	ScheduleResult schedule = item.getPresentEvent();
    	if (schedule != null) {
    		epgServiceLayout.eventTimeView.setText(TimeProgressUtils.formatTime(schedule.getStartTime()));
        	epgServiceLayout.eventTitleView.setText(schedule.getId());
        	epgServiceLayout.progressBar.setProgress(TimeProgressUtils.getCurrentProgressPercent(schedule));
    	}
    	else {
    		epgServiceLayout.eventTimeView.setText("");
    		epgServiceLayout.eventTitleView.setText("");
    		epgServiceLayout.progressBar.setProgress(0);
    	}
    	
    	epgServiceLayout.nameView.setText(item.getId());
    	
    	// A screen-density code is appended to the logo path; a null path keeps the name visible.
    	String imagePath = ImageUtils.appendDensityCode(getContext().getResources().getDisplayMetrics(), item.getLogo());
    	if (imagePath != null) {
	        try {
		    	URI imageUri = URI.create(imagePath);
	            ViewGroup.LayoutParams lp = epgServiceLayout.logo.getLayoutParams();
	    	    // A fixed positive view size is requested from the loader, so a 96 by 48 view asks
	    	    // for a 96 by 48 bitmap. Zero sizes, and the negative match-parent and
	    	    // wrap-content values, skip this step.
	    	    if (lp.width > 0 && lp.height > 0) {
	    	    	imageUri = BitmapDrawableProvider.withDesiredSize(imageUri, 
	    	    			lp.width, lp.height, true);
	    	    }
	    	    
		    	// Falls back to loading the image when no drawable is available yet
		        BitmapDrawable bitmap = loadBitmap(imageUri);
	    		epgServiceLayout.logo.setImageDrawable(bitmap);
		        // On a cache miss the name is shown now and a load starts; showImage later swaps
		        // in the logo.
		        if (bitmap == null) {
		        	epgServiceLayout.viewNameLogoSwitcher.showChild(0, false);
		        	loadImage(epgServiceLayout, position, imageUri);
		        }
		        else {
		            epgServiceLayout.viewNameLogoSwitcher.showChild(1, false);
		        }
	        } catch (Throwable t) {
	        	// On a bad logo path or load failure the row falls back to the name.
	        	epgServiceLayout.logo.setImageDrawable(null);
	        	epgServiceLayout.viewNameLogoSwitcher.showChild(0, false);
	        }
		}
		else {
		    epgServiceLayout.viewNameLogoSwitcher.showChild(0, false);
		}
    	
    	epgServiceLayout.serviceInfo = item;
    	return epgServiceLayout;
    }
}
