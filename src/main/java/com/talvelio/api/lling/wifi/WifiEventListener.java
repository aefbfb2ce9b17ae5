/*
 * Callback that the broadcast receiver hands each Wi-Fi broadcast to, with its context and intent.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the Wi-Fi broadcasts a connector registered for.
 */
interface WifiEventListener {
    void onReceive(Context context, Intent intent);
}
