package com.welteno.android.core.configuration.profiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * data source description for available configuration profiles
 */
@Root(name = "configurations")
public class ProfilesList {

    /**
     * Profiles are kept in document order.
     */
    @ElementList(entry = "profile", inline = true)
    private List<Profile> mProfiles;

    /**
     * DO NOT DELETE, even thought it looks like unused
     * used by DOM parsing process
     * */
    @SuppressWarnings("unused")
    public ProfilesList() {
        super();
    }

    public ProfilesList(List<Profile> profiles) {
        super();
        if(profiles != null && !profiles.isEmpty()) {
            // Copied into an unmodifiable list so that caller changes do not reach it. A null or
            // empty input gives an empty list.
            mProfiles = Collections.unmodifiableList(new ArrayList<>(profiles));
        } else {
            mProfiles = Collections.emptyList();
        }
    }

    public List<Profile> getProfiles() {
        // Never returns null.
        return mProfiles != null ? mProfiles : Collections.emptyList();
    }
}
