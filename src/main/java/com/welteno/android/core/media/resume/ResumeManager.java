/*
 * Singleton front end for saving, loading, checking and removing resume positions of playable
 * assets. open sets a mode that every later call branches on. In database mode, bookmarks go to
 * ResumeDatabase, keyed by asset kind and followable id. In user-store mode, saves and deletes go
 * to BookmarkStore, while loads and existence checks read the recording's channel info offset, and
 * every asset is cast to Recording. close releases one database open, so open and close calls must
 * be paired.
 */
package com.welteno.android.core.media.resume;

import android.content.Context;

import com.welteno.android.core.data.ChannelInfo;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.starter.bookmark.BookmarkStore;
import com.welteno.ilite.multiroom.Followable;

import junit.framework.Assert;

public class ResumeManager
{
	private static final ResumeManager instance = new ResumeManager();

	private ResumeDatabase database;

	public static int getResumeKind(SourceProvider mediaAsset)
	{
		int kind = -1;
		if (mediaAsset instanceof Program) {
			kind = ResumeBookmark.LIVE_BOOKMARK;
		}
		else if (mediaAsset instanceof Recording) {
			kind = ResumeBookmark.RECORDING_BOOKMARK;
		}
		else {
			// assertFalse with true always throws, so any asset other than Program or Recording
			// fails here and -1 is never returned.
			Assert.assertFalse("Not supported asset for resume", true);
		}
		return kind;
	}

	/**
	 * Returns null for an asset that is not Followable.
	 */
	private String getAssetId(SourceProvider mediaAsset)
	{
		String assetId = null;
		if (mediaAsset instanceof Followable) {
			assetId = ((Followable) mediaAsset).getFollowableIdentifier();
		}
		return assetId;
	}

	/**
	 * Stays 0, which equals MODE_DATABASE, until open sets it.
	 */
	private int mode;

	public static final int MODE_USER_STORE = 1;

	public static final int MODE_DATABASE = 0;

	public static ResumeManager getInstance()
	{
		return instance;
	}

	public void open(Context ctx, int m)
	{
		// The mode is stored even in user-store mode, where no database is opened.
		mode = m;
		if (mode == MODE_DATABASE) {
			if (database == null) {
				database = new ResumeDatabase();
			}
			database.open(ctx);
		}
	}

	public void save(SourceProvider mediaAsset, int timePos)
	{
		if (mode == MODE_DATABASE) {
			long timestamp = System.currentTimeMillis();
			// The current time becomes the created time, which deleteExpired compares against the
			// thirty-day cutoff.
			ResumeBookmark bookmark = new ResumeBookmark(getAssetId(mediaAsset), timePos, timestamp, getResumeKind(mediaAsset));
			database.insertBookmark(bookmark);
		}
		else if (mode == MODE_USER_STORE) {
			// Only recordings are handled in this mode; any other asset fails this cast with a
			// ClassCastException.
			Recording asset = (Recording) mediaAsset;
			try {
				// Store failures are logged and swallowed, so a failed save does not propagate to
				// the caller.
				BookmarkStore.create(asset.getFollowableIdentifier(), timePos, 0);
			}
			catch (Throwable th) {
				AppLog.e(ResumeManager.class.getSimpleName(), "Bookmarking save operation failed", th);
			}
		}
	}

	public ResumeBookmark load(SourceProvider mediaAsset)
	{
		ResumeBookmark bookmark = null;
		if (mode == MODE_DATABASE) {
			String assetId = getAssetId(mediaAsset);
			bookmark = database.queryBookmark(getResumeKind(mediaAsset), assetId);
		}
		else if (mode == MODE_USER_STORE) {
			Recording asset = (Recording) mediaAsset;
			ChannelInfo channelInfo = asset.getChannelInfo();

			if (channelInfo != null) {
				// The channel info offset is cast to int and the created time is 0, so rows built
				// here are never stored.
				bookmark = new ResumeBookmark(asset.getFollowableIdentifier(),
					(int) channelInfo.getOffsetMillis(),
					0L, ResumeBookmark.RECORDING_BOOKMARK);
			}
		}
		return bookmark;
	}

	public void close()
	{
		if (mode == MODE_DATABASE) {
			if (database != null) {
				database.release();
			}
		}
	}

	/**
	 * Uses the database regardless of mode, so it needs a prior open in database mode.
	 */
	public void purgeExpired()
	{
		database.deleteExpired();
	}

	public void remove(SourceProvider mediaAsset)
	{
		if (mode == MODE_DATABASE) {
			database.deleteBookmark(getResumeKind(mediaAsset), getAssetId(mediaAsset));
		}
		else if (mode == MODE_USER_STORE) {
			Recording asset = (Recording) mediaAsset;
			ChannelInfo info = asset.getChannelInfo();

			if (info != null) {
				try {
					// The delete runs only when the recording has channel info, the same test
					// hasBookmark uses in this mode.
					BookmarkStore.delete(asset.getFollowableIdentifier(), 0);
				}
				catch (Throwable th) {
					AppLog.e(ResumeManager.class.getSimpleName(), "Bookmarking save operation failed", th);
				}
			}
		}
	}

	public boolean hasBookmark(SourceProvider mediaAsset)
	{
		boolean exist = false;
		if (mode == MODE_DATABASE) {
			exist = (database.queryBookmark(getResumeKind(mediaAsset), getAssetId(mediaAsset)) != null);
		}
		else if (mode == MODE_USER_STORE) {
			Recording asset = (Recording) mediaAsset;
			ChannelInfo info = asset.getChannelInfo();
			exist = (info != null);
		}
		return exist;
	}
}
