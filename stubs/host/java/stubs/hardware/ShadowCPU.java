/*
 * Stand-in for the native library libhardwarefeatures behind hardware.features.CPU: answers its
 * native methods with the facts of the emulated phone (its ABI from Build and the host's cores).
 */
package stubs.hardware;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import hardware.features.CPU;

@Implements(CPU.class)
public class ShadowCPU {

    @Implementation
    protected static int nativeCPUFamily() {
        String abi = Build.SUPPORTED_ABIS[0];
        return abi.startsWith("arm") ? 1 : abi.startsWith("x86") ? 2 : abi.startsWith("mips") ? 3 : 0;
    }

    @Implementation
    protected static int nativeCPUCoresCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    @Implementation
    protected static long nativeCPUFeatures() {
        // armeabi-v7a: ARMv7, VFPv3, NEON, LDREX/STREX
        return "armeabi-v7a".equals(Build.SUPPORTED_ABIS[0]) ? CPU.CPU_ARM_FEATURE_ARMv7 | CPU.CPU_ARM_FEATURE_VFPv3
                | CPU.CPU_ARM_FEATURE_NEON | CPU.CPU_ARM_FEATURE_LDREX_STREX : 0;
    }
}
