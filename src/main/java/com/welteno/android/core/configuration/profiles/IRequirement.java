/*
 * Contract for one requirement: check() tells whether the running device satisfies it.
 */
package com.welteno.android.core.configuration.profiles;

import android.content.Context;

public interface IRequirement {
    boolean check(Context context);
}
