/*
 * Provides dialogs through a lazily created singleton: a non-cancellable loading dialog held in
 * one static field, an error prompt raised on the application's current activity, and a static
 * factory for custom-view dialogs. showLoading and dismissLoading share that field, so each
 * showLoading closes any loading dialog still open before building the next.
 */
package com.elvafen.rh.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;

/**
 * DialogHelper
 *  对话框操作类
 */
public class DialogHelper {
    private DialogHelper(){}
    /**
     * Initialized on the first getInstance call, so the instance is created lazily and exactly
     * once by class initialization.
     */
    private static class InstanceHolder{
        private static DialogHelper INSTANCE = new DialogHelper();
    }
    public static DialogHelper getInstance(){
        return InstanceHolder.INSTANCE;
    }
    /**
     * Static, so one loading dialog is tracked across all callers; a second showLoading dismisses
     * the earlier dialog before replacing the reference.
     */
    private static Dialog loadingDialog;

    /**
     * 显示加载对话框
     *
     * @param activity
     * @param message
     */
    public void showLoading(Activity activity, String message) {
        // Closes the previous loading dialog before its reference is overwritten, otherwise it
        // would stay on screen with nothing left to dismiss it.
        dismissLoading();
        loadingDialog = new AlertDialog.Builder(activity).create();
        loadingDialog = new Dialog(activity, R.style.SDL_Dialog);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.view_content_loading, null);
        TextView tvMsg = (TextView) rootView.findViewById(R.id.tv_dialog_content);
        tvMsg.setText(message);
        loadingDialog.setContentView(rootView);
        // Back presses and outside touches cannot close it, so dismissLoading is the way to remove
        // it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 提示错误信息
     *
     * @param activity
     * @param content
     */
    public void showErrorDialog(final BaseActivity activity, final String content) {
        // Shown on the activity the application reports as current rather than the argument;
        // skipped silently when none exists or it is finishing.
        BaseActivity currentActivity = (BaseActivity) ZJHApplication.getInstance().getCurrentActivity();
        if (null == currentActivity || currentActivity.isFinishing()) {
            return;
        }
        // Empty title, one confirm button, and empty callbacks, so a press triggers nothing
        // further here.
        currentActivity.showConfirmDialog("", content, false, R.string.confirm, new ISimpleDialogListener() {
            @Override
            public void onPositiveClick(int requestCode) {
            }

            @Override
            public void onNegativeClick(int requestCode) {
            }
        });
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 创建dialog
     *
     * @param isCancelable
     * @return
     */
    public static Dialog createDialog(Context context, View custom_view, boolean isCancelable, int gravity) {
        Dialog dlg = new Dialog(context, R.style.theme_dialog);
        dlg.setContentView(custom_view);
        dlg.setCancelable(isCancelable);

        //window设置
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.gravity = gravity;
        dlg.getWindow().setAttributes(params);

        return dlg;
    }
}
