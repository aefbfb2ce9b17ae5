// Stand-in for the statistics SDK's com.tencent.stat.StatConfig: holds the switches for its automatic
// activity tracking (nothing is tracked automatically here either way).
package com.tencent.stat;

public class StatConfig {

    private static boolean autoActivityLifecycleStat = true;
    private static boolean autoMonitorActivityCycle = true;

    private StatConfig() {
    }

    public static void setAntoActivityLifecycleStat(boolean enabled) {
        autoActivityLifecycleStat = enabled;
    }

    public static void setEnableAutoMonitorActivityCycle(boolean enabled) {
        autoMonitorActivityCycle = enabled;
    }
}
