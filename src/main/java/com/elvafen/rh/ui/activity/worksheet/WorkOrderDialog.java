/*
 * Shows a confirm dialog whose message and two button labels are set by the caller. Clicks on
 * either button are passed unchanged to a listener, which decides what to do and when to dismiss.
 */
package com.elvafen.rh.ui.activity.worksheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;

public class WorkOrderDialog extends Dialog implements View.OnClickListener {

    private TextView contentView;
    private TextView sureView;
    private TextView cancelView;

    private String content;
    private String sureText;
    private String cancelText;
    private OnDialogClickListener listener;

    /**
     * The texts are only stored here and applied once onCreate has inflated the layout.
     */
    public WorkOrderDialog(Context context, String content, String sureText, String cancelText) {
        super(context);
        this.content = content;
        this.sureText = sureText;
        this.cancelText = cancelText;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_order_dialog);
        // The views exist only after setContentView, so initViews must run before initData.
        initViews();
        initData();
    }

    private void initData() {
        contentView.setText(content);
        sureView.setText(sureText);
        cancelView.setText(cancelText);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private void initViews() {
        contentView = (TextView) findViewById(R.id.tv_dialog_content);
        sureView = (TextView) findViewById(R.id.tv_dialog_sure);
        cancelView = (TextView) findViewById(R.id.tv_dialog_cancel);
    }

    @Override
    public void onClick(View view) {
        // Every button click is forwarded, so the listener must be set before the user can tap.
        listener.onClick(view);
    }

    public interface OnDialogClickListener {
        void onClick(View view);
    }
}
