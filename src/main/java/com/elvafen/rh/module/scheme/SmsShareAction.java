/*
 * Opens the device's SMS composer with the qrcode parameter as the message body, leaving the
 * recipient for the user to choose.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;
import android.net.Uri;

import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 * 分享短信
 *
 */
public class SmsShareAction extends BaseBrowserAction {


    public SmsShareAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void execute() {
        String qrcode = params.get("qrcode");
        // A missing qrcode becomes an empty body rather than a null extra.
        if (qrcode == null) qrcode = "";
        sendSms(qrcode);
    }

    public void sendSms(String content) {
        // ACTION_SENDTO with a bare smsto: URI targets messaging apps with no recipient, and
        // sms_body carries the prefilled text. If no app handles the intent, startActivity throws
        // ActivityNotFoundException.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", content);
        activity.startActivity(intent);
    }


    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
