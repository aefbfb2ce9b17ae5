/*
 * Confirm/cancel dialog whose title, tips, button texts, title color and title background can be
 * set through its constructors. onCreate inflates the layout, binds the views with ButterKnife and
 * applies only values that were given, so the layout defaults fill the rest. A button click is
 * ignored if it comes within 500 ms of the last saved click time. Otherwise the time is saved, the
 * listener from setListener is called if set, and the dialog is dismissed.
 */
package com.elvafen.rh.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.SPUtils;

import java.util.Date;

public class CommonDialog extends Dialog {

    public static final String TAG = "CommonDialog";
    private BaseActivity activity;
    private ClickListener listener;

    @BindView(R.id.iv_top_title)
    ImageView mIvTopTitle;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tips)
    TextView mTvTips;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.space)
    View mSpace;

    private boolean hideTopTitle;
    private boolean showSpace;
    private String titleText;
    private String tipsText;
    private String confirmText;
    private String cancelText;
    private int titleColor;
    private int titleBackgroundRes;

    public CommonDialog(BaseActivity context, String tipsText, String confirmText, String cancelText) {
        super(context, R.style.select_dialog_style);
        this.activity = context;
        this.tipsText = tipsText;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public CommonDialog(BaseActivity context, boolean hide, boolean showSpace, String titleText, String tipsText, String confirmText, String cancelText, int titleColor, int titleBackgroundRes) {
        super(context, R.style.select_dialog_style);
        this.activity = context;
        this.hideTopTitle = hide;
        this.showSpace = showSpace;
        this.titleText = titleText;
        this.tipsText = tipsText;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.titleColor = titleColor;
        this.titleBackgroundRes = titleBackgroundRes;
    }

    public CommonDialog(BaseActivity context) {
        super(context, R.style.select_dialog_style);
        this.activity = context;
    }

    public CommonDialog(Context context) {
        super(context, R.style.select_dialog_style);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        // Back press and outside touches do not close the dialog; only the two buttons dismiss it.
        setCancelable(false);
        // Binding must come after setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        if (hideTopTitle) mIvTopTitle.setVisibility(View.GONE);
        if (showSpace) mSpace.setVisibility(View.VISIBLE);
        // Null texts keep the layout's own text, so the shorter constructors show the default
        // title and button labels.
        if (titleText != null) mTvTitle.setText(titleText);
        if (tipsText != null) mTvTips.setText(tipsText);
        if (confirmText != null) mTvConfirm.setText(confirmText);
        if (cancelText != null) mTvCancel.setText(cancelText);
        // Zero means "not given", so a color value of 0 cannot be applied and the layout's color
        // stays.
        if (titleColor != 0) mTvTitle.setTextColor(titleColor);
        if (titleBackgroundRes != 0) mTvTitle.setBackgroundResource(titleBackgroundRes);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // 忽略 500 毫秒内的重复点击
                if (SPUtils.getInstance().getLastClickTime() != 0L && new Date().getTime() - SPUtils.getInstance().getLastClickTime() < 500L) {
                    return;
                }
                SPUtils.getInstance().saveLastClickTime();
                // Without a listener the button just dismisses.
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_confirm:
                // Same 500 ms check as for cancel, sharing the same stored timestamp.
                if (SPUtils.getInstance().getLastClickTime() != 0L && new Date().getTime() - SPUtils.getInstance().getLastClickTime() < 500L) {
                    return;
                }
                SPUtils.getInstance().saveLastClickTime();
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
        }
    }

    /**
     * Returns this so it can be chained before show(); it must be set before a click to receive
     * callbacks.
     */
    public CommonDialog setListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }


    public interface ClickListener {
        void onConfirm();

        void onCancel();
    }
}
