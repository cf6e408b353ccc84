package com.obmelia.drmagent.v2.internal.exoplayer.subtitle;

import com.obmelia.drmagent.v2.subtitles.Subtitle;

/**
 * A listener for changes to a subtitle.
 */
public interface SubtitleListener {

	/**
	 * Invoked when a new subtitle is available.
	 * 
	 * @param subtitle The subtitle.
	 */
	void onSubtitle(Subtitle subtitle);

}
