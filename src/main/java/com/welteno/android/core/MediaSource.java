/*
 * Describes a playable source by type, URI, name, codec, DRM scheme and tuner, and is
 * Serializable.
 */
package com.welteno.android.core;

import java.io.Serializable;
import java.net.URI;

public interface MediaSource extends Serializable {
    SourceType getSourceType();

    URI getUri();

    String getName();

    VideoCodec getCodec();

    DrmType getDrmType();

    TunerType getTunerType();
}
