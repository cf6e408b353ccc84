package com.welteno.android.module.info;

/**
 * An outside application that a provider tile launches by name.
 */
public interface ExternalProvider {

    String getName();

    String getLogoUrl();
}
