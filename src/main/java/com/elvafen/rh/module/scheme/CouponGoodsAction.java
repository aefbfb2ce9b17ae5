/*
 * Opens the coupon goods list from the host activity, passing the coupon id as an Integer extra
 * and the goods id as a String. The launch is skipped when there is no activity or the coupon id
 * is not a whole number.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.courtyard.CouponGoodsActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;

import java.util.Map;

public class CouponGoodsAction extends BaseBrowserAction {

    public CouponGoodsAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public CouponGoodsAction(BaseBrowserFragment fragment, Map<String, String> params) {
        super(fragment, params);
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void execute() {
        if (null == mActivity) {
            return;
        }
        String couponId = mParams.get("coupon_id");
        String goodsId = mParams.get("shopping_id");
        Intent intent = new Intent(mActivity, CouponGoodsActivity.class);
        Integer couponIdValue;
        try {
            // coupon_id must parse as an int: null, empty or "12a" throw NumberFormatException and
            // end execute silently, while "12" gives 12.
            couponIdValue = Integer.valueOf(couponId);
        } catch (NumberFormatException e) {
            return;
        }
        intent.putExtra("coupon_id", couponIdValue);
        // shopping_id is forwarded unchecked under the goods_id key, so it may be null.
        intent.putExtra("goods_id", goodsId);
        mActivity.startActivity(intent);
    }
}
