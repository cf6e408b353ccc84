package com.welteno.android.module.epg.search;

/**
 * Generic interface to channel information, as needed by the EPG search process.
 */
public interface ServiceAssetsInformation {

    /**
     * Checks whether channel has relevant to search information available.
     * @param serviceIndex
     *          Index of the channel.
     * @return
     *          True if it's possible to show any relevant information for a specific
     *          channel.
     */
    boolean hasInfo(int serviceIndex);

    /**
     * Gets a service name for a specified service index.
     */
    String getName(int serviceIndex);

    /**
     * Gets a URL to a channel logo.
     */
    String getLogoUrl(int serviceIndex);
}
