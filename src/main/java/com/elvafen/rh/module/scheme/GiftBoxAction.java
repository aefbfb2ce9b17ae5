/*
 * Opens the gift box web screen from whichever host is set, activity or fragment. The two checks
 * are independent, so each runs whenever its host is non-null. On the activity path,
 * AndroidUtils.closeIfKeyboardHidden is called on the activity before the launch. The fragment
 * path launches from the fragment's activity.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;
import com.elvafen.rh.ui.activity.webview.GiftBoxWebActivity;
import com.elvafen.rh.utils.AndroidUtils;

import java.util.Map;

/**
 * 跳转礼品盒
 */
public class GiftBoxAction extends BaseBrowserAction {


    public GiftBoxAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public GiftBoxAction(BaseBrowserFragment fragment, Map<String, String> params) {
        super(fragment, params);
    }

    @Override
    public void handle() {
        if (activity != null) {
            Intent intent = new Intent(activity, GiftBoxWebActivity.class);
            // SINGLE_TOP stops a repeated request from stacking a second gift box screen on top of
            // one already showing.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AndroidUtils.closeIfKeyboardHidden(activity);
            activity.startActivity(intent);
        }

        if (fragment != null) {
            Intent intent = new Intent(fragment.getActivity(), GiftBoxWebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            fragment.getActivity().startActivity(intent);
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }
}
