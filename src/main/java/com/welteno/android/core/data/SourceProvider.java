/*
 * Recordable item whose sources and alternatives are looked up by SourceType.
 */
package com.welteno.android.core.data;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;

import java.util.Set;

public interface SourceProvider extends Recordable {
	
	Set<MediaSource> getSourcesByType(SourceType sourceType);
	Set<MediaSource> getAlternativesByType(SourceType sourceType);
}
