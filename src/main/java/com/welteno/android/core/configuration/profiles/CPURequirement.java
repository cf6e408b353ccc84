/*
 * Decides whether the device CPU meets an optional minimum core count and an optional set of named
 * features, both read as XML attributes. check() first compares the cores attribute with
 * CPU.getCoresCount(). Only if that passes does it turn the '|'-separated feature string into a
 * bit mask, once, and cache it in mCPUFeatures. Every bit of that mask must then be present in
 * CPU.getFeaturesFlags().
 */
package com.welteno.android.core.configuration.profiles;

import android.content.Context;

import hardware.features.CPU;

import org.simpleframework.xml.Attribute;

public class CPURequirement implements IRequirement {
    private static final String TAG = "CPURequirement";

    /**
     * Minimum number of cores; null means the core count is not checked.
     */
    @Attribute(name = "cores", required = false)
    private Integer mCores;

    @SuppressWarnings("unused")
    public CPURequirement() {
    }

    /**
     * '|'-separated feature names such as "neon | vfp_v3"; null means features are not checked.
     */
    @Attribute(name = "features", required = false)
    private String mRawFeatures;

    /**
     * Mask built from mRawFeatures by the first check() that reaches the feature test and reused
     * after that; it stays null until then.
     */
    private Long mCPUFeatures;

    /**
     * Each segment is trimmed and matched case-insensitively, and each known name ORs its own bit
     * into the result, so "neon | vfp_v3" gives 4 | 2 = 6. Empty segments, as in "neon||vfp_v3",
     * fall into the unknown branch.
     */
    private static long generateNeededFeatures(String rawFeatures) {
        long neededFeatures = 0L;
        String[] rawNeededFeatures = rawFeatures.split("[|]");
        for (String rawNeededFeature : rawNeededFeatures) {
            if (rawNeededFeature != null) {
                String feature = rawNeededFeature.trim();
                if ("arm_v7".equalsIgnoreCase(feature)) {
                    neededFeatures |= 1L;
                } else if ("vfp_v2".equalsIgnoreCase(feature)) {
                    neededFeatures |= 0x10L;
                } else if ("vfp_v3".equalsIgnoreCase(feature)) {
                    neededFeatures |= 2L;
                } else if ("vfp_fp16".equalsIgnoreCase(feature)) {
                    neededFeatures |= 0x40L;
                } else if ("vfp_d32".equalsIgnoreCase(feature)) {
                    neededFeatures |= 0x20L;
                } else if ("vfp_fma".equalsIgnoreCase(feature)) {
                    neededFeatures |= 0x80L;
                } else if ("neon".equalsIgnoreCase(feature)) {
                    neededFeatures |= 4L;
                } else if ("neon_fma".equalsIgnoreCase(feature)) {
                    neededFeatures |= 0x100L;
                } else if ("ldrex_strex".equalsIgnoreCase(feature)) {
                    neededFeatures |= 8L;
                } else if ("idiv_arm".equalsIgnoreCase(feature)) {
                    neededFeatures |= 0x200L;
                } else if ("idiv_thumb2".equalsIgnoreCase(feature)) {
                    neededFeatures |= 0x400L;
                } else if ("iWMMXt".equalsIgnoreCase(feature)) {
                    neededFeatures |= 0x800L;
                } else {//unknown CPU feature then set check-result to -1 => we always will get false for meetingCPUFeatures
                    // An unrecognised name gives -1L, which has all 64 bits set, so the mask test
                    // in check() passes only if the device flags also have every bit set.
                    return -1L;
                }
            }
        }
        return neededFeatures;
    }

    @Override
    public boolean check(Context context) {
        boolean meetCPUCores = true;
        if (mCores != null) {
            int cores = CPU.getCoresCount();
            meetCPUCores = mCores <= cores;
        }
        boolean meetCPUFeatures = true;
        // The feature test is skipped once the core test has failed, so the mask is not built in
        // that case.
        if (meetCPUCores && mRawFeatures != null) {
            try {
                if (mCPUFeatures == null) {
                    mCPUFeatures = generateNeededFeatures(mRawFeatures);
                }
                long cpuFeatures = CPU.getFeaturesFlags();
                // Subset test: needed mask 6 against device flags 0x17 gives 0x17 & 6 = 6, so it
                // is met; against 0x13 it gives 2, so it is not met.
                if((cpuFeatures & mCPUFeatures) != mCPUFeatures) {
                    meetCPUFeatures = false;
                }
            } catch(Throwable exception) {
                // features could not be determined, treat requirement as not met
                meetCPUFeatures = false;
            }
        }
        return meetCPUCores && meetCPUFeatures;
    }
}
