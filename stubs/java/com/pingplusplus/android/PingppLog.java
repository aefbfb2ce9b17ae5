// Stand-in for the payment SDK's com.pingplusplus.android.PingppLog: its debug-log switch, read by the
// app's payment screen (com.elvafen.rh.wxapi.WXPayEntryActivity) to log the charges it handles.
package com.pingplusplus.android;

public class PingppLog {

    public static boolean DEBUG = false;

    private PingppLog() {
    }
}
