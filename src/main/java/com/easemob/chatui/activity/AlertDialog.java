/*
 * Activity shown as a confirmation dialog. It reads a title, a message, a position and a cancel
 * flag from its launching Intent. On confirm it returns RESULT_OK with that same position, so the
 * caller can tell which item was confirmed.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;

/**
 * 对话框样式的确认页：显示 title、msg，cancel 为 true 时带取消键；
 * 点确定以 RESULT_OK 返回并带回 position，点取消或返回键关闭。
 */
public class AlertDialog extends BaseActivity {

    private int position;

    @Override
    protected int getContentRes() {
        return R.layout.alert_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView msgView = (TextView) findViewById(R.id.alert_message);
        Button cancelButton = (Button) findViewById(R.id.btn_cancel);

        String title = getIntent().getStringExtra("title");
        String msg = getIntent().getStringExtra("msg");
        // -1 when the caller sent no position; ok echoes the value back unchanged.
        position = getIntent().getIntExtra("position", -1);
        boolean showCancel = getIntent().getBooleanExtra("cancel", false);

        if (title != null) {
            titleView.setText(title);
        }
        if (msg != null) {
            msgView.setText(msg);
        }
        // The cancel button is hidden unless the caller asked for it, because the flag defaults to
        // false.
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    public void ok(View view) {
        setResult(RESULT_OK, new Intent().putExtra("position", position));
        finish();
    }

    /**
     * Finishing without setResult leaves the caller with the default canceled result.
     */
    public void cancel(View view) {
        finish();
    }
}
