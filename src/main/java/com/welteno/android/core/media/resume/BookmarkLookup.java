/*
 * Contract for finding the resume bookmark stored for a followable asset.
 */
package com.welteno.android.core.media.resume;

import com.welteno.ilite.multiroom.Followable;

public interface BookmarkLookup
{
	ResumeBookmark lookupBookmark(Followable asset);
}
