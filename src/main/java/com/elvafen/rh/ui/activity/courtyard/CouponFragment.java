package com.elvafen.rh.ui.activity.courtyard;

import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;

/**
 * 优惠券的fragment
 */
public class CouponFragment extends BaseBrowserFragment {
}
