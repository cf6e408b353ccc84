/*
 * Stores the selected radio channel id and container name in private shared preferences.
 */
package com.welteno.android.module.radio;

import android.content.Context;
import android.content.SharedPreferences;

public class RadioPreferences {

	public void releasePreferences() {
		this.prefs = null;
	}

	private SharedPreferences prefs;

	public void initPreferences(Context ctx) {
		prefs = ctx.getSharedPreferences("PARAM_RADIO_SHARED_PREFERENCES", Context.MODE_PRIVATE);
	}

	/**
	 * Opens and releases the preferences itself, so it works without initPreferences.
	 */
	public void saveSelection(Context ctx, String assetId, String containerName) {
		initPreferences(ctx);
		prefs.edit()
			.putString("PARAM_RADIO_ASSET_ID", assetId)
			.putString("PARAM_RADIO_CONTAINER_NAME", containerName)
			.commit();
		releasePreferences();
	}

	/**
	 * Needs initPreferences first and no releasePreferences since; the same holds for the getters
	 * and setters below.
	 */
	public void saveContainerName(String containerName) {
		prefs.edit().putString("PARAM_RADIO_CONTAINER_NAME", containerName).commit();
	}

	public String getAssetId() {
		return prefs.getString("PARAM_RADIO_ASSET_ID", null);
	}

	/**
	 * Writes only when no name is stored; an existing name, even an empty one, is kept.
	 */
	public void saveContainerNameIfAbsent(String containerName) {
		String name = prefs.getString("PARAM_RADIO_CONTAINER_NAME", null);
		if (name == null) {
			prefs.edit().putString("PARAM_RADIO_CONTAINER_NAME", containerName).commit();
		}
	}

	public String getContainerName() {
		return prefs.getString("PARAM_RADIO_CONTAINER_NAME", null);
	}
}
