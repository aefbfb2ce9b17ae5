/*
 * Opens a store info web page in CommodityDetailWebActivity and builds its address from the
 * goods_id parameter. execute checks for a fragment and passes the id to openStoreInfo, which
 * launches from the fragment's host activity.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;

import java.util.Map;

public class StoreInfoAction extends BaseBrowserAction {

    public StoreInfoAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public StoreInfoAction(BaseBrowserFragment fragment, Map<String, String> params) {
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
        //跳转到商品详情
        if (null == mFragment) {
            return;
        }
        String pharseID = mParams.get("goods_id");
        openStoreInfo(pharseID);
    }

    private void openStoreInfo(String storeId) {
        // Appends the id to a fixed base path with no checks, so goods_id 42 gives a URL ending in
        // /storeInfo/42.
        final String url = "https://h5.community.example/wuye/store/storeInfo/" + storeId;
        // getActivity() supplies both the context and the launcher; execute has already checked
        // that mFragment is present.
        Intent intent = new Intent(mFragment.getActivity(), CommodityDetailWebActivity.class);
        intent.putExtra("extra_url", url);
        mFragment.getActivity().startActivity(intent);
    }
}
