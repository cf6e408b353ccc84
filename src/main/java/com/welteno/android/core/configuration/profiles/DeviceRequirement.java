/*
 * Matches the running device against optional manufacturer, brand, model and product strings, an
 * optional form factor, and optional nested CPU and OS requirements, all bound from XML. A null
 * attribute or element matches any device. The tests run in a fixed order, and each later test is
 * skipped once one has failed. So the nested CPU and OS checks run only for devices that already
 * passed the identity and type tests.
 */
package com.welteno.android.core.configuration.profiles;

import android.content.Context;
import android.os.Build;

import com.welteno.android.core.configuration.RuntimeConfigurationProvider;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class DeviceRequirement implements IRequirement {

    @Attribute(name = "manufacturer", required = false)
    private String mManufacturer;
    @Attribute(name = "branding", required = false)
    private String mBranding;
    @Attribute(name = "model", required = false)
    private String mModel;
    @Attribute(name = "product", required = false)
    private String mProduct;
    @Attribute(name = "type", required = false)
    private String mType;
    @Element(name = "cpu", required = false)
    private CPURequirement mCPURequirement;
    @Element(name = "os", required = false)
    private OSRequirement mOSRequirement;

    /**
     * DO NOT DELETE, even thought it looks like unused
     * used by data binding
     * */
    @SuppressWarnings("unused")
    public DeviceRequirement() {
    }

    /**
     * Leaves model, type, CPU and OS requirements null, so only the three given strings constrain
     * the match; a null argument matches any value.
     */
    public DeviceRequirement(String manufacturer, String branding, String product) {
        super();
        mManufacturer = manufacturer;
        mBranding = branding;
        mProduct = product;
    }

    @Override
    public boolean check(Context context) {
        // Configured values are trimmed, Build values are not, and case is ignored, so " samsung"
        // matches "Samsung".
        boolean result = mManufacturer == null || mManufacturer.trim().equalsIgnoreCase(Build.MANUFACTURER);
        if (result) {
            result = mBranding == null || mBranding.trim().equalsIgnoreCase(Build.BRAND);
        }
        if (result) {
            result = mModel == null || mModel.trim().equalsIgnoreCase(Build.MODEL);
        }
        if (result) {
            result = mProduct == null || mProduct.trim().equalsIgnoreCase(Build.PRODUCT);
        }
        if (result && mType != null) {
            // Only "smartphone" and "tablet" are accepted, in any case but untrimmed; any other
            // type value fails the whole requirement.
            if (mType.equalsIgnoreCase("smartphone")) {
                result = RuntimeConfigurationProvider.isCompact(context);
            } else if (mType.equalsIgnoreCase("tablet")) {
                result = RuntimeConfigurationProvider.isTablet(context);
            } else {
                result = false;
            }
        }
        if(result) {//try to check system requirements
            result = mCPURequirement == null || mCPURequirement.check(context);
        }
        if(result) {
            result = mOSRequirement == null || mOSRequirement.check(context);
        }
        return result;
    }
}
