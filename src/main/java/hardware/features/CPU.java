/*
 * Reports the device CPU's family, core count and feature flags by calling a native library that
 * is loaded when the class initializes. Each native answer is cached in a static field the first
 * time it is requested. getFeatureList chooses a decoder by family: ARM and X86 bitmasks become
 * lists of feature names, and any other family yields a single "Undefined" entry.
 */
package hardware.features;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CPU {
    
    /**
     * Each ARM flag is a distinct power of two, so it can be tested on its own with a bitwise AND.
     * The ARM and X86 flags reuse the same values, so a mask only means something together with
     * the family.
     */
    public static final long CPU_ARM_FEATURE_ARMv7 = 1;
    public static final long CPU_ARM_FEATURE_VFPv3 = 2;
    public static final long CPU_ARM_FEATURE_NEON = 4;
    public static final long CPU_ARM_FEATURE_LDREX_STREX = 8;
    public static final long CPU_ARM_FEATURE_VFPv2 = 16;
    public static final long CPU_ARM_FEATURE_VFP_D32 = 32;
    public static final long CPU_ARM_FEATURE_VFP_FP16 = 64;
    public static final long CPU_ARM_FEATURE_VFP_FMA = 128;
    public static final long CPU_ARM_FEATURE_NEON_FMA = 256;
    public static final long CPU_ARM_FEATURE_IDIV_ARM = 512;
    public static final long CPU_ARM_FEATURE_IDIV_THUMB2 = 1024;
    public static final long CPU_ARM_FEATURE_iWMMXt = 2048;

    public static final long CPU_X86_FEATURE_SSSE3 = 1;
    public static final long CPU_X86_FEATURE_POPCNT = 2;
    public static final long CPU_X86_FEATURE_MOVBE = 4;

    static {
        // This runs once when the class initializes. Without it, the native methods below cannot
        // be linked.
        System.loadLibrary("hardwarefeatures");
    }

    /**
     * Null means the value has not been fetched yet. The boxed types keep that state apart from a
     * real zero result.
     */
    private static Long sFeaturesFlags = null;
    private static Integer sCPUCores = null;
    private static CpuFamily sCPUFamily = null;

    private static native int nativeCPUCoresCount();
    private static native long nativeCPUFeatures();
    private static native int nativeCPUFamily();

    /**
     * Names are added in ascending bit order. For example, flags 7 (1|2|4) yield [ARMv7, VFPv3,
     * NEON], and flags 0 yield an empty list.
     */
    private static List<String> getArmFeaturesList() {
        List<String> builder = new ArrayList<String>(12);
        long features = getFeaturesFlags();
        if ((features & CPU_ARM_FEATURE_ARMv7) > 0) {
            builder.add("ARMv7");
        }
        if ((features & CPU_ARM_FEATURE_VFPv3) > 0) {
            builder.add("VFPv3");
        }
        if ((features & CPU_ARM_FEATURE_NEON) > 0) {
            builder.add("NEON");
        }
        if ((features & CPU_ARM_FEATURE_LDREX_STREX) > 0) {
            builder.add("LDREX_STREX");
        }
        if ((features & CPU_ARM_FEATURE_VFPv2) > 0) {
            builder.add("VFPv2");
        }
        if ((features & CPU_ARM_FEATURE_VFP_D32) > 0) {
            builder.add("VFP_D32");
        }
        if ((features & CPU_ARM_FEATURE_VFP_FP16) > 0) {
            builder.add("VFP_FP16");
        }
        if ((features & CPU_ARM_FEATURE_VFP_FMA) > 0) {
            builder.add("VFP_FMA");
        }
        if ((features & CPU_ARM_FEATURE_NEON_FMA) > 0) {
            builder.add("NEON_FMA");
        }
        if ((features & CPU_ARM_FEATURE_IDIV_ARM) > 0) {
            builder.add("IDIV_ARM");
        }
        if ((features & CPU_ARM_FEATURE_IDIV_THUMB2) > 0) {
            builder.add("IDIV_THUMB2");
        }
        if ((features & CPU_ARM_FEATURE_iWMMXt) > 0) {
            builder.add("iWMMXt");
        }
        return builder;
    }

    public final static CpuFamily getCPUFamily() {
        if (sCPUFamily == null) {
            // Native codes 1, 2 and 3 map to ARM, X86 and MIPS. Any other code becomes Unknown,
            // which is cached too, so the native side is not asked again.
            switch (nativeCPUFamily()) {
                case 1:
                    sCPUFamily = CpuFamily.ARM;
                    break;
                case 2:
                    sCPUFamily = CpuFamily.X86;
                    break;
                case 3:
                    sCPUFamily = CpuFamily.MIPS;
                    break;
                default:
                    sCPUFamily = CpuFamily.Unknown;
            }
        }
        return sCPUFamily;
    }

    public final static int getCoresCount() {
        if (sCPUCores == null) {
            // The native result is stored as it comes, including zero or a negative value.
            sCPUCores = nativeCPUCoresCount();
        }
        return sCPUCores;
    }

    public static List<String> getFeatureList() {
        List<String> features;
        switch (getCPUFamily()) {
            case ARM:
                features = getArmFeaturesList();
                break;
            case X86:
                features = getX86FeaturesList();
                break;
            default:
                // MIPS and Unknown both end up here. A new mutable list is built on every call.
                features = new ArrayList<String>(Arrays.asList("Undefined"));
        }
        return features;
    }

    public static final long getFeaturesFlags() {
        if (sFeaturesFlags == null) {
            sFeaturesFlags = nativeCPUFeatures();
        }
        return sFeaturesFlags;
    }

    /**
     * Only the three lowest bits are examined. For example, flags 5 (1|4) yield [SSSE3, MOVBE].
     */
    private static List<String> getX86FeaturesList() {
        List<String> builder = new ArrayList<String>(3);
        long features = getFeaturesFlags();
        if ((features & CPU_X86_FEATURE_SSSE3) > 0) {
            builder.add("SSSE3");
        }
        if ((features & CPU_X86_FEATURE_POPCNT) > 0) {
            builder.add("POPCNT");
        }
        if ((features & CPU_X86_FEATURE_MOVBE) > 0) {
            builder.add("MOVBE");
        }
        return builder;
    }
}
