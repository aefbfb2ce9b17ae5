/*
 * Abstract base for the app's fragments, with the same JSON helpers, first-run guide flag and web
 * page launch as BaseActivity. Confirm dialogs go through the child fragment manager, and the
 * loading overlay calls go to the host only when the host is a BaseActivity; otherwise they do
 * nothing.
 */
package com.elvafen.rh.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.dialog.SimpleDialogFragment;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.SPUtils;

public abstract class BaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected JsonParser mJsonParser = new JsonParser();
    protected Gson mGson = new Gson();
    /**
     * Set true in onDestroy; nothing in this class sets it back.
     */
    protected boolean isDestroy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logError("ZZJ",TAG);
    }


    public DialogFragment showConfirmDialog(String title, String text, ISimpleDialogListener listener) {
        return showConfirmDialog(title, text,
                false, R.string.confirm, R.string.cancel, listener);
    }

    public DialogFragment showConfirmDialog(String title, String text, boolean canceledOnTouchOutside,
                                            int positiveTextId, int negativeTextId, ISimpleDialogListener listener) {
        // Uses the child fragment manager, so the dialog belongs to this fragment. It is never
        // back-cancelable, unlike BaseActivity's variant with the same arguments.
        SimpleDialogFragment dialogFragment = (SimpleDialogFragment) SimpleDialogFragment.builder(getActivity(), getChildFragmentManager())
                .setTitle(title).setMessage(text).setCanceledOnTouchOutside(canceledOnTouchOutside).setCancelable(false)
                .setPositiveButtonRes(positiveTextId).setNegativeButtonRes(negativeTextId).show();
        dialogFragment.setListener(listener);
        return dialogFragment;

    }

    public DialogFragment showTitleAndMsgDialog(String title, String text, boolean canceledOnTouchOutside) {
        // No buttons and no close button, and Back does not cancel it. It closes only by an
        // outside touch, if that is allowed, or when the caller dismisses the returned fragment.
        SimpleDialogFragment dialogFragment = (SimpleDialogFragment) SimpleDialogFragment.builder(getActivity(), getChildFragmentManager())
                .setTitle(title).setMessage(text).setCanceledOnTouchOutside(canceledOnTouchOutside).setCancelable(false)
                .setPositiveButton(null).setNegativeButton(null).setHideCloseButton(true)
                .show();
        return dialogFragment;
    }

    public void showLoadingDialog() {
        if(getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showLoadingDialog();
        }
    }

    public void dismissLoadingDialog() {
        if(getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).dismissLoadingDialog();
        }
    }
    @Override
    public Activity getContext()
    {
        // Returns getActivity(), which is null before the fragment is attached and after it is
        // detached.
        return getActivity();
    }

    protected boolean isNeedShowUserGuide() {
        // Uses the same class-name key scheme as BaseActivity, so a fragment and an activity with
        // the same simple name share one flag.
        String key = getClass().getSimpleName() + "_is_show_user_guide";
        boolean isShowed = false;
        try {
            isShowed = SPUtils.getInstance().getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!isShowed) {
            SPUtils.getInstance().putBoolean(key, true);
            return true;
        }
        return false;
    }

    /**
     * 去WebView页面
     */
    protected void gotoWebAcitivity(String url) {
        Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
        // Uses the same "extra_url" key as BaseActivity.
        intent.putExtra("extra_url", url);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }
}
