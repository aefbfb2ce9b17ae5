package com.elvafen.rh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.easemob.chatui.activity.CommunityNoticeActivity;
import com.easemob.chatui.activity.ContactlistActivity;
import com.easemob.chatui.activity.VillagePersonsActivity;
import com.tencent.open.utils.Global;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.FirstMainBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.QuestionNaire;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.carhousekeeper.CarHouseKeeperActivity;
import com.elvafen.rh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.elvafen.rh.ui.activity.courtyard.ShoppingMallActivity;
import com.elvafen.rh.ui.activity.property.CreateRepairActivity;
import com.elvafen.rh.ui.activity.property.OwnerSurveyActivity;
import com.elvafen.rh.ui.activity.property.SwitchPropertyActivity;
import com.elvafen.rh.ui.activity.property.ThingsPassApplyActivity;
import com.elvafen.rh.ui.activity.property.VisitorApplicationActivity;
import com.elvafen.rh.ui.activity.property.park.ParkActivity;
import com.elvafen.rh.ui.activity.report.SuggestionActivity;
import com.elvafen.rh.ui.activity.report.SuggestionListsActivity;
import com.elvafen.rh.ui.activity.rewardpunish.DynamicActivity;
import com.elvafen.rh.ui.activity.setting.InviteShareActivity;
import com.elvafen.rh.ui.activity.user.wallet.MyWalletActivity;
import com.elvafen.rh.ui.activity.user.wallet.WalletNewActivity;
import com.elvafen.rh.ui.activity.webview.GiftBoxWebActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.activity.worksheet.WorkOrderDetailActivity;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragment;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;

import java.io.Serializable;
import java.util.List;

/**
 * 应用内链接路由类
 */
public class UrlRouter {
    /**
     * Created on the first getInstance call and never replaced in this class, so it lives for the
     * process.
     */
    private static UrlRouter sInstance;
    private LoginJsonBean loginBean;
    private FirstMainBean firstMainBean;
    
    /**
     * With a null context the fields stay null, yet getInstance still caches this instance, so
     * later calls with a real Activity cannot fill them in. firstMainBean is taken only when the
     * first context is a MainActivity.
     */
    private UrlRouter(Activity context, LoginJsonBean loginBean) {
        if (context == null) {
            return;
        }
        this.loginBean = loginBean;
        if (context instanceof MainActivity) {
            firstMainBean = ((MainActivity) context).getFirstMainBean();
        }
    }
    
    /**
     * Creates the router on the first call only; context and loginBean matter just then, and later
     * calls return the cached router and ignore them.
     */
    public static UrlRouter getInstance(Activity context, LoginJsonBean loginBean) {
        if (sInstance == null) {
            sInstance = new UrlRouter(context, loginBean);
        }
        return sInstance;
    }
    
    /**
     * route and open are equivalent entry points; both go straight to dispatch with the same
     * Activity, which is used to start every screen.
     */
    public void route(Activity context, String url) {
        dispatch(context, url);
    }
    
    /**
     * A switch on String matches the whole url exactly and case-sensitively, and throws
     * NullPointerException on null. A link carrying a real id, such as a number after workorder/,
     * matches no case and reaches default.
     */
    private void dispatch(Activity context, String url) {
        Intent intent = new Intent();
        switch (url) {
            case "ojzh://visitor/new": {   // 访客申请
                intent.setClass(context, VisitorApplicationActivity.class);
                context.startActivity(intent);
                break;
            }
            case "ojzh://out/new":{  // 物品放行
                intent.setClass(context, ThingsPassApplyActivity.class);
                context.startActivity(intent);
                break;
            }
            case "ojzh://weixiu/new": { // 报修
                intent.setClass(context, CreateRepairActivity.class);
                context.startActivity(intent);
                break;
            }
            // Bills are opened by LoginChecker instead of a direct intent.
            case "ojzh://jiaofei/list":
                LoginChecker.getInstance().openPropertyBills(context);
                break;
            case "ojzh://shangfa/list":
                intent.setClass(context, DynamicActivity.class);
                context.startActivity(intent);
                break; 
            case "ojzh://suggestions/new": // 建议列表
                intent.setClass(context, SuggestionListsActivity.class);
                context.startActivity(intent);
                break;
            case "ojzh://workorder/id":
                intent.setClass(context, WorkOrderDetailActivity.class);
                // With the fixed case string, the parsed text is "id", so parseIdFromUrl gives -1.
                intent.putExtra("order_id", parseIdFromUrl(url));
                context.startActivity(intent);
                break;
            case "ojzh://order/detail/id":
                intent.setClass(context, CommodityDetailWebActivity.class);
                // The scheme string itself is passed as the page URL, not an http address.
                intent.putExtra("extra_url", url);
                context.startActivity(intent);
                break;
            // By the same parse as workorder/id, the fixed string yields -1, so the page opened is
            // .../storeInfo/-1.
            case "ojzh://goods/detail/id":
                intent.setClass(context, CommodityDetailWebActivity.class);
                intent.putExtra("extra_url", 
                        "https://h5.estate-portal.example/wuye/store/storeInfo/" + parseIdFromUrl(url));
                context.startActivity(intent);
                break;
            // These three tab cases only act when the router was called from MainActivity; from
            // any other Activity they do nothing.
            case "ojzh://topic/list":
                if (context instanceof MainActivity) {
                    ((MainActivity) context).showCommunityTab();
                }
                 break; 
            case "ojzh://topic/create":
                if (context instanceof MainActivity) {
                    ((MainActivity) context).showCommunityTabCached();
                }
                break; 
            case "ojzh://goods/list":
                if (context instanceof MainActivity) {
                    ((MainActivity) context).showYouxuanTabNow();
                }
                break;

            case "ojzh://coupon/list":
                intent.setClass(context, GiftBoxWebActivity.class);
                long villageId = ZJHApplication.getInstance().getVillageId();
                // A village id of 0 means none is set and the query is omitted; for example id 42
                // gives .../coupon/index/?village_id=42.
                intent.putExtra("extra_url", villageId != 0 ? "https://h5.estate-portal.example/wechat/coupon/index/?village_id=" + villageId
                                : "https://h5.estate-portal.example/wechat/coupon/index/");
                context.startActivity(intent);
                break;
            case "ojzh://coupon/myCoupon":
                intent.setClass(context, WebBrowserActivity.class);
                intent.putExtra("extra_url", "https://h5.estate-portal.example/wechat/coupon/mycoupon/");
                context.startActivity(intent);
                break;
            case "ojzh://housekeepOrder/list":
                intent.setClass(context, CreateRepairActivity.class);
                context.startActivity(intent);
                break;
            case "ojzh://questionnaire/question":
            	showQuestionnaire(context);
                break;
            case "ojzh://liandong/userinfo":
                intent.setClass(context, ParkActivity.class);
                context.startActivity(intent);
                break;
            case "ojzh://park/pay":
                intent.setClass(context, ParkActivity.class);
                context.startActivity(intent);
                break;
            case "ojzh://housekeepCar/user_car/cottage_id":
                intent.setClass(context, CarHouseKeeperActivity.class);
                context.startActivity(intent);
                break;
            case "ojzh://village/village_data":
                // Casts to BaseActivity, so the calling Activity must extend it or a
                // ClassCastException is thrown; the login-checked route uses a different link
                // string.
                LoginChecker.getInstance().routeUrlWithLogin((BaseActivity)context, "ojzh://DataCommunityMainActivity");
                break;
            case "ojzh://village/notice":
                intent.setClass(context, CommunityNoticeActivity.class);
                context.startActivity(intent);
                break;
            case "ojzh://cottage/list":
                intent.setClass(context, SwitchPropertyActivity.class);
                context.startActivity(intent);
                break;
            case "ojzh://help/new":
                intent.setClass(context, SuggestionActivity.class);
                context.startActivity(intent);
                break;
            case "ojzh://user/myWallet":
                intent.setClass(context, MyWalletActivity.class);
                context.startActivity(intent);
                break;
            case "ojzh://user/myFlower":
                intent.setClass(context, WalletNewActivity.class);
                context.startActivity(intent);
                break;
            case "ojzh://public/contacts/list":
                intent.setClass(context, ContactlistActivity.class);
                context.startActivity(intent);
                break;
            case "ojzh://public/contacts/new":
                intent.setClass(context, VillagePersonsActivity.class);
                context.startActivity(intent);
                break;
            case "ojzh://public/share":
                intent.setClass(context, InviteShareActivity.class);
                context.startActivity(intent);
                break;
            case "ojzh://mall/list":
                intent.setClass(context, ShoppingMallActivity.class);
                context.startActivity(intent);
                break;
                
            default:
                // Any string not matched above is passed to LoginChecker.routeUrl.
                LoginChecker.getInstance().routeUrl(context, url);
                break;
        }
    }
    
    private Long parseIdFromUrl(String url) {
        // Empty text, or text that does not end in digits after the last '/', gives -1.
        if (url.isEmpty()) {
            return -1L;
        }
        try {
            return Long.valueOf(url.substring(url.lastIndexOf("/") + 1));
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
    // 问卷列表
 	private void showQuestionnaire(final Context context) {
 		// Stops early without a network, before any loading dialog is shown.
 		if (!NetworkUtils.isNetworkAvailable(context)) {
 			ToastUtils.show(context, R.string.network_unavailable);
 			return;
 		}
 		// The loading dialog is shown, and later dismissed, only for MainActivity; other contexts
 		// get no progress indicator.
 		if (context instanceof MainActivity) {
 			((MainActivity)context).showLoadingDialog();
 		}
 		// The request is asynchronous; both callbacks dismiss the dialog, and an error shows the
 		// same message as an empty result.
 		PortBusinessApi.getInstance().getQuestionnaires(new BusinessCallback<List<QuestionNaire>>() {
 			
 			@Override
 			public void onSuccess(List<QuestionNaire> obj) {
 				List<QuestionNaire> beans = obj;
 				if (context instanceof MainActivity) {
 					((MainActivity)context).dismissLoadingDialog();
 				}
 				if (beans != null && beans.size() > 0) {
 					showQuestionnaireDialog(context, beans);
 				} else {
 					// Uses Global.getContext() for the toast instead of the captured context.
 					ToastUtils.show(Global.getContext(), "\u60a8\u6682\u6ca1\u6709\u9700\u8981\u586b\u5199\u7684\u95ee\u5377");
 				}
 			}

 			@Override
 			public void onError(okhttp3.Request response, ResponseException exception) {
 				if (context instanceof MainActivity) {
 					((MainActivity)context).dismissLoadingDialog();
 				}
 				ToastUtils.show(Global.getContext(), "\u60a8\u6682\u6ca1\u6709\u9700\u8981\u586b\u5199\u7684\u95ee\u5377");
 			}
 		});
 					
 	}

 	private void showQuestionnaireDialog(final Context context, final List<QuestionNaire> list) {
 		// The dialog needs a MainActivity host, so for any other context a non-empty questionnaire
 		// list is silently dropped.
 		if (!(context instanceof MainActivity)) {
 			return;
 		}
 		// Titles are built in list order, so the selected index maps straight back to the same
 		// QuestionNaire in list.
 		String[] items = new String[list.size()];
 		for (int i = 0, len = list.size(); i < len; i++) {
 			items[i] = list.get(i).getQu_title();
 		}
 		CustomListDialogFragment.show((MainActivity)context, "\u95ee\u5377\u9009\u62e9", items, new OnListItemSelectedListener() {

 			@Override
 			public void onListItemSelected(String object, int index) {
 				Intent intent = new Intent();
 				intent.setClass(context, OwnerSurveyActivity.class);
 				// The chosen bean is passed whole under OwnerSurveyActivity.EXTRA_BEAN, so it must
 				// be Serializable.
 				intent.putExtra(OwnerSurveyActivity.EXTRA_BEAN, (Serializable)list.get(index));
 				context.startActivity(intent);
 			}
 		});
 	}
    

    /**
     * A context that is not an Activity becomes null, which matters only if this call creates the
     * instance.
     */
    public static UrlRouter with(Context context, LoginJsonBean loginBean) {
        return getInstance(context instanceof Activity ? (Activity) context : null, loginBean);
    }

    public void open(Activity context, String url) {
        route(context, url);
    }
}
