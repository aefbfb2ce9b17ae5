// Stand-in for the customer-service chat SDK's com.meiqia.meiqiasdk.util.MQIntentBuilder: builds the
// intent for the SDK's conversation screen, which this app does not contain.
package com.meiqia.meiqiasdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class MQIntentBuilder {

    public static final String CONVERSATION_ACTIVITY = "com.meiqia.meiqiasdk.activity.MQConversationActivity";
    public static final String EXTRA_CUSTOMIZED_ID = "customizedId";
    public static final String EXTRA_CLIENT_INFO = "updateClientInfo";

    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent();
        // The component names an activity the app lacks, so starting this intent throws
        // ActivityNotFoundException, unlike the SDK, whose conversation screen opens.
        intent.setComponent(new ComponentName(context.getPackageName(), CONVERSATION_ACTIVITY));
    }

    public MQIntentBuilder setCustomizedId(String customizedId) {
        intent.putExtra(EXTRA_CUSTOMIZED_ID, customizedId);
        return this;
    }

    public MQIntentBuilder updateClientInfo(HashMap<String, String> clientInfo) {
        intent.putExtra(EXTRA_CLIENT_INFO, clientInfo);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
