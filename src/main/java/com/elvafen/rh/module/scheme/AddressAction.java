/*
 * Opens a native address screen chosen by the type string, and passes on ids read from the params
 * map. "addAddress" opens the new-address screen with add type 0. "changeAddress" opens the
 * shipping address screen with the address id. A missing id becomes 0. A non-numeric id ends the
 * action in the caught NumberFormatException, so no screen starts.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;
import android.text.TextUtils;

import com.elvafen.rh.ui.activity.courtyard.NewAddressActivity;
import com.elvafen.rh.ui.activity.courtyard.ShippingAddressActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 * 跳转地址详情和编辑地址
 */
public class AddressAction extends BaseBrowserAction {

    /**
     * Action name set by the caller. handle compares it with equals, so it must not be null.
     */
    private String type;

    public AddressAction(BaseBrowserActivity activity, String type, Map<String, String> params) {
        super(activity, params);
        this.type = type;
    }

    @Override
    public void handle() {

        try {
            String receiptAddressId = params.get("receipt_address_id");
            String goodsId = params.get("goods_id");
            // Absent or empty strings become 0, and "42" becomes 42. A value like "4x" throws
            // here, before any intent is built.
            long addressId = TextUtils.isEmpty(receiptAddressId) ? 0 : Long.valueOf(receiptAddressId);
            long goods_id = TextUtils.isEmpty(goodsId) ? 0 : Long.valueOf(goodsId);

            Intent intent = new Intent();

            if (type.equals("addAddress")) { // 添加
                intent.setClass(activity, NewAddressActivity.class);
                intent.putExtra("add_address_type", 0);
            } else if (type.equals("changeAddress")) { // 修改
                intent.setClass(activity, ShippingAddressActivity.class);
                intent.putExtra("address_id", addressId);
            }

            // goods_id is added whichever branch ran, after the target class is set.
            intent.putExtra("goods_id", goods_id);
            activity.startActivity(intent);

        } catch (NumberFormatException e) {
            e.printStackTrace();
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
