/*
 * Processor families that CPU.getCPUFamily maps the native family codes onto.
 */
package hardware.features;

public enum CpuFamily {
    Unknown, ARM, X86, MIPS;
}
