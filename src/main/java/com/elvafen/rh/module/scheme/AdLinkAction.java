/*
 * Turns an ad link into navigation: execute reads the ad_puttype and ad_linkurl parameters,
 * decodes the link as UTF-8 and picks a destination by the numeric type. Types 2 and 5 open a web
 * page activity with the decoded link. Type 3 hands the link to the main activity's chat page, and
 * type 4 passes it to UrlRouter with the current login info. It works only when the action was
 * built with a fragment, whose host activity starts the next screen.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.utils.UrlRouter;

import java.net.URLDecoder;
import java.util.Map;

public class AdLinkAction extends BaseBrowserAction {

    public AdLinkAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public AdLinkAction(BaseBrowserFragment fragment, Map<String, String> params) {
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
        // Every branch needs the fragment's host activity, so an action built from an activity
        // alone does nothing.
        if (null == mFragment) {
            return;
        }
        Intent intent = new Intent();
        String adLinkType = this.mParams.get("ad_puttype");
        // Stays empty when ad_linkurl is missing or cannot be decoded, because the exception is
        // only printed.
        String adLinkUrl = "";
        try {
            adLinkUrl = URLDecoder.decode(this.mParams.get("ad_linkurl"), "UTF-8");
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // A missing or non-numeric ad_puttype leaves 0, which matches no case, so nothing opens;
        // "2" gives 2 and opens WebBrowserActivity.
        int linkType = 0;
        try {
            linkType = Integer.valueOf(adLinkType);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        switch (linkType) {
            case 2: {
                intent.setClass(mFragment.getActivity(), WebBrowserActivity.class);
                intent.putExtra("extra_url", adLinkUrl);
                mFragment.getActivity().startActivity(intent);
                break;
            }
            case 3: {
                // Assumes the fragment is hosted by MainActivity; the cast throws
                // ClassCastException otherwise.
                MainActivity mainActivity = (MainActivity) mFragment.getActivity();
                mainActivity.showChatPage(adLinkUrl);
                break;
            }
            case 4: {
                UrlRouter.getInstance(mFragment.getActivity(), ZJHApplication.getInstance().getLoginInfo()).route(mFragment.getActivity(), adLinkUrl);
                break;
            }
            case 5: {
                intent.setClass(mFragment.getActivity(), CommodityDetailWebActivity.class);
                intent.putExtra("extra_url", adLinkUrl);
                mFragment.getActivity().startActivity(intent);
                break;
            }
        }
    }
}
