package com.elvafen.rh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.HasGuanJiaBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PassBean;
import com.elvafen.rh.bridge.PropertyBillBean;
import com.elvafen.rh.bridge.QuestionNaire;
import com.elvafen.rh.bridge.ServiceBean;
import com.elvafen.rh.bridge.UserHouseBean;
import com.elvafen.rh.bridge.VisitorRecordBean;
import com.elvafen.rh.db.bean.CardExtendServiceBean;
import com.elvafen.rh.db.bean.MainServiceCardBean;
import com.elvafen.rh.db.dao.ServiceDao;
import com.elvafen.rh.http.UrlBuilder;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.business.share.ShareDispatcher;
import com.elvafen.rh.module.recyclerview.model.CommonAdapter;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.community.TopicDetailsActivity;
import com.elvafen.rh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.elvafen.rh.ui.activity.datacommunity.DataCommunityMainActivity;
import com.elvafen.rh.ui.activity.expressage.ExpressListActivity;
import com.elvafen.rh.ui.activity.opendoors.FaceDetectionMainActivity;
import com.elvafen.rh.ui.activity.opendoors.FaceDetectionSuccessActivity;
import com.elvafen.rh.ui.activity.opendoors.GuestPassActivity;
import com.elvafen.rh.ui.activity.opendoors.OpenDoorsActivity;
import com.elvafen.rh.ui.activity.opendoors.ShortcutHelper;
import com.elvafen.rh.ui.activity.opendoors.VisualIntercomActivity;
import com.elvafen.rh.ui.activity.property.BindPropertyActivity;
import com.elvafen.rh.ui.activity.property.CreateRepairActivity;
import com.elvafen.rh.ui.activity.property.EvaluateServiceActivity;
import com.elvafen.rh.ui.activity.property.HouseKeeperActivity;
import com.elvafen.rh.ui.activity.property.IntercomActivity;
import com.elvafen.rh.ui.activity.property.MoreServiceActivity;
import com.elvafen.rh.ui.activity.property.OwnerSurveyActivity;
import com.elvafen.rh.ui.activity.property.PropertyCertifyActivity;
import com.elvafen.rh.ui.activity.property.QuestionSurveyActivity;
import com.elvafen.rh.ui.activity.property.TemporaryThroughPasswordActivity;
import com.elvafen.rh.ui.activity.property.TenementTeamActivity;
import com.elvafen.rh.ui.activity.property.ThingsOrderSuccessActivity;
import com.elvafen.rh.ui.activity.property.ThingsPassApplyActivity;
import com.elvafen.rh.ui.activity.property.VisitorApplicationActivity;
import com.elvafen.rh.ui.activity.property.park.CarParkingPaymentActivity;
import com.elvafen.rh.ui.activity.property.park.ParkActivity;
import com.elvafen.rh.ui.activity.property.park.SubscribeSuccessActivity;
import com.elvafen.rh.ui.activity.property.payment.BillDetailWebActivity;
import com.elvafen.rh.ui.activity.property.payment.PropertyBillActivity;
import com.elvafen.rh.ui.activity.report.SuggestionActivity;
import com.elvafen.rh.ui.activity.report.SuggestionListsActivity;
import com.elvafen.rh.ui.activity.rewardpunish.DynamicActivity;
import com.elvafen.rh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.elvafen.rh.ui.activity.webview.GiftBoxWebActivity;
import com.elvafen.rh.ui.activity.webview.GoBackBrowserActivity;
import com.elvafen.rh.ui.activity.webview.ThirdPlatBrowserActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.activity.worksheet.WorkOrderDetailActivity;
import com.elvafen.rh.ui.view.CommonDialog;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.dialog.UpgradeDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own, so the single instance can be shared by every activity; everything
 * it reads or writes is kept in SPUtils and ZJHApplication.
 */
public class LoginChecker {

    /**
     * Passed to checkHouseBeforeSuccess; success() is called only when the tap may go on to
     * routing.
     */
    public interface SuccessCallback {
        void success();
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this nested class, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static LoginChecker INSTANCE = new LoginChecker();
    }

    public static LoginChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LoginChecker() {
    }


    /**
     * 此方法是绑定现有主界面以及更多里面的功能的点击事件监听器
     *
     * @param adapter
     * @param activity
     * @param services
     */
    public void bindServiceClickListener(CommonAdapter adapter, final Activity
            activity, final List<ServiceBean> services) {
        // Installs one listener on the adapter. A short tap is debounced, the service is recorded
        // as recently used and its URL is routed. A long tap is a shortcut that only the
        // door-opening service acts on.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // The last click time is shared with handleCardClick, so one debounce window
                // covers both the grid and the cards.
                long clickTime = SPUtils.getInstance().getLastClickTime();
                Date d = new Date();
                long nowTime = d.getTime();
                // A stored value of 0 means no tap has been recorded yet. Example: the last
                // accepted tap was at 10000 ms and this one is at 10300 ms, so 300 < 500 and the
                // tap is dropped. The stored time is not changed, so the window keeps running from
                // the last accepted tap.
                if (clickTime != 0 && nowTime - clickTime < 500) {//两次点击的间隔小于500毫秒则不触发
                    return;
                } else {//否则更新最近一次点击的时间
                    SPUtils.getInstance().updateLastClickTime();
                }

                // Position is checked against the current list, because the adapter can report a
                // position the list no longer covers.
                if (position >= 0 && position < services.size()) {
                    ServiceBean bean = services.get(position);
                    String url = bean.getService_url();
                    // The more-services tile is not saved as a used service, so only real services
                    // are fed into the recently-used record and into MoreServiceActivity's
                    // refresh.
                    if (!"ojzh://moreService".equals(url)) {
                        ZJHApplication.getInstance().getDefaultVillage();
                        // Records the tapped service in the local store before routing, so the
                        // refreshLeastUse call below can already see it.
                        ServiceDao.getInstance().saveOrUpdateService(bean);
                        if (activity instanceof MoreServiceActivity) {
                            ((MoreServiceActivity) activity).refreshLeastUse();
                        }
                    }
                    // The cast requires every activity using this adapter to be a BaseActivity;
                    // any other Activity fails with ClassCastException.
                    routeUrlWithLogin((BaseActivity) activity, url);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Out-of-range positions fall through to the final return true, which consumes the
                // long press without any action.
                if (position >= 0 && services != null && position < services.size()) {
                    //如果此时没有绑定项目  点击指定功能进行提示绑定对话框
                    String url = services.get(position).getService_url();

                    // With no default village, any long press asks the user to bind a property.
                    // Otherwise only the door-opening URL opens OpenDoorsActivity directly,
                    // skipping the house check; every other service returns false so the press is
                    // not consumed.
                    if (ZJHApplication.getInstance().getDefaultVillage() == null) {
                        ((BaseActivity) activity).showBindPropertyDialog(null);
                        return true;
                    } else if ("ojzh://opendoor".equals(url)) {
                        activity.startActivity(new Intent(activity, OpenDoorsActivity.class));
                        return true;
                    }
                    return false;
                }

                return true;
            }
        });

    }

    /**
     * 此方法是处理卡片点击事件
     *
     * @param activity
     * @param bean
     */
    public void handleCardClick(Activity activity, MainServiceCardBean bean) {
        // Same 500 ms debounce as the service grid, using the same stored click time.
        long clickTime = SPUtils.getInstance().getLastClickTime();
        Date d = new Date();
        long nowTime = d.getTime();
        if (clickTime != 0 && nowTime - clickTime < 500) {//两次点击的间隔小于500毫秒则不触发
            return;
        } else {//否则更新最近一次点击的时间
            SPUtils.getInstance().updateLastClickTime();
        }

        // The button action must not be null, since contains is called on it directly. Any card
        // without the advertise marker goes through normal routing.
        String url = bean.getCard_buttonaction();
        if (url.contains("ojzh://advertise")) {
            handleAdvertiseCard(activity, bean);
        } else {
            openUrl(activity, url);
        }
    }

    /**
     * 广告卡片点击事件
     * @param activity
     * @param bean
     */
    private void handleAdvertiseCard(Activity activity, MainServiceCardBean bean) {
        // The card's extra JSON field is parsed into CardExtendServiceBean; puttype must hold an
        // integer string, or Integer.valueOf throws NumberFormatException.
        Gson gson = new Gson();
        CardExtendServiceBean cardExtendServiceBean = gson.fromJson(bean.getCard_extend
                (), CardExtendServiceBean.class);
        // puttype 1 routes the link inside the app, 2 hands it to the system as an ACTION_VIEW
        // intent for an outside app to handle, and 3 shows it in the in-app web browser. Any other
        // value does nothing.
        if (Integer.valueOf(cardExtendServiceBean.getPuttype()) == 1) {
            openUrl(activity, cardExtendServiceBean.getLinkurl());
        } else if (Integer.valueOf(cardExtendServiceBean.getPuttype()) == 2) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(cardExtendServiceBean.getLinkurl());
            intent.setData(content_url);
            activity.startActivity(intent);
        } else if (Integer.valueOf(cardExtendServiceBean.getPuttype()) == 3) {
            Intent intent = new Intent();
            intent.setClass(activity, WebBrowserActivity.class);
            if (cardExtendServiceBean.getLinkurl().contains("ojzh://")) {
                openUrl(activity, cardExtendServiceBean.getLinkurl());
            } else {
                intent.putExtra("extra_url", cardExtendServiceBean.getLinkurl());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Links for more services and door opening skip the house check and go straight to routeUrl,
     * so they also skip the bind check in routeUrlWithBindCheck. All other links run only after
     * checkHouseBeforeSuccess calls back.
     */
    public void routeUrlWithLogin(final BaseActivity activity, final String url) {
        // 如果点击了更多和开门跳过检验
        if (url.contains("ojzh://moreService")
                || url.contains("ojzh://opendoor")
                ) {
            routeUrl(activity, url);
        } else {
            // The callback runs later, from the network response, so routing happens after the
            // house check finishes and not when this method returns.
            checkHouseBeforeSuccess(activity, new SuccessCallback() {
                @Override
                public void success() {
                    routeUrlWithBindCheck(activity, url);
                }
            });
        }

    }

    /**
     * 检查用户是否需要跳转到认证页面，检验成功将继续执行
     */
    public void checkHouseBeforeSuccess(final BaseActivity activity, final SuccessCallback
            callback) {
        // Fetches the user's houses that still need certifying. An empty result lets the tap
        // through. A non-empty result shows a dialog that leads to binding or certification. While
        // that dialog is shown, the callback is not called from either button, so the tap is not
        // routed.
        PortBusinessApi.getInstance().getCheckHouses(new BusinessCallback<List<UserHouseBean>>() {
            @Override
            public void onSuccess(List<UserHouseBean> result) {
                handleHouses(result);
            }

            @Override
            public void onError(okhttp3.Request call, ResponseException exception) {
                // On a request error, the tap goes ahead only if a default village already exists;
                // without one the tap does nothing at all.
                if (ZJHApplication.getInstance().getDefaultVillage() != null) {
                    // 如果默认项目已存在，且查房接口异常，则不处理
                    callback.success();
                }
            }

            public void handleHouses(final List<UserHouseBean> list) {
                // A null or empty list means nothing is waiting to be certified, so routing
                // continues at once.
                if (list == null || list.size() == 0) {
                    callback.success();
                } else {
                    // 房产列表不为0，弹出认证对话框
                    if (activity == null || activity.isFinishing()) {
                        // The dialog would need a live window, so a finished or null activity
                        // drops the tap.
                        return;
                    }

                    if (ZJHApplication.getInstance().getDefaultVillage() != null) {
                        String showCertify = SPUtils.getInstance().getString(String.valueOf(ZJHApplication
                                .getInstance().getUserID()), "false");
                        // The flag is stored under the user ID as a string and is "true" once this
                        // user has dismissed the dialog while owning a default village. From then
                        // on, taps pass straight through.
                        if ("true".equals(showCertify)) {
                            // 如果默认项目已存在，且弹出过认证窗口，则不处理
                            callback.success();
                            return;
                        }
                    }

                    // The subtitle is an empty string when a default village exists and null
                    // otherwise; CommonDialog receives that difference.
                    String subtitle = null;
                    if (ZJHApplication.getInstance().getDefaultVillage() != null) {
                        subtitle = "";
                    }

                    new CommonDialog(activity, null, null, subtitle).setListener(new CommonDialog.ClickListener() {
                        @Override
                        public void onConfirm() {
                            startBindOrCertify(list, activity);
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling records the per-user flag only when a default village
                            // exists, so users without one are asked again on every tap.
                            if (ZJHApplication.getInstance().getDefaultVillage() != null) {
                                SPUtils.getInstance().putString(String.valueOf(ZJHApplication.getInstance()
                                        .getUserID()), "true");
                            }
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * The choice depends on how many houses are waiting: one goes straight to the bind screen, two
     * or more go to the certification list, and an empty list starts nothing.
     */
    public void startBindOrCertify(List<UserHouseBean> list, BaseActivity
            activity) {
        if (list.size() == 1) {
            Intent intent1 = new Intent(activity, BindPropertyActivity.class);
            // The list is passed whole as a Serializable extra, together with its size and
            // position 0. The cast needs the runtime list type to implement Serializable.
            intent1.putExtra("user_house_bean", (Serializable) list);
            intent1.putExtra("size", list.size());
            intent1.putExtra("position", 0);
            intent1.putExtra("action", "action");
            activity.startActivity(intent1);
        } else if (list.size() >= 2) {
            Intent intent1 = new Intent(activity, PropertyCertifyActivity.class);
            intent1.putExtra("action", "action");
            activity.startActivity(intent1);
        }
    }

    /**
     * Requires a BaseActivity, since it forwards to routeUrlWithLogin through a cast.
     */
    public void openUrl(final Activity
                                                  activity, final String url) {
        routeUrlWithLogin((BaseActivity) activity, url);
    }

    public void routeUrlWithBindCheck(final BaseActivity
                                                         activity, final String url) {

        if (ZJHApplication.getInstance().getDefaultVillage() == null
                && !url.contains("ojzh://upgrade") // 检查更新
                && !url.contains("ojzh://typegoods") // 积分商城
                && !url.contains("ojzh://moreService") // 更多
                && !url.contains("ojzh://goods/order") // 精选（物品订单）
                && !url.contains("ojzh://sirenguanjia") //私人管家
                && !url.contains("ojzh://goods/detail") // 商品详情
                ) {
            activity.showBindPropertyDialog(null);
        } else {
            routeUrl(activity, url);
        }
    }

    public void routeUrl(final Activity activity, final String
            url) {
        if (url.contains("ojzh://opendoor/failed")) {
            openOpenDoorFeedback(activity, url);//开门 失败问题反馈
        } else if (url.contains("ojzh://typegoods")) {
            openTypeGoods(activity, url);
        } else if (url.contains("ojzh://shangfa")) {
            openDynamic(activity);
        } else if (url.contains("ojzh://moreService")) {
            openMoreService(activity);// 更多服务
        } else if (url.contains("ojzh://parklot")) {
            openPark(activity);// 车辆缴费
        } else if (url.contains("ojzh://buildingtalkback")) {
            openIntercom(activity);// 楼栋对讲
        } else if (url.contains("ojzh://throughpassword")) {
            openThroughPassword(activity);// 临时一体机密码
        } else if (url.contains("ojzh://community/data")) {
            openDataCommunity(activity);// 资料认证
        } else if (url.contains("ojzh://sirenguanjia")) {
            openHouseKeeper(activity);//私人管家
        } else if (url.contains("ojzh://community/notice")) {
            openNotice(activity, url, true);//服务公告
        } else if (url.contains("ojzh://village/notice/")) {
            openNotice(activity, url, false);
        } else if (url.contains("ojzh://jiaofei")) {
            handlePropertyBill(activity, url);
        } else if (url.contains("ojzh://questionnaire")) {
            handleQuestionnaire(activity, url);//问卷调查
        } else if (url.contains("ojzh://coupon")) {
            openCoupon(activity, url);//微信优惠卷
        } else if (url.contains("ojzh://feedback")) {
            handleFeedback(activity, url);//投诉建议
        } else if (url.contains("ojzh://wupinfangxing")) {
            handleThingsPass(activity, url);//物品放行
        } else if (url.contains("ojzh://visitor")) {
            handleVisitor(activity, url);//访客预约
        } else if (url.contains("ojzh://goods/")) {
            openStore(activity, url);
        } else if (url.contains("ojzh://workorder")) {
            handleWorkOrder(activity, url);//工单消息
        } else if (url.contains("ojzh://express")) {
            openExpressList(activity);//快递提醒
        } else if (url.contains("ojzh://upgrade")) {//检查更新
            checkUpgrade(activity);
        } else if (url.contains("ojzh://opendoor")) { //开门
            // Plain door-opening links that reach here only show a not-yet-available toast; door
            // screens are opened by the long press and the door SDK handlers.
            ToastUtils.show(activity, "该功能还未开放，敬请期待！");
        } else if (url.contains("ojzh://park/pay/")) {
            openParkingPayment(activity, url);
        } else if (url.contains("ojzh://shortcut/opendoor")) { //添加桌面快捷开门
            showShortcutDialog(activity);
        } else if (url.contains("ojzh://topic/")) {
            openTopicDetail(activity, url);
        } else if (url.contains("share/article?article_id")) {//健康中心
            openHealthArticle(activity, url);
        } else if (url.contains("ojzh://convenienttool")) {//物业便民
            openConvenientTool(activity, url);
        } else if (url.contains("ojzh://link")) {
            openThirdPlatform(activity, url);
        } else if (url.contains("ojzh://credit")) {// 快递员
            openStaffCredit(activity);
        } else if (url.contains("ojzh://enterprise/myservicelist")) {// 企业员工
            // These branches open fixed H5 pages, and the meeting-room and enterprise-service
            // pages ignore the rest of the link.
            Intent intent = new Intent(activity, WebBrowserActivity.class);
            intent.putExtra("extra_url", "https://h5.community.example/enterprise/service/lists");
            activity.startActivity(intent);
        } else if (url.contains("ojzh://DataCommunityMainActivity")) {
            Intent intent = new Intent();
            intent.setClass(activity, DataCommunityMainActivity.class);
            activity.startActivity(intent);
        } else if (url.contains("ojzh://article")) {//一张图文章
            openArticle(activity, url);
        } else if (url.contains("ojzh://oetalkbacksetup")) {//跳到对讲接口
            openVisualIntercom(activity, url);
        } else if (url.contains("ojzh://oevisitorcode")) {//访客二维码
            openGuestPass(activity, url);
        } else if (url.contains("ojzh://oefacediff")) {
            openFaceDetection(activity, url);//人脸识别
        } else if (url.contains("ojzh://property/team")) {//物业团队
            openPropertyTeam(activity);
        } else if (url.contains("ojzh://village/service/tel")) {//服务电话
            openServiceTel(activity);
        } else if (url.contains("ojzh://company/query")) {//物业信息查询
            openCompanyInfo(activity);
        } else if (url.contains("ojzh://meeting/room")) {//会议室预定
            Intent intent = new Intent(activity, WebBrowserActivity.class);
            intent.putExtra("extra_url", "https://h5.community.example/meeting/room/lists");
            activity.startActivity(intent);
        } else if (url.contains("ojzh://enterprise/service/")) {
            Intent intent = new Intent(activity, WebBrowserActivity.class);
            intent.putExtra("extra_url", "https://h5.community.example/enterprise/service?service_id=" + url.substring(url
                    .lastIndexOf("/") + 1));
            activity.startActivity(intent);
        } else {
            if (!TextUtils.isEmpty(url)) {
                ToastUtils.show(activity, "您的版本不支持此功能，请升级");
            }
        }
    }

    /**
     * 人脸识别
     *
     * @param activity
     * @param url
     */
    private void openFaceDetection(final Activity activity, String url) {
        // The face SDK is set up on every call, then logs in with the app account; adding or
        // checking face data only happens in the login success callback.
        com.talleno.face.FaceProxy.init(activity.getApplication(), "","",
                30);
        final String autid = ZJHApplication.getInstance().getLoginInfo().getAccount();
        // If the partner login fails, the failure callback does nothing, so the user sees no
        // feedback.
        com.talleno.face.FaceProxy.partnerLogin2(autid, new com.talleno.face.net.ResultCallback<com.talleno.model.FaceInfo>() {
            @Override
            public void onSuccess(com.talleno.model.FaceInfo loginResult) {
                // The result decides the screen: reasonType "1" together with success means face
                // data exists, so its md5 is saved and the success screen opens; anything else
                // opens the enrollment screen. An SDK failure only shows a toast.
                com.talleno.face.FaceProxy.addFace("", new com.talleno.face.net.ResultCallback<com.talleno.face.net.FaceResult>() {
                    @Override
                    public void onSuccess(com.talleno.face.net.FaceResult faceResult) {
                        //返回的是1，证明是有人脸数据的。0的话是没有的
                        if ("1".equals(faceResult.reasonType) && faceResult.success) {
                            com.talleno.util.Preferences.save(activity.getApplication(), "", faceResult.md5);
                            Intent intent = new Intent(activity, FaceDetectionSuccessActivity.class);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, FaceDetectionMainActivity.class);
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(int i, String message) {
                        ToastUtils.show(activity, "未获取到人脸数据，请稍后再试");
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * 访客二维码
     *
     * @param activity
     * @param url
     */
    private void openGuestPass(final Activity activity, String url) {
        startAfterDoorLogin(activity, new Intent(activity, GuestPassActivity.class));
    }

    /**
     * Logs the door SDK in with the user's account first (it caches the user's houses and door
     * rights, which the door screens read), then opens the screen.
     */
    private void startAfterDoorLogin(final Activity activity, final Intent intent) {
        // onResult is called whatever the outcome, and the result is not inspected, so the target
        // screen opens even when the door SDK login did not succeed.
        com.torsano.accesscontrol.AccessControlManager.getInstance(activity).login(ZJHApplication.getInstance().getLoginInfo().getAccount(),
                new com.torsano.core.callback.Callback<com.torsano.core.network.bean.UserCard>() {
                    @Override
                    public void onResult(com.torsano.core.callback.Result<com.torsano.core.network.bean.UserCard> result) {
                        activity.startActivity(intent);
                    }
                });
    }

    /**
     * 跳到对讲接口
     *
     * @param activity
     * @param url
     */
    private void openVisualIntercom(final Activity activity, String url) {
        startAfterDoorLogin(activity, new Intent(activity, VisualIntercomActivity.class));
    }

    /**
     * 物业团队
     *
     * @param activity
     */
    private void openPropertyTeam(final Activity activity) {
        activity.startActivity(new Intent(activity, TenementTeamActivity.class));
    }

    /**
     * 物业团队 通过接口填写的URL(webview形式)
     *
     * @param activity
     */
    private void openServiceTel(Activity activity) {
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        intent.putExtra("from_home", true);
        // The current village ID is appended to the query, so the H5 page shows that village's
        // service phone numbers.
        intent.putExtra("extra_url", "https://h5.community.example/village/service/tel?village_id=" +
                ZJHApplication.getInstance().getVillageId());
        activity.startActivity(intent);
    }

    /**
     * 物业信息查询
     *
     * @param activity
     */
    private void openCompanyInfo(Activity activity) {
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        intent.putExtra("from_home", true);

        intent.putExtra("extra_url", "https://h5.community.example/company/info/index?village_id=" +
                ZJHApplication.getInstance().getVillageId());
        activity.startActivity(intent);
    }

    /**
     * 一张图
     *
     * @param activity
     * @param url
     */
    private void openArticle(Activity activity, String url) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showOnePointPage();
        }
        int entity_child_id = Integer.valueOf(url.substring(url
                .lastIndexOf("/") + 1));
        String entity_id_temp = url.substring(0, url.lastIndexOf("/"));
        int entity_id = Integer.valueOf(entity_id_temp.substring(entity_id_temp
                .lastIndexOf("/") + 1));
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).updateCommunityPage(entity_id, entity_child_id);
        }
    }

    /**
     * 快递员
     *
     * @param activity
     */
    private void openStaffCredit(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, WebBrowserActivity.class);
        intent.putExtra("extra_url", "https://h5.community.example/staff/credit/index?village_id=" +
                ZJHApplication.getInstance().getVillageId());
        activity.startActivity(intent);
    }

    /**
     * 第三方应用
     *
     * @param activity
     * @param url
     */
    private void openThirdPlatform(Activity activity, String url) {
        Intent intent = new Intent(activity, ThirdPlatBrowserActivity.class);
        //特殊处理
        String idUrl = url.replace("ojzh://link/", "");
        intent.putExtra("extra_url", "https://h5.community.example/link?id=" + idUrl);
        activity.startActivity(intent);
    }

    /**
     * 物业便民
     *
     * @param activity
     * @param url
     */
    private void openConvenientTool(Activity activity, String url) {
        // The tapped link is not used; the page is always the village's list, opened in the
        // browser variant with back navigation.
        Intent intent = new Intent();
        intent.setClass(activity, GoBackBrowserActivity.class);
        intent.putExtra("from_home", true);
        intent.putExtra("extra_url", "https://h5.community.example/staff/credit/lists?village_id="
                + ZJHApplication.getInstance().getVillageId());
        activity.startActivity(intent);
    }

    /**
     * 健康中心
     *
     * @param activity
     * @param url
     */
    private void openHealthArticle(Activity activity, String url) {
        // The health article link is already an http page, so it is loaded as-is.
        Intent mIntent = new Intent(activity, CommunityDetailWebviewActivity.class);
        mIntent.putExtra("extra_url", url);
        activity.startActivity(mIntent);
    }

    /**
     * 议事主题详情
     *
     * @param activity
     * @param url
     */
    private void openTopicDetail(Activity activity, String url) {
        String topic_id = url.substring(url
                .lastIndexOf("/") + 1);
        Intent intent = new Intent(activity, TopicDetailsActivity.class);
        intent.putExtra("topic_id", Integer.valueOf(topic_id));
        activity.startActivity(intent);
    }

    //*************    单个功能处理  **********//

    /**
     * 桌面快捷开门
     *
     * @param activity
     */
    public void showShortcutDialog(final Activity activity) {
        // Uses BaseActivity's confirm dialog; only the positive button acts, adding the
        // door-opening shortcut through ShortcutHelper.
        CharSequence message = "是否添加桌面快捷开门方式";
        ((BaseActivity) activity).showConfirmDialog("", message.toString(), true, R.string.confirm, R
                .string.cancel, new ISimpleDialogListener() {
            @Override
            public void onPositiveClick(int position) {
                ShortcutHelper.createShortcuts(activity);
            }

            @Override
            public void onNegativeClick(int position) {

            }
        });
    }

    /**
     * 收费提醒
     *
     * @param activity
     * @param url
     */
    public void openParkingPayment(final Activity activity, String url) {
        String Park_user_id = url.substring(url.lastIndexOf("/") + 1);
        Intent intent = new Intent();
        intent.setClass(activity, CarParkingPaymentActivity.class);
        intent.putExtra("Park_user_id", Integer.valueOf(Park_user_id));
        activity.startActivity(intent);
    }

    /**
     * 开门失败，问题反馈
     *
     * @param activity
     */
    public void openOpenDoorFeedback(final Activity activity, String url) {
        // The failed-door record ID is passed as a string, not parsed. Request code 100 lets the
        // calling activity handle the result in onActivityResult.
        String entity_id_str = url.substring(url
                .lastIndexOf("/") + 1);
        Intent intent = new Intent();
        intent.setClass(activity, SuggestionActivity.class);
        intent.putExtra("open_failed_id", entity_id_str);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * 检查更新
     *
     * @param activity
     */
    public void checkUpgrade(final Activity activity) {
        // With no network, a toast is shown and no dialog is created.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showResource(activity, R.string.network_unavailable);
            return;
        }
        UpgradeDialog dialog = new UpgradeDialog((BaseActivity) activity);
        dialog.show();
    }

    /**
     * 快递提醒
     *
     * @param activity
     */
    public void openExpressList(final Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ExpressListActivity.class);
        activity.startActivity(intent);

        StatTracker.trackEvent(activity, "home_express", null);
    }

    /**
     * 资料认证
     *
     * @param activity
     */
    public void openDataCommunity(final Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, DataCommunityMainActivity.class);
        activity.startActivity(intent);

        StatTracker.trackEvent(activity, "home_report", null);
    }

    /**
     * 临时一体机密码
     *
     * @param activity
     */
    public void openThroughPassword(final Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, TemporaryThroughPasswordActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 楼栋对讲
     *
     * @param activity
     */
    public void openIntercom(final Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, IntercomActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 车辆相关
     *
     * @param activity
     */
    public void openPark(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ParkActivity.class);
        activity.startActivity(intent);
        StatTracker.trackEvent(activity, "home_parkfee", null);
    }

    /**
     * 更多服务
     *
     * @param activity
     */
    public void openMoreService(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MoreServiceActivity.class);
        // From MainActivity the screen is started for a result with code 88, so choices made there
        // can be returned (see openTypeGoods); from any other activity it is a plain start.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).startActivityForResult(intent, 88);
        } else {
            activity.startActivity(intent);
        }
        StatTracker.trackEvent(activity, "home_more", null);
    }

    /**
     * 商法
     *
     * @param activity
     */
    public void openDynamic(final Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, DynamicActivity.class);
        activity.startActivity(intent);

        StatTracker.trackEvent(activity, "home_shangfa", null);
    }

    /**
     * 物业服务 物业账单
     */
    public void openPropertyBills(final Context context) {
        // Uses the logged-in user's ID; the list is shown only after the request succeeds, and
        // errors are ignored without any message.
        Long userId = ZJHApplication.getInstance().getLoginInfo().getUserID();
        PortBusinessApi.getInstance().getPropertyBills(userId, new BusinessCallback<List<PropertyBillBean>>() {
            @Override
            public void onSuccess(List<PropertyBillBean> result) {
                handleBills(result);
            }

            public void handleBills(List<PropertyBillBean> list) {
                Intent intent = new Intent(context, PropertyBillActivity.class);
                // Copied into an ArrayList because putParcelableArrayListExtra accepts only that
                // type.
                ArrayList<PropertyBillBean> listArrayList = new ArrayList<>(list);
                intent.putParcelableArrayListExtra("propertyBillBeen", listArrayList);
                context.startActivity(intent);
            }

            @Override
            public void onError(okhttp3.Request call, ResponseException exception) {
            }
        });
    }

    /**
     * 问卷调查
     */
    private void loadQuestionnaires(final Activity activity) {
        // The network is checked first so an offline tap shows a toast instead of a request that
        // fails with the empty-list message.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showResource(activity, R.string.network_unavailable);
            return;
        }
        PortBusinessApi.getInstance().getQuestionnaires(new BusinessCallback<List<QuestionNaire>>() {
            @Override
            public void onSuccess(List<QuestionNaire> result) {
                handleQuestionnaires(result);
            }

            public void handleQuestionnaires(List<QuestionNaire> list) {
                if (activity == null) {
                    return;
                }
                // One pending questionnaire opens straight for filling in with the object passed
                // along; several open the chooser. None, or a request error, shows the same
                // no-questionnaire toast.
                if (list != null && list.size() > 0) {// 代表有代填问卷
                    if (list.size() == 1) {// 只有一个 直接进入填写
                        Intent intent = new Intent();
                        intent.setClass(activity, OwnerSurveyActivity.class);
                        intent.putExtra(OwnerSurveyActivity.EXTRA_QUESTIONNAIRE, list.get(0));
                        activity.startActivity(intent);
                    } else {// 多个的话，进入选择界面
                        Intent intent = new Intent();
                        intent.setClass(activity, QuestionSurveyActivity.class);
                        activity.startActivity(intent);
                    }
                } else {
                    Toast.makeText(activity, "您暂没有需要填写的问卷", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(okhttp3.Request call, ResponseException exception) {
                if (activity == null) {
                    return;
                }
                Toast.makeText(activity, "您暂没有需要填写的问卷", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 私人管家
     *
     * @param activity
     */
    private void openHouseKeeper(final Activity activity) {
        // A village ID of 0 means no village is loaded, so no butler request is made.
        if (ZJHApplication.getInstance().getVillageId() == 0) {
            ToastUtils.show(activity, "未获取到相应的项目信息,请稍后再试！");
        } else {
            PortBusinessApi.getInstance().getButler(ZJHApplication.getInstance().getVillageId(),
                    new BusinessCallback<HasGuanJiaBean>() {
                @Override
                public void onSuccess(HasGuanJiaBean result) {
                    handleButler(result);
                }

                public void handleButler(HasGuanJiaBean has) {
                    // The butler screen opens only when the response exists and is_open is true; a
                    // closed service and a request error both show the same not-enabled alert.
                    if (has != null && has.isIs_open()) {
                        activity.startActivity(new Intent(activity, HouseKeeperActivity.class));
                    } else {
                        ((BaseActivity) activity).showAlertDialog("当前项目暂未开通此功能",
                                "如有疑问请咨询物业服务中心");
                    }
                }

                @Override
                public void onError(okhttp3.Request call, ResponseException exception) {
                    ((BaseActivity) activity).showAlertDialog("当前项目暂未开通此功能",
                            "如有疑问请咨询物业服务中心");
                }
            });
        }
    }

    /**
     * 按类型展示商品
     *
     * @param activity
     * @param url
     */
    private void openTypeGoods(final Activity activity, String url) {
        String type_id = url.substring(url.lastIndexOf("/") + 1);
        if(activity instanceof MainActivity){
            if (TextUtils.isEmpty(type_id)) {
                ((MainActivity) activity).loadCourtyardAdsByType("3");
            } else {
                ((MainActivity) activity).loadCourtyardAdsByType(type_id);
            }
        }else {
            // Outside MainActivity the type is returned as a RESULT_OK result and this activity
            // finishes, which suits a screen started for a result such as the more-services
            // screen.
            Intent intent = new Intent();
            intent.putExtra("type_id", type_id);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * 新建维修 工单消息
     *
     * @param activity
     * @param url
     */
    private void handleWorkOrder(final Activity activity, String url) {
        // The branches test substrings in order, so any link containing "new" creates a repair
        // order before "comment" is tested.
        if (url.contains("new")) { //新建工单
            activity.startActivity(new Intent(activity, CreateRepairActivity.class));
            StatTracker.trackEvent(activity, "home_repire", null);
        } else if (url.contains("comment")) {//工单评论
            String replace = url.replace("/comment", "");
            String orderId = replace.substring(replace
                    .lastIndexOf("/") + 1);
            Intent intent = new Intent();
            intent.setClass(activity, EvaluateServiceActivity.class);
            intent.putExtra("order_id", orderId);
            activity.startActivity(intent);
        } else {// 工单详情
            String orderId = url.substring(url
                    .lastIndexOf("/") + 1);
            Intent intent = new Intent();
            intent.setClass(activity, WorkOrderDetailActivity.class);
            intent.putExtra("order_id", Long.valueOf(orderId));
            activity.startActivity(intent);
        }
    }

    /**
     * 小区商城
     *
     * @param activity
     * @param url
     */
    private void openStore(final Activity activity, String url) {
        if (url.contains("order")) {
            String order_id = url.substring(url.lastIndexOf("/") + 1);
            Intent intent = new Intent(activity, CommodityDetailWebActivity.class);
            intent.putExtra("extra_url", "https://h5.community.example/shopping/order/info?order_id=" + order_id);
            activity.startActivity(intent);
        } else {
            String store_id = url.substring(url.lastIndexOf("/") + 1);
            Intent intent = new Intent(activity, CommodityDetailWebActivity.class);
            intent.putExtra("extra_url", "https://h5.community.example/wuye/store/storeInfo/" + store_id);
            activity.startActivity(intent);
        }
    }

    /**
     * 访客预约
     *
     * @param activity
     * @param url
     */
    private void handleVisitor(final Activity activity, String url) {
        StatTracker.trackEvent(activity, "home_visitors", null);
        if (url.contains("new")) { //新建访客单子
            Intent intent = new Intent();
            intent.putExtra(VisitorApplicationActivity.EXTRA_FROM_WHERE, 0);
            intent.setClass(activity, VisitorApplicationActivity.class);
            activity.startActivity(intent);
        } else if (url.contains("share")) {//分享
            String replace = url.replace("/share", "");
            String trim = replace.trim();
            String id = trim.substring(trim.lastIndexOf("/") + 1);
            loadInviteDetail(Long.valueOf(id.trim()), activity);
        } else {//访客二维码单子详情页
            String order_id_str = url.substring(url
                    .lastIndexOf("/") + 1);
            Intent intent = new Intent();
            intent.setClass(activity, SubscribeSuccessActivity.class);
            intent.putExtra(SubscribeSuccessActivity.EXTRA_VISITOR_ID, Long.valueOf(order_id_str));
            intent.putExtra(SubscribeSuccessActivity.EXTRA_FROM_WHERE, 1);
            activity.startActivity(intent);
        }
    }

    /**
     * 物品放行
     *
     * @param activity
     * @param url
     */
    private void handleThingsPass(final Activity activity, String url) {
        StatTracker.trackEvent(activity, "home_release", null);
        // Both the share and the detail branch load the pass from the server. loadPassDetail
        // receives the original link and checks it again for "share" to decide whether to share
        // the pass or show it.
        if (url.contains("new")) { //新建物品放行
            Intent intent = new Intent();
            intent.setClass(activity, ThingsPassApplyActivity.class);
            activity.startActivity(intent);
        } else if (url.contains("share")) {//分享
            String replace = url.replace("/share", "");
            String trim = replace.trim();
            String id = trim.substring(trim.lastIndexOf("/") + 1);
            loadPassDetail(Long.valueOf(id.trim()), activity, url);
        } else {//物品放行详情页面
            String order_id_str = url.substring(url
                    .lastIndexOf("/") + 1);
            loadPassDetail(Long.valueOf(order_id_str), activity, url);
        }
    }

    /**
     * 投诉建议
     *
     * @param activity
     * @param url
     */
    private void handleFeedback(final Activity activity, String url) {
        // "list" is tested before "new", and a link with neither word does nothing.
        if (url.contains("list")) {
            activity.startActivity(new Intent(activity, SuggestionListsActivity.class));
        } else if (url.contains("new")) {
            Intent intent = new Intent();
            intent.setClass(activity, SuggestionActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 优惠卷
     *
     * @param activity
     * @param url
     */
    private void openCoupon(final Activity activity, String url) {
        // A link containing "list" opens the gift box; otherwise the text after the last slash is
        // used as the coupon ID on the detail page.
        if (url.contains("list")) {
            activity.startActivity(new Intent(activity, GiftBoxWebActivity.class));
        } else {
            Intent intent1 = new Intent();
            String coupon_id_str = url.substring(url.lastIndexOf("/") + 1);
            intent1.setClass(activity, WebBrowserActivity.class);
            intent1.putExtra("extra_url", "https://h5.community.example/wechat/coupon/detail?coupon_id=" + coupon_id_str);
            activity.startActivity(intent1);
        }
    }

    /**
     * 问卷调查
     *
     * @param activity
     * @param url
     */
    private void handleQuestionnaire(final Activity activity, String url) {
        StatTracker.trackEvent(activity, "home_questionnaire", null);
        if (url.equals("ojzh://questionnaire")) {
            loadQuestionnaires(activity);
        } else {
            Intent intent1 = new Intent();
            String questionId = url.substring(url
                    .lastIndexOf("/") + 1);
            intent1.setClass(activity, OwnerSurveyActivity.class);
            intent1.putExtra(OwnerSurveyActivity.EXTRA_QUESTION_ID, Integer.valueOf(questionId));
            activity.startActivity(intent1);
        }
    }

    /**
     * 物业费
     */
    private void handlePropertyBill(final Activity activity, String url) {
        StatTracker.trackEvent(activity, "", null);
        // The list link fetches bills before opening the list; any other link opens the detail
        // page for the ID after the last slash.
        if (url.contains("list")) {
            openPropertyBills(activity);
        } else {
            String billId = url.substring(url
                    .lastIndexOf("/") + 1);
            Intent intent = new Intent(activity, BillDetailWebActivity.class);
            intent.putExtra("extra_url", "https://h5.community-app.example/wuye/fee/newdetail/" + billId);

            activity.startActivity(intent);
        }
    }

    /**
     * 服务公告
     *
     * @param activity
     * @param url
     * @param fromService
     *         true为从服务公告跳转，false为从活动通知跳转
     */
    private void openNotice(final Activity activity, String url, boolean fromService) {
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        String noticeId = url.substring(url
                .lastIndexOf("/") + 1);
        String noticeUrl = "https://h5.community.example/village/Notice/detail/" + noticeId;
        // Read notice IDs are kept as one string, each followed by '#'. With nothing stored,
        // viewing notice 12 stores "12#"; viewing 7 next gives "12#7#". An ID is added only when
        // the stored string does not already contain it.
        String noticeList = SPUtils.getAppInstance().getString("my_read_article_id", (String) null);
        //把已读的文章id 保存起来 用＃分割
        if (TextUtils.isEmpty(noticeList)) {
            SPUtils.getAppInstance().putString("my_read_article_id", noticeId + "#");
        }
        // When the stored value was null, only the first write runs, since this test needs a
        // non-null string.
        if (noticeList != null && !noticeList.contains(noticeId)) {
            SPUtils.getAppInstance().putString("my_read_article_id", noticeList + noticeId + "#");
        }
        // The user ID is added as a query parameter through UrlBuilder only when login info and
        // its user ID are both present; otherwise the notice URL is sent with no parameters.
        Map<String, Object> params = new HashMap<>();
        LoginJsonBean mLoginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        if (mLoginJsonBean != null) {
            Long userID = mLoginJsonBean.getUserID();
            if (userID != null) {
                params.put("userID",userID);
            }
        }
        intent.putExtra("extra_url", UrlBuilder.build(noticeUrl,params));
        activity.startActivity(intent);
    }


    private void loadPassDetail(long pass_order_id_long, Activity activity, String
            url) {
        PortBusinessApi.getInstance().getPassDetail(pass_order_id_long, new BusinessCallback<PassBean>() {
            @Override
            public void onSuccess(PassBean result) {
                handlePass(result);
            }

            public void handlePass(PassBean result) {
                {
                    // The original link chooses the outcome: without "share" the fetched pass
                    // opens in the order screen with from-where 2; with it the pass is shared to
                    // WeChat.
                    if (!url.contains("share")) {
                        Intent intent = new Intent(activity, ThingsOrderSuccessActivity.class);
                        intent.putExtra(ThingsOrderSuccessActivity.EXTRA_FROM_WHERE, 2);
                        intent.putExtra("passbean", result);
                        activity.startActivity(intent);
                    } else {
                        // The WeChat API is registered on the activity before ShareDispatcher is
                        // built from that same activity.
                        registerWeChatApi(activity);
                        String village_name = result.getVillageName();
                        String imgPath = result.getWechat_share_url();
                        // A pass with no share image URL cannot be shared, so a toast is shown and
                        // nothing is sent.
                        if (imgPath == null) {
                            ToastUtils.show(activity, "分享图片链接出问题了");
                            return;
                        }
                        String message = "";
                        // The village name starts the message when the pass has one; otherwise a
                        // fixed welcome text is used.
                        if (village_name != null) {
                            message = message + village_name + ",这是您的专属通行证";
                        } else {
                            message = message + "欢迎光临!&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;这是您的专属通行证";
                        }
                        ShareDispatcher dispatcher = new ShareDispatcher((BaseActivity) activity);
                        dispatcher.shareWebpageToWechat("", message, imgPath);
                    }
                }
            }

            @Override
            public void onError(okhttp3.Request call, ResponseException exception) {
            }
        });
    }

    /**
     * Fetches the invite and shares it to WeChat; request errors are ignored without feedback.
     */
    private void loadInviteDetail(long id, final Activity activity) {
        PortBusinessApi.getInstance().getInviteDetail(id, new BusinessCallback<VisitorRecordBean.RowsBean>() {
            @Override
            public void onSuccess(VisitorRecordBean.RowsBean result) {
                handleInvite(result);
            }

            public void handleInvite(VisitorRecordBean.RowsBean result) {
                registerWeChatApi(activity);
                // A missing village name becomes an empty string, so the message still reads
                // correctly from the comma onward.
                String village_name = result.getVillage_name() == null ? "" : result
                        .getVillage_name();
                String message = "";
                message = message + village_name + "，这是您的专属通行证";
                // Falls back to a fixed download page when the invite has no QR code URL, so the
                // share always has a link.
                String imgPath = result.getQrcode_url() != null ? result.getQrcode_url() : "http://webapp.portal.example/share/index/down";
                ShareDispatcher dispatcher = new ShareDispatcher((BaseActivity) activity);
                dispatcher.shareWebpageToWechat("", message, imgPath);
            }

            @Override
            public void onError(okhttp3.Request call, ResponseException exception) {
            }
        });
    }

    // 发送到微信
    protected void registerWeChatApi(final Activity activity) {
        // Creates the WeChat API client with the app ID, registers the app, and stores it in the
        // activity's mWXApi field. It is called before each share, replacing any earlier client on
        // that activity.
        BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.mWXApi = WXAPIFactory.createWXAPI(activity, AppConstants.wxAppId, false);
        baseActivity.mWXApi.registerApp(AppConstants.wxAppId);
    }

}
