/*
 * Names a configuration profile and pairs the device requirements that select it with the features
 * it enables. The requirements element is bound either as a variants list or as a single device
 * requirement, and both are reached through IRequirement.
 */
package com.welteno.android.core.configuration.profiles;

import android.content.Context;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;

public class Profile {

    @Attribute(name = "name")
    private String mName;
    /**
     * Whichever of the two element names appears decides the runtime type; if neither appears, the
     * field stays null.
     */
    @ElementUnion({
            @Element(name = "requirements-variants", required = false, type = RequirementsVariantsList.class),
            @Element(name = "device-requirements", required = false, type = DeviceRequirement.class)
    })
    private IRequirement mRequirements;
    @Element(name = "features", required = false)
    private Features mFeatures;

    /**
     * DO NOT DELETE, even thought it looks like unused
     * used by DOM parsing process
     * */
    @SuppressWarnings("unused")
    public Profile() {
        super();
        // These defaults stand until binding overwrites them from XML; absent features keep the
        // shared EMPTY_FEATURES.
        mName = "Undefined";
        mRequirements = null;
        mFeatures = Features.EMPTY_FEATURES;
    }

    public Profile(String name, IRequirement requirements, Features features) {
        super();
        mName = name == null ? "Undefined" : name;
        mRequirements = requirements;
        mFeatures = features;
    }

    public boolean checkIfDeviceMeetsProfileRequirements(Context context) {
        // A profile without requirements matches every device.
        return mRequirements == null || mRequirements.check(context);
    }

    public Features getFeatures() {
        // Never returns null, even when null features were passed to the constructor.
        return mFeatures != null ? mFeatures : Features.EMPTY_FEATURES;
    }

    public String getName() {
        // The fallback embeds Object.toString(), which holds the class name and identity hash, so
        // unnamed instances can be told apart.
        return mName != null ? mName : new StringBuilder().append("Unknown(").append(super.toString()).append(")").toString();
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("{ ")
                .append("name: \"")
                .append(getName())
                .append("\", ")
                .append("features: ")
                .append(getFeatures())
                .toString();
    }
}
