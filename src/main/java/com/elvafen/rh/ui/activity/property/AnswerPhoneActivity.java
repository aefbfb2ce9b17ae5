/*
 * Shows who is calling and turns each button into one command broadcast to the talkback service
 * before the page closes. A receiver registered in onCreate and released in onDestroy closes the
 * page when the close action arrives.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;

/**
 * 通话界面：LianDongService.StartAnswer 打开，extra "userStr" 是来电方；接听键告诉对讲服务接听
 * （TAKE_CALL），挂断键告诉它拒接（NO_TAKE_CALL），都关闭本页；对讲服务发出的
 * "cn.lanbebex.ldentrancetalkback.AnswerPhoneActivity" 广播（呼叫失败、断线）也关闭本页。
 */
public class AnswerPhoneActivity extends BaseActivity {

    public static final String EXTRA_USER_STR = "userStr";
    public static final String ACTION_CLOSE = "cn.lanbebex.ldentrancetalkback.AnswerPhoneActivity";

    /**
     * Any broadcast with the close action finishes the page; its extras are not read.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected int getContentRes() {
        return R.layout.activity_answer_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userStr = getIntent().getStringExtra(EXTRA_USER_STR);
        ((TextView) findViewById(R.id.tv_answer_caller))
                .setText(getString(R.string.answer_phone_calling, userStr == null ? "" : userStr));
        findViewById(R.id.btn_answer_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command is sent before finish, so it goes out even though the page closes
                // right away.
                sendCommand("TAKE_CALL");
                finish();
            }
        });
        findViewById(R.id.btn_answer_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("NO_TAKE_CALL");
                finish();
            }
        });
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE));
        }
    }

    /** 发给对讲服务（AnychatService 的 "org.load.anychat.needlogin" 接收者）的命令 */
    private void sendCommand(String msg) {
        Intent intent = new Intent("org.load.anychat.needlogin");
        // Limiting the intent to this app's package keeps the command inside the app.
        intent.setPackage(getPackageName());
        intent.putExtra("msg", msg);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver registered in onCreate.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
