/*
 * Opens the coupon detail web screen. It picks one of two H5 pages by use_type and passes
 * coupon_id and ucid as query parameters. Only an action built with a fragment does anything. One
 * built with an activity leaves handle with nothing to do.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.courtyard.CouponDetailWebActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;

import java.util.Map;

public class CouponDetailAction extends BaseBrowserAction {
    public CouponDetailAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }
    public CouponDetailAction(BaseBrowserFragment fragment, Map<String, String> params) {
        super(fragment, params);
    }


    @Override
    public void handle() {
        if (fragment != null) {
            Intent intent = new Intent(fragment.getActivity(), CouponDetailWebActivity.class);
            // use_type "1" picks the online-details page, keyed by couponID. Any other value,
            // including an absent one, picks the plain detail page keyed by coupon_id. An absent
            // id is concatenated as the text "null".
            if ("1".equals(params.get("use_type"))) {
                intent.putExtra("extra_url", "https://h5.community.example/wechat/coupon/onLineDetails?couponID=" + params.get("coupon_id") + "&ucid=" + params.get("ucid"));
            } else {
                intent.putExtra("extra_url", "https://h5.community.example/wechat/coupon/detail?coupon_id=" + params.get("coupon_id") + "&ucid=" + params.get("ucid"));
            }
            // SINGLE_TOP reuses a coupon screen that is already on top instead of stacking another
            // one.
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
