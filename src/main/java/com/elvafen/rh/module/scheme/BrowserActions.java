/*
 * Turns a request's action parameter into an action object for the screen that got the request.
 * create looks the name up in a fixed table of simple class names, loads that class from this
 * package and calls the constructor whose first parameter is the host type. An action therefore
 * runs only on the hosts it declares a constructor for. Every failure ends as null, most of them
 * with a warning logged.
 */
package com.elvafen.rh.module.scheme;

import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;
import com.elvafen.rh.utils.Logger;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The table of the requests a web page can make of the app: the value of its "action" parameter
 * names the action class that does the work. Actions are looked up by name, so a page asking for
 * an action the screen cannot run (an action that only works in a fragment, or the reverse) gets
 * nothing.
 */
public final class BrowserActions {

    public static final String KEY_ACTION = "action";

    /**
     * Built once in the static block and read-only afterwards; a name absent here is simply not an
     * action.
     */
    private static final Map<String, String> TABLE;

    static {
        Map<String, String> t = new HashMap<>();
        // payments
        t.put("pay_wx", "OrderPayAction");
        // Names may share a class: the payment names all build OrderPayAction, which gets the full
        // params and so can read the action entry itself.
        t.put("pay_ali", "OrderPayAction");
        t.put("pay_yepay", "OrderPayAction");
        t.put("pospay", "QrCodePosAction");
        t.put("property_fee_pay", "PropertyFeePayAction");
        t.put("temp_pay", "TempPayAction");
        t.put("recharge", "RechargeAction");
        t.put("payment_transfer", "PaymentTransferAction");
        // sharing
        t.put("share", "ShareAction");
        t.put("sms_share", "SmsShareAction");
        t.put("wx_share", "WxShareAction");
        t.put("wx_image_share", "WxImageShareAction");
        t.put("wx_web_share", "WxWebShareAction");
        // the page itself
        t.put("close", "CloseWebAction");
        t.put("open_url", "OpenUrlAction");
        t.put("auth_info", "AuthInfoAction");
        // native screens
        t.put("addAddress", "AddressAction");
        // Both build AddressAction, which alone also receives the name in its constructor, to tell
        // the two apart.
        t.put("changeAddress", "AddressAction");
        t.put("ad_link", "AdLinkAction");
        t.put("buu", "BuuAction");
        t.put("coupon_detail", "CouponDetailAction");
        t.put("coupon_goods", "CouponGoodsAction");
        t.put("dynamic_detail", "DynamicDetailAction");
        t.put("employee_info", "EmployeeInfoAction");
        t.put("evaluate_service", "EvaluateServiceAction");
        t.put("gift_box", "GiftBoxAction");
        t.put("house_housekeeper", "HouseHousekeeperAction");
        t.put("house_housekeeper_rent", "HouseHousekeeperAction2");
        t.put("house_housekeeper_call", "HouseHousekeeperCallAction");
        t.put("house_housekeeper_second", "HouseHousekeeperSecondAction");
        t.put("main_page", "MainPageAction");
        t.put("main_page2", "MainPageAction2");
        t.put("my_collection", "MyCollectionAction");
        t.put("my_gift_list", "MyGiftListAction");
        t.put("my_order_list", "MyOrderListAction");
        t.put("my_worksheet", "MyWorkSheetAction");
        t.put("shopping_mall", "ShoppingMallAction");
        t.put("store_detail", "StoreDetailAction");
        t.put("store_info", "StoreInfoAction");
        t.put("work_order_detail", "WorkOrderDetailAction");
        TABLE = Collections.unmodifiableMap(t);
    }

    private BrowserActions() {
    }

    /**
     * The simple class name of the action a request names, or null.
     */
    public static String actionClassName(String actionName) {
        // Null gives null without a lookup; names match exactly, case included.
        return actionName == null ? null : TABLE.get(actionName);
    }

    /**
     * The action the request asks the activity to run, or null when it names none.
     */
    public static BaseBrowserAction create(BaseBrowserActivity activity, Map<String, String> params) {
        return create(BaseBrowserActivity.class, activity, params);
    }

    /**
     * The action the request asks the fragment to run, or null when it names none.
     */
    public static BaseBrowserAction create(BaseBrowserFragment fragment, Map<String, String> params) {
        return create(BaseBrowserFragment.class, fragment, params);
    }

    private static BaseBrowserAction create(Class<?> hostType, Object host, Map<String, String> params) {
        if (params == null) {
            return null;
        }
        String name = params.get(KEY_ACTION);
        String className = actionClassName(name);
        if (className == null) {
            return null;
        }
        try {
            // Every action must live in this class's package; a name with no class there throws
            // ClassNotFoundException, which the reflective catch below logs.
            Class<?> type = Class.forName(BrowserActions.class.getPackage().getName() + "." + className);
            // Address actions run only in an activity; a fragment host gets null before any
            // constructor is sought.
            if ("AddressAction".equals(className)) {
                // the address action is told which of its two pages to open
                if (!hostType.isInstance(host) || host instanceof BaseBrowserFragment) {
                    return null;
                }
                Constructor<?> c = type.getConstructor(hostType, String.class, Map.class);
                return (BaseBrowserAction) c.newInstance(host, name, params);
            }
            // getConstructor needs a public constructor whose parameter types match exactly, e.g.
            // (BaseBrowserFragment, Map) for a fragment host; without one, NoSuchMethodException
            // follows.
            Constructor<?> c = type.getConstructor(hostType, Map.class);
            return (BaseBrowserAction) c.newInstance(host, params);
        } catch (NoSuchMethodException e) {
            Logger.logWarn("BrowserActions", className + " does not run in " + hostType.getSimpleName());
        } catch (ReflectiveOperationException e) {
            // An exception thrown by an action's constructor arrives here wrapped in
            // InvocationTargetException, as do load and access failures.
            Logger.logWarn("BrowserActions", "cannot create " + className + ": " + e);
        } catch (ClassCastException e) {
            Logger.logWarn("BrowserActions", "cannot create " + className + ": " + e);
        }
        return null;
    }
}
