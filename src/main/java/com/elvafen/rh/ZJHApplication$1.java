package com.elvafen.rh;

import com.tencent.stat.StatConfig;

class ZJHApplication$1 implements Runnable {
    @Override
    public void run() {
		// This turns off the statistics SDK's automatic activity lifecycle tracking.
		StatConfig.setAntoActivityLifecycleStat(false);
        StatConfig.setEnableAutoMonitorActivityCycle(false);
	}
}
