/*
 * Holds alternative device requirements and passes when any one of them matches the running
 * device.
 */
package com.welteno.android.core.configuration.profiles;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class RequirementsVariantsList implements IRequirement {

    @ElementList(entry = "device-requirements", inline = true)
    private List<DeviceRequirement> mRequirementsVariants;

    /**
     * DO NOT DELETE, even thought it looks like unused
     * used by data binding
     * */
    @SuppressWarnings("unused")
    public RequirementsVariantsList() {
    }

    @Override
    public boolean check(Context context) {
        boolean result = true;
        // An absent or empty list passes; otherwise the result ends true only if some variant
        // passed.
        if(mRequirementsVariants != null && !mRequirementsVariants.isEmpty()) {
            Iterator<DeviceRequirement> iterator = mRequirementsVariants.iterator();
            while(iterator.hasNext()) {
                DeviceRequirement variant = iterator.next();
                // Stops at the first matching variant, so later variants and their nested CPU and
                // OS checks are not evaluated; if none match, the result keeps the last variant's
                // false.
                if((result = variant.check(context))) {
                    break;
                }
            }
        }
        return result;
    }

    public List<DeviceRequirement> getRequirementsVariants() {
        return mRequirementsVariants;
    }
}
