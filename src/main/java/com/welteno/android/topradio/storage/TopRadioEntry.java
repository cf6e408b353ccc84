package com.welteno.android.topradio.storage;

import com.welteno.android.core.data.ChannelDetails;

/**
 * Row model for the top radio store. The name field holds the channel id and posterUri holds the
 * logo URL; the getters below expose them that way.
 */
public class TopRadioEntry implements ChannelDetails {
private static final long serialVersionUID = -7995457063662584660L;
private String name = "";
private String posterUri = "";
private int importance = 0;
private String followableIdentifier;

@Override
public String getId() {
	return name;
}

public void setImportance(int importance) {
	this.importance = importance;
}

public void setName(String name) {
	this.name = name;
}

@Override
public String getLogoUrl() {
	return posterUri;
}

public void setPosterUri(String posterUri) {
	this.posterUri = posterUri;
}

public int getImportance() {
	return importance;
}

public void setFollowableIdentifier(String followableIdentifier) {
	this.followableIdentifier = followableIdentifier;
}

public void incrementImportance() {
	importance++;
}

@Override
public String getFollowableIdentifier() {
	return followableIdentifier;
}

/**
 * The overrides below return fixed values (false, 0 or null), so callers must accept nulls.
 */
@Override
public boolean isAdult() {
	return false;
}

@Override
public int getParentalRating() {
	return 0;
}

@Override
public String getFollowableType() {
	return null;
}

@Override
public String[] getCategories() {
	return null;
}

@Override
public String getDescription() {
	return null;
}

@Override
public String getStreamUrl() {
	return null;
}
}
