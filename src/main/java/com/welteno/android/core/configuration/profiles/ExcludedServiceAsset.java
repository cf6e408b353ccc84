package com.welteno.android.core.configuration.profiles;

import org.simpleframework.xml.Attribute;

/**
 * class created to provide ability of data binding
 * for excluded service asset names list
 * <exclude_channel name="..."/>
 */
public class ExcludedServiceAsset {
    /**
     * DO NOT DELETE, even thought it looks like unused
     * used by data binding
     * */
    public ExcludedServiceAsset() {}
    /**
     * A required attribute, so an exclude_channel element without a name fails binding.
     */
    @Attribute(name = "name")
    private String mName;

    public String getName() {
        return mName;
    }
}
