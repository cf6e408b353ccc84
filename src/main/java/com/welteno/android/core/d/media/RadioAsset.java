package com.welteno.android.core.d.media;

import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.util.StringUtils;
import com.welteno.ilite.amc.AmcObject;

import junit.framework.Assert;

/**
 * Each getter reads one property of the asset: getLogoUrl reads "poster", getDescription reads
 * "description", getCategories reads "category" and getStreamUrl reads "radio".
 */
public class RadioAsset extends MediaObject implements ChannelDetails {
	private static final long serialVersionUID = -3923561884626250006L;

	static final String[] fieldNames = StringUtils.concat(
			VodAsset.defaultFields,
			new String[]{
					"category",
					"description",
					"genre",
					"parentalRating",
					"poster",
					"radio"
			});

	RadioAsset(AmcObject obj) {
		super(obj);
	}

	@Override
	public String getLogoUrl() {
		return getString("poster");
	}

	@Override
	public String getFollowableIdentifier() {
		return getString("#id");
	}

	@Override
	public boolean isAdult() {
		Assert.assertFalse("Parental protection is adult in Radio Asset is not supported in iLite", true);
		return false;
	}

	@Override
	public int getParentalRating() {
		// The parental rating is the parentalRating value, or 0 when it is absent.
		return getInt("parentalRating", 0);
	}

	@Override
	public String getFollowableType() {
		return "followMeRadio";
	}

	@Override
	public String[] getCategories() {
		// The "category" property is read as a string array.
		return getStringArray("category");
	}

	@Override
	public String getDescription() {
		return getString("description");
	}

	@Override
	public String getStreamUrl() {
		return getString("radio");
	}

	@Override
	public String toString() {
		return describe(fieldNames);
	}
}
