/*
 * Opens the commodity detail web screen on a store page built from shopping_id. It passes
 * shopping_id as goods_id, and coupon_id as an Integer when it parses. Only an action with an
 * activity acts, so one built with a fragment leaves handle with nothing to do.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;

import java.util.Map;

public class StoreDetailAction extends BaseBrowserAction {

    public StoreDetailAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public StoreDetailAction(BaseBrowserFragment fragment, Map<String, String> params) {
        super(fragment, params);
    }

    @Override
    public void handle() {
        if (activity != null) {
            openStore(params.get("coupon_id"), params.get("shopping_id"));
        }
    }

    private void openStore(String couponId, String shoppingId) {
        Intent intent = new Intent(activity, CommodityDetailWebActivity.class);
        // shopping_id is appended as the last path segment. An absent value becomes the text
        // "null".
        intent.putExtra("extra_url", "https://h5.community.example/wuye/store/storeInfo/" + shoppingId);
        try {
            // For example, "15" becomes 15. Null or "abc" throws NumberFormatException, so the
            // extra is left out.
            intent.putExtra("coupon_id", Integer.valueOf(couponId));
        } catch (NumberFormatException ignored) {
            // coupon id missing or not a number: open the store without it
        }
        // goods_id is put as a String, unlike the Integer coupon_id, so the receiver must read it
        // with getStringExtra.
        intent.putExtra("goods_id", shoppingId);
        activity.startActivity(intent);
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
