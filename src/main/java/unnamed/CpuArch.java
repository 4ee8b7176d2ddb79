package unnamed;

/**
 * The CPU families that have an ffmpeg binary in the assets. NONE means the device is not
 * supported.
 */
public enum CpuArch {
    x86, ARMv7, NONE
}
