package com.welteno.android.core.data;

import com.welteno.android.core.MediaSource;
import com.welteno.ilite.multiroom.Followable;

import java.util.Set;

/**
 * This interface represents a single TV program. Example for a TV program: a movie.
 */
public interface Program extends SourceProvider, Followable {
	/**
	 * @return the actors of the TV program
	 */
	String getActors();

	/**
	 * @return the description of the TV program
	 */
	String getDescription();

    /**
     * The director of the TV program.
     */
    String getDirector();

    /**
     * The duration of the TV program in milliseconds.
     */
    long getDurationMillis();

	String getGenre();

	String getCountryOfOrigin();

	String getImageUrl();
	int getReleaseYear();
	
    /**
     * @return the sources of any kind supported by the TV program
     */
    Set<MediaSource> getSources();

    /**
     * Alternatives are what RecordingUtils.resolveAlternativeSource searches, by type.
     */
    Set<MediaSource> getAlternatives();
    /**
     * Unlike Recording.getTags, this returns media sources, not strings.
     */
    Set<MediaSource> getTags();
}
