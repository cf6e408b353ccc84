package com.obmelia.drmagent.v2.internal.nativeplayer;

public interface Mp4Settings {
    /**
    * Minimum fragment length.
    */
    public static final Setting<Integer> minimumFragmentLength = new Setting<>("mp4.minumum-fragment-length", 0);
    
    /**
     * Whether URI resolving is forced.
     */
    public static final Setting<Boolean> forceUriResolving = new Setting<>("mp4.force-uri-resolving", false);
}
