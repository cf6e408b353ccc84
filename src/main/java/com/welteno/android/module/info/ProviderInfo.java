package com.welteno.android.module.info;

/**
 * Plain holder for an external provider's name and logo URI. Nothing is checked, and null is
 * accepted.
 */
public class ProviderInfo implements InfoItem, ExternalProvider {

    private String name;

    private String logoUri;


    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }


    public String getLogoUrl() {
        return logoUri;
    }

    public void setLogoUri(final String logoUri) {
        this.logoUri = logoUri;
    }
}
