// Stand-in for the native CPU check of the ffmpeg library: there is no native code here, so the
// device reports an ARMv7 CPU, the kind its armeabi-v7a ABI implies.
package com.github.hiteshsondhi88.libffmpeg;

public class ArmArchHelper {

    public String cpuArchFromJNI() {
        return "ARMv7";
    }

    /** Tells whether a CPU report names an ARMv7 CPU. */
    public static boolean a(String cpuArch) {
        return cpuArch != null && cpuArch.startsWith("ARMv7");
    }
}
