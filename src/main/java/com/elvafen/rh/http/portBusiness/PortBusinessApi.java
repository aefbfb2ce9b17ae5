/*
 * Gathers the app's calls to its community backend behind one shared instance. Almost every
 * request method follows the same path. It builds a RequestEntity from a fixed endpoint, an HTTP
 * method and the caller's BusinessCallback, then fills the entity's parameter map from its
 * arguments and passes the entity to the RequestDispatcher singleton. Upload methods also hand
 * execute a second map that holds files. The request methods return nothing, so the caller learns
 * the outcome through the callback, whose type argument matches the entity's. Many methods wrap
 * the build and dispatch in a try/catch that prints and swallows any exception, while the rest let
 * exceptions reach the caller; submitQuestionnaire alone posts through OkHttpManager instead of
 * the dispatcher.
 */
package com.elvafen.rh.http.portBusiness;

import android.text.TextUtils;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.AccountBindStatusBean;
import com.elvafen.rh.bridge.ActivityMessageBean;
import com.elvafen.rh.bridge.AddUserCarBean;
import com.elvafen.rh.bridge.ApplyPassResult;
import com.elvafen.rh.bridge.ArticleDetailBean;
import com.elvafen.rh.bridge.ArticleListBean;
import com.elvafen.rh.bridge.AssociatedPersonBean;
import com.elvafen.rh.bridge.AuthorizeisExitBean;
import com.elvafen.rh.bridge.BluetoothKeyBean;
import com.elvafen.rh.bridge.BuyFlowerRecordListBean;
import com.elvafen.rh.bridge.CaptchaBean;
import com.elvafen.rh.bridge.CarKeeperMobileBean;
import com.elvafen.rh.bridge.CarKeeperVillageBean;
import com.elvafen.rh.bridge.CarParkingPayRecordBean;
import com.elvafen.rh.bridge.CarportMessageBean;
import com.elvafen.rh.bridge.ChargingPileStateBean;
import com.elvafen.rh.bridge.ChargingStartBean;
import com.elvafen.rh.bridge.ChargingStateBean;
import com.elvafen.rh.bridge.CityBean;
import com.elvafen.rh.bridge.CommodityDetailBean;
import com.elvafen.rh.bridge.CommodityListBean;
import com.elvafen.rh.bridge.CommodityType;
import com.elvafen.rh.bridge.CommunityMainBean;
import com.elvafen.rh.bridge.CommunityTopicAndDynamicListBean;
import com.elvafen.rh.bridge.CommunityTopicBean;
import com.elvafen.rh.bridge.CommunityTopicListBean;
import com.elvafen.rh.bridge.CompanyVo;
import com.elvafen.rh.bridge.CouponGoodsList;
import com.elvafen.rh.bridge.CouponsListBean;
import com.elvafen.rh.bridge.CreateDynamicResponseBean;
import com.elvafen.rh.bridge.DataCommunityBean;
import com.elvafen.rh.bridge.DrawResultBean;
import com.elvafen.rh.bridge.DynamicItemBean;
import com.elvafen.rh.bridge.DynamicListBean;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.bridge.EmployeeQueryBean;
import com.elvafen.rh.bridge.ExpressListItemBean;
import com.elvafen.rh.bridge.FeeBean;
import com.elvafen.rh.bridge.FirstMainBean;
import com.elvafen.rh.bridge.GiftListBean;
import com.elvafen.rh.bridge.HasGuanJiaBean;
import com.elvafen.rh.bridge.HomeNavigationBean;
import com.elvafen.rh.bridge.LianDongPasswordRecord;
import com.elvafen.rh.bridge.LianDongTalkingListBean;
import com.elvafen.rh.bridge.LianDongUserInfo;
import com.elvafen.rh.bridge.ListDebtBean;
import com.elvafen.rh.bridge.LoadingAdBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.LogisticsDetailsBean;
import com.elvafen.rh.bridge.MainCardDynamicBean;
import com.elvafen.rh.bridge.MiaoDouQrcodeKeyBean;
import com.elvafen.rh.bridge.MouthEvaluateBean;
import com.elvafen.rh.bridge.MyOrderListBean;
import com.elvafen.rh.bridge.ParkCarportBean;
import com.elvafen.rh.bridge.ParkLockStatus;
import com.elvafen.rh.bridge.ParkVillageBean;
import com.elvafen.rh.bridge.ParticipateDrawBean;
import com.elvafen.rh.bridge.PassBean;
import com.elvafen.rh.bridge.PassListBean;
import com.elvafen.rh.bridge.PayForRecordBean;
import com.elvafen.rh.bridge.PaymentRecordListBean;
import com.elvafen.rh.bridge.PersonalInfoBean;
import com.elvafen.rh.bridge.PointDetailsBean;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.bridge.PropertyBillBean;
import com.elvafen.rh.bridge.PropertyTeamBean;
import com.elvafen.rh.bridge.PropertyVerifyBean;
import com.elvafen.rh.bridge.ProvinceCityDistrictBean;
import com.elvafen.rh.bridge.QuestionNaire;
import com.elvafen.rh.bridge.Questions;
import com.elvafen.rh.bridge.RegisterMobileBean;
import com.elvafen.rh.bridge.RoomVo;
import com.elvafen.rh.bridge.SatisfactionBean;
import com.elvafen.rh.bridge.SelectorCityListsBean;
import com.elvafen.rh.bridge.ServiceTypeBean;
import com.elvafen.rh.bridge.ShippingAddressBean;
import com.elvafen.rh.bridge.ShoppingCartBean;
import com.elvafen.rh.bridge.SimpleDataBean;
import com.elvafen.rh.bridge.StopCarRecordsBean;
import com.elvafen.rh.bridge.SuggestBean;
import com.elvafen.rh.bridge.SuggestionQuestionBeans;
import com.elvafen.rh.bridge.TenementListBean;
import com.elvafen.rh.bridge.TenementTab;
import com.elvafen.rh.bridge.TopicAbstractBean;
import com.elvafen.rh.bridge.TopicDetailsBean;
import com.elvafen.rh.bridge.TopicListBean;
import com.elvafen.rh.bridge.UnitBean;
import com.elvafen.rh.bridge.UpdateJsonBean;
import com.elvafen.rh.bridge.UploadImageBean;
import com.elvafen.rh.bridge.UrlAuthorize;
import com.elvafen.rh.bridge.UserCarBean;
import com.elvafen.rh.bridge.UserHouseBean;
import com.elvafen.rh.bridge.VillageNoticeListBean;
import com.elvafen.rh.bridge.VisitorRecordBean;
import com.elvafen.rh.bridge.WalletAllBean;
import com.elvafen.rh.bridge.WalletBean;
import com.elvafen.rh.bridge.WalletOverviewBean;
import com.elvafen.rh.bridge.WalletRewardBean;
import com.elvafen.rh.bridge.WalletTradeBean;
import com.elvafen.rh.bridge.WorkSheetNewBean;
import com.elvafen.rh.bridge.WxUserInfoBean;
import com.elvafen.rh.db.bean.MainServiceCardBean;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.http.okhttp.OkHttpManager;
import com.elvafen.rh.http.okhttp.callback.StringCallback;
import com.elvafen.rh.http.services.DoorDataManager;
import com.elvafen.rh.utils.DensityUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONArray;

/**
 * 和接口相关的操作
 */
public class PortBusinessApi extends RequestSender {

	public static final String TAG = "d";

	/**
	 * Returns the object held by SingletonHolder, so every call yields the same instance and
	 * callers need no setup before issuing requests.
	 */
	public static PortBusinessApi getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Holder idiom: the JVM initializes this nested class, and so creates INSTANCE, only on first
	 * access from getInstance, and class initialization runs once even when several threads arrive
	 * together.
	 */
	private static class SingletonHolder {
		private static PortBusinessApi INSTANCE = new PortBusinessApi();
	}

//检查房屋授权
	public void checkAuthorizeExists(String roomId, final BusinessCallback<AuthorizeisExitBean> businessCallback) {
		// POSTs room_id to the authorization-exists endpoint, and roomId goes in as given, with no
		// check. If building or dispatching throws, the catch prints the stack trace and returns,
		// so this method does not notify the callback in that case.
		try {
			RequestEntity<AuthorizeisExitBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/cottage/authorize/isexist", RequestEntity.Method.POST, businessCallback);
			requestEntity.getParams().put("room_id",roomId);
			RequestDispatcher.getInstance().execute(requestEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取验证码
	 * @param businessCallback
	 */
	public void getCaptcha(final BusinessCallback<CaptchaBean> businessCallback) {
		// A bare GET: only the endpoint and callback go into the entity, and the reply is typed as
		// CaptchaBean. A failure while building or dispatching is printed and swallowed here.
		try {
			RequestEntity<CaptchaBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/captcha", RequestEntity.Method.GET, businessCallback);
			RequestDispatcher.getInstance().execute(requestEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 微信账号和自有账号的继续绑定
	 * @param account 账号
	 * @param nickname 用户昵称
	 * @param unionid 微信联合ID唯一
	 * @param verifyCode 验证码
	 * @param avatar 头像
	 * @param gender 性别
	 * @param businessCallback
	 */
	public void bindWeChatAccount(String account,String nickname,String unionid,String verifyCode,String avatar,String gender,final BusinessCallback<String> businessCallback) {
		// Each of the six fields is added only when TextUtils.isEmpty is false, so null and empty
		// strings are left out of the request rather than sent blank. For example, a call with
		// only unionid and verifyCode set produces a two-key request.
		try {
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/account/wxbind", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			if (!TextUtils.isEmpty(account)) {
				params.put("account", account);
			}
			if (!TextUtils.isEmpty(nickname)) {
				params.put("nickname", nickname);
			}
			if (!TextUtils.isEmpty(verifyCode)){
				params.put("verifyCode", verifyCode);
			}
			if (!TextUtils.isEmpty(unionid)){
				params.put("unionid", unionid);
			}
			if (!TextUtils.isEmpty(avatar)){
				params.put("avatar", avatar);
			}
			if (!TextUtils.isEmpty(gender)){
				params.put("gender", gender);
			}

			RequestDispatcher.getInstance().execute(requestEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 用户登录
	 * @param account 账号
	 * @param password 密码
	 * @param verifyCode  验证码
	 * @param unionid 微信联合唯一ID
	 * @param businessCallback
	 */
	public void login(String account, String password,String verifyCode,String unionid,final BusinessCallback<LoginJsonBean> businessCallback) {
		// The same optional-field rule as bindWeChatAccount: account, password, verifyCode and
		// unionid each go in only when non-empty. For example, account "a" with verifyCode "1234"
		// and a null password sends exactly those two keys. The reply is typed as LoginJsonBean.
		try {
			RequestEntity<LoginJsonBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/login", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			if (!TextUtils.isEmpty(account)) {
				params.put("account", account);
			}
			if (!TextUtils.isEmpty(password)) {
				params.put("password", password);
			}
			if (!TextUtils.isEmpty(verifyCode)){
				params.put("verifyCode", verifyCode);
			}
			if (!TextUtils.isEmpty(unionid)){
				params.put("unionid", unionid);
			}
			RequestDispatcher.getInstance().execute(requestEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取用户信息
	 * @param businessCallback
	 */
	public void getUserInfo(final BusinessCallback<LoginJsonBean> businessCallback) {
		try {
			// Adds no parameters; the reply uses the same LoginJsonBean type as login.
			RequestEntity<LoginJsonBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/index/info", RequestEntity.Method.GET, businessCallback);
			RequestDispatcher.getInstance().execute(requestEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//退出登录
	public void logout(final BusinessCallback<String> businessCallback) {
		// Unlike most methods here, nothing catches exceptions. Anything thrown by the
		// RequestEntity constructor or the dispatcher propagates to the caller.
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/logout",
				RequestEntity.Method.POST, businessCallback);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	//发送注册验证码
	public void getVerificationCode(String mobile,String type,String captcha,final BusinessCallback<String> businessCallback) {
		// mobile and type are put unconditionally, even when null or empty. Only captcha is
		// optional and is dropped when TextUtils.isEmpty reports it empty.
		try {
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/verification/get", RequestEntity.Method.POST, businessCallback);

			Map<String, Object> params = requestEntity.getParams();
			params.put("mobile", mobile);
			params.put("type", type);
			if (!TextUtils.isEmpty(captcha)){
				params.put("captcha", captcha);
			}

			RequestDispatcher.getInstance().execute(requestEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//注册
	public void register(String account, String password,
                         final BusinessCallback<String> businessCallback) {
		// Sends account and password with no emptiness check, unlike login, so the request carries
		// exactly what the caller passes.
		try {
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/register", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("account", account);
			params.put("password", password);
			RequestDispatcher.getInstance().execute(requestEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


//获取app版本
     public void getAppVersion(final BusinessCallback<UpdateJsonBean> businessCallback) {
		try{
			// A GET whose parameters come from the caller only through the callback. It sends the
			// fixed appid 1 together with the device brand, model and OS version that DensityUtils
			// reports.
			RequestEntity<UpdateJsonBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/version", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("appid", 1);
			params.put("mbrand", DensityUtils.getDeviceBrand());
			params.put("mmodel", DensityUtils.getDeviceModel());
			params.put("msysversion", DensityUtils.getSystemVersion());
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	//使用原密码修改密码
	public void changePasswordByOldPassword(String account, String oldPassword,
                                            String newPassword, BusinessCallback<String> businessCallback) {
		// Passes null as the verification code, so changePassword leaves verifyCode out and sends
		// oldPassword alongside the new password.
		changePassword(account,null,oldPassword,newPassword,businessCallback);
	}


	//使用验证码修改密码
	public void changePasswordByVerifyCode(String account, String verifyCode,
                                           String newPassword, final BusinessCallback<String> businessCallback) {
		// Passes null as the old password, so changePassword sends only verifyCode alongside the
		// new password.
		changePassword(account,verifyCode,null,newPassword,businessCallback);
	}

	/**
	 * Shared body of both password-change wrappers. account, password (which holds the new
	 * password) and userType 0 are put unconditionally. verifyCode and oldPassword are each put
	 * only when non-empty, so a direct call with both set sends both. There is no try/catch, so
	 * exceptions reach the caller.
	 */
	public void changePassword(String account, String verifyCode,
                                String oldPassword,String newPassword,final BusinessCallback<String> businessCallback) {
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/password",
				RequestEntity.Method.POST, businessCallback);

		Map<String, Object> params = requestEntity.getParams();
		params.put("account", account);
		if (!TextUtils.isEmpty(verifyCode)){
			params.put("verifyCode", verifyCode);
		}
		if (!TextUtils.isEmpty(oldPassword)){
			params.put("oldPassword", oldPassword);
		}
		params.put("password", newPassword);
		params.put("userType", 0);

		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 提交工单
	 */
	public void submitWorkOrder(Map<String, Object> params, List<File> files,
                                final BusinessCallback<String> businessCallback) {
		// Caller params are copied into the entity first. The whole file list then goes into a
		// separate map under the single key "file", and that map is handed to the two-argument
		// execute.
		RequestEntity<String> requestEntity = new RequestEntity<>(
				"https://api.community.example/v1/housekeep/workorder", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().putAll(params);
		// A fresh map is built per call, so the caller's list is the only file entry. An empty
		// list still produces a "file" key.
		Map<String, Object> fileMap = new HashMap<>();
		fileMap.put("file", files);
		RequestDispatcher.getInstance().execute(requestEntity, fileMap);
	}

	/**
	 * 查询服务类型列表
	 */
	public void getServiceTypes(final BusinessCallback<List<ServiceTypeBean>> businessCallback) {
		// A parameterless GET with no try/catch; the reply is typed as a list of ServiceTypeBean.
		RequestEntity<List<ServiceTypeBean>> requestEntity = new RequestEntity<>(
				"https://api.community.example/v1/housekeep/workorder/service_type", RequestEntity.Method.GET, businessCallback);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 意见建议提交
	 */
	public void submitFeedback(Map<String, Object> params, Map<String, Object> map, final BusinessCallback<String> businessCallback) {
        // Unlike submitWorkOrder, the caller builds the file map and it is passed to execute
        // unchanged, so the caller's keys decide how the files are labelled.
        RequestEntity<String> requestEntity = new RequestEntity<>(
                "https://api.community.example/v1/public/feedback", RequestEntity.Method.POST, businessCallback);
        requestEntity.getParams().putAll(params);
        RequestDispatcher.getInstance().execute(requestEntity, map);
    }

	/**
	 * 更新头像昵称
	 */
	public void createUser(Map<String, Object> params, Map<String, Object> map, final BusinessCallback<String> businessCallback) {
		// Same shape as submitFeedback, sent to the user endpoint: caller params are copied in and
		// the caller's file map goes straight to execute.
		RequestEntity<String> requestEntity = new RequestEntity<>(
				"https://api.community.example/v1/user", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().putAll(params);
		RequestDispatcher.getInstance().execute(requestEntity, map);
	}

	/**
	 * 上传一张图片
	 */
	public void uploadImage(Map<String, Object> params, Map<String, Object> map, final BusinessCallback<UploadImageBean> businessCallback) {
		// Same params-plus-file-map shape; the reply is typed as UploadImageBean.
		RequestEntity<UploadImageBean> requestEntity = new RequestEntity<>(
				"https://api.community.example/v1/public/upload/one", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().putAll(params);
		RequestDispatcher.getInstance().execute(requestEntity, map);
	}

	/**
	 * 访客申请
	 */
	public void applyPass(Map<String, Object> params, Map<String, Object> map, final BusinessCallback<ApplyPassResult> businessCallback) {
		// Same params-plus-file-map shape for a visitor pass application; the reply is typed as
		// ApplyPassResult.
		RequestEntity<ApplyPassResult> requestEntity = new RequestEntity<>(
				"https://api.community.example/v1/housekeep/pass", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().putAll(params);
		RequestDispatcher.getInstance().execute(requestEntity, map);
	}

	/**
	 * 我的访客通行证
	 */
	public void getPassList(Map<String, Object> params, final BusinessCallback<PassListBean> businessCallback) {
		// The query comes entirely from the caller's map and no keys are added here, so any paging
		// or filter values must already be in params.
		RequestEntity<PassListBean> requestEntity = new RequestEntity<>(
				"https://api.community.example/v1/housekeep/pass/list", RequestEntity.Method.GET, businessCallback);
		requestEntity.getParams().putAll(params);
		RequestDispatcher.getInstance().execute(requestEntity);
	}
	/**
	 * 查询用户信息根据用户id或手机号
	 */
	public void queryUsersByIdsOrAccount(List<Long> ids, String account, final BusinessCallback<List<User>> businessCallback) {
		// The two filters are exclusive. A non-empty id list together with a non-empty account
		// throws IllegalArgumentException before any entity is built. Passing neither is allowed
		// and sends the GET with no filter keys.
		if (ids != null && ids.size() > 0 && !TextUtils.isEmpty(account)){
			throw new IllegalArgumentException("you can only query user by ids or! or! or! account!");
		}
		RequestEntity<List<User>> requestEntity = new RequestEntity<>(
				"https://api.community.example/v1/user", RequestEntity.Method.GET, businessCallback);
		Map<String,Object> params = requestEntity.getParams();
		if (ids != null && ids.size() > 0){
			// Appends each id followed by a comma, then cuts at the last comma to drop the
			// trailing separator. For example, [3, 7] builds "3,7," and becomes "3,7". This branch
			// runs only for a non-empty list, so lastIndexOf always finds a comma, and a null
			// element is appended as the text null.
			StringBuilder idsSb = new StringBuilder();
			for (Long id : ids){
				idsSb.append(id);
				idsSb.append(",");
			}
			params.put("userID", idsSb.substring(0, idsSb.lastIndexOf(",")).trim());
		}
		// Account goes under userName. After the check above, it can only be present when no ids
		// were added.
		if (!TextUtils.isEmpty(account)){
			params.put("userName", account);
		}
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 根据小区id获得管家
	 */
	public void queryUsersByVillage(List<Long> ids, final BusinessCallback<List<User>> businessCallback) {
		// The value starts as an empty string, so a null or empty list still sends village_id,
		// with an empty value, instead of leaving the key out.
		String idsStr = "";
		if (ids != null && ids.size() > 0 ){
			// The same join-and-cut as queryUsersByIdsOrAccount: [12] builds "12," and subSequence
			// stops before the last comma, giving "12".
			StringBuilder idsSb = new StringBuilder();
			for (Long id : ids){
				idsSb.append(id);
				idsSb.append(",");
			}
			idsStr = idsSb.subSequence(0, idsSb.lastIndexOf(",")).toString();
		}
		RequestEntity<List<User>> requestEntity = new RequestEntity<>(
				"https://api.community.example/v1/user/index/serachbyvillage", RequestEntity.Method.GET, businessCallback);
		requestEntity.getParams().put("village_id", idsStr);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 购买鲜花
	 */
	public void buyFlower(long villageId, int number, String pay_way, float price, long uid, final BusinessCallback<String> businessCallback) {
		// Every argument is put unconditionally: pay_way goes under pay_type and price under
		// amount. The float price is boxed as a Float with no rounding, unlike the formatted price
		// in payWorkOrder.
		try {
			RequestEntity<String> requestEntity = new RequestEntity<>(
					"https://api.community.example/v1/service/flower/buy", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("village_id", villageId);
			params.put("number", number);
			params.put("pay_type", pay_way);
			params.put("amount", price);
			params.put("uid", uid);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付工单
	 * @param debt 是否是欠费，欠费时不传支付渠道
	 * @param orderId 服务订单号
	 * @param real_pay 用鲜花抵现金的钱
	 * @param other_pay_way 其他支付方式
	 */
	public void payWorkOrder(boolean debt, long orderId, float real_pay, String other_pay_way, float price, long couponID,long ucid,float orderTotal,final BusinessCallback<String> businessCallback) {
		try {
			// real_pay is sent as flower_deduction, and order_id identifies the work order being
			// paid.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/housekeep/workorder/pay", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("order_id", orderId);
			params.put("flower_deduction", real_pay);
			// When debt is true, other_pay_way is ignored and no channel key is sent.
			if(!debt){
				params.put("channel", other_pay_way);
			}
			// The price goes out as a string rounded to two decimals, so 12.345f is sent as
			// "12.35". The format uses a fixed locale, so the decimal separator is always a dot.
			params.put("other_pay_way_price", String.format(Locale.US, "%.2f",price));
			// The coupon id, ucid and order total are sent unconditionally, so a payment without a
			// coupon still carries whatever coupon value the caller passes, such as 0.
			params.put("coupon_id",couponID);
			params.put("ucid",ucid);
			params.put("order_total_price",orderTotal);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 购买鲜花的记录
	 */
	public void getFlowerBuyRecords(final BusinessCallback<BuyFlowerRecordListBean> businessCallback, long villageId, long first_time, int limit) {
		try {
			// A paged GET: first_time is the create_time cursor and limit is the page size. The
			// villageId argument is sent under the key uid.
			RequestEntity<BuyFlowerRecordListBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/service/flower/buyrecords", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("uid", villageId);
			params.put("create_time", first_time);
			params.put("limit", limit);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	//评价
	public void evaluateWorkOrder(Long order, Long starToken, Integer gardener, Integer house, String moreDesc, Long worker, Long iceSlotter,String order_type, final BusinessCallback<String> businessCallback) {
		// Every wrapper argument is optional, and a null value leaves its key out.
		try {
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/housekeep/workorder/evaluate", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			if(order!=null){
				params.put("orderid", order);
			}
			if(starToken!=null){
				params.put("starid", starToken);
			}
			// gardener is also dropped when it is 0. The null test comes first in the &&, so the
			// unboxing for gardener!=0 only happens on a non-null value.
			if(gardener!=null&&gardener!=0){
				params.put("yg_starlevel", gardener);
			}
			if(house!=null){
				params.put("kf_starlevel", house);
			}
			if(moreDesc!=null){
				params.put("content", moreDesc);
			}
			// A non-null worker adds both yg_number and yg_evaluate_type 1. The evaluate type
			// depends on whether worker is present, not on whether a gardener star level was
			// given.
			if(worker!=null){//园工
				params.put("yg_evaluate_type", 1); //园工评价方式
				params.put("yg_number", worker);
			}
			// The same pairing for the customer-service side: kf_number and kf_evaluate_type 1 are
			// added together or not at all.
			if(iceSlotter!=null){
				params.put("kf_number", iceSlotter);
				params.put("kf_evaluate_type", 1); //客服评价方式
			}
			// order_type is sent as pay_type only when it is neither null nor empty.
			if(order_type != null && !order_type.isEmpty()){
				params.put("pay_type", order_type);
			}
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取我的钱包信息
	 */
	public void getWallet(Long userID, final BusinessCallback<WalletBean> businessCallback) {
		// userID is put with no check, so a null value is handed to the entity as is.
		try {
			RequestEntity<WalletBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/wallet", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("userID", userID);
			RequestDispatcher.getInstance().execute(requestEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询所有流水
	 */
	public void getWalletAllRecords(int createTime, int limit, final BusinessCallback<WalletAllBean> businessCallback) {
		try {
			// A paged GET over all wallet entries: createTime is an int cursor and limit is the
			// page size.
			RequestEntity<WalletAllBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/wallet/allrecord", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("create_time", createTime);
			params.put("limit",limit);
			RequestDispatcher.getInstance().execute(requestEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获取月流水信息
	 */
	public void getWalletTradeList(String start_mouth, int limit, final BusinessCallback<List<WalletTradeBean>> businessCallback) {
		try {
			// The start_mouth argument is sent under the key start_month, with limit as the page
			// size.
			RequestEntity<List<WalletTradeBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/wallet/tradelist", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("start_month", start_mouth);
			params.put("limit",limit);
			RequestDispatcher.getInstance().execute(requestEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建动态
	 */
	public void createDynamic(Map<String, Object> params, final BusinessCallback<CreateDynamicResponseBean> businessCallback) {
		try {
			// Every field of the new dynamic comes from the caller's map; nothing is added or
			// checked here.
			RequestEntity<CreateDynamicResponseBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/shangfaling/message/create", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> requestEntityParams = requestEntity.getParams();
			requestEntityParams.putAll(params);
			RequestDispatcher.getInstance().execute(requestEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 园丁工单转单
	 */
	public void convertWorkOrder(Long user_id, Long agent_uid, final BusinessCallback<String> businessCallback) {
		try {
			// The first argument is sent as order_id, and agent_uid names the agent who receives
			// the order.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/housekeep/workorder/convert", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> requestEntityParams = requestEntity.getParams();
			requestEntityParams.put("order_id",user_id);
			requestEntityParams.put("agent_uid",agent_uid);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 删除工单
	 */
	public void deleteWorkOrder(Long user_id, final BusinessCallback<String> businessCallback) {
		try {
			// The deletion is issued as a GET, with order_id in the query.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/housekeep/workorder/delete", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> requestEntityParams = requestEntity.getParams();
			requestEntityParams.put("order_id",user_id);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 打赏
	 */
	public void rewardWorkOrder(Long yg_id, Long to_id, Integer anonymous, Long order_id, Integer flower_num, boolean isFlower, final BusinessCallback<String> businessCallback) {
		try {
			// sender_id, order_id and to_id are put unconditionally.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/housekeep/workorder/reward", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> requestEntityParams = requestEntity.getParams();
			requestEntityParams.put("sender_id",yg_id);
			requestEntityParams.put("order_id",order_id);
			requestEntityParams.put("to_id",to_id);
			// One count, two keys: isFlower true sends it as flower_num, otherwise as knife_num.
			// For example, isFlower false with 3 sends knife_num=3 and no flower_num.
			if(isFlower){
				requestEntityParams.put("flower_num", flower_num);
			}else {
				requestEntityParams.put("knife_num", flower_num);
			}
			// anonymous is sent only when the caller supplies it; null leaves the key out.
			if(anonymous!=null){
				requestEntityParams.put("anonymous",anonymous);
			}

			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 工单
	 */
	public void getUnfinishedWorkOrders(final BusinessCallback<List<WorkSheetNewBean.RowsBean>> businessCallback) {
		get(businessCallback, "https://api.community.example/v1/housekeep/workorder/unfinished");
	}

	/**
	 * 获取质检结果
	 */
	public void getSignEvaluate(String starID, Integer limit,Long start, String userID,final BusinessCallback<MouthEvaluateBean> businessCallback) {
		try {
			// starID, limit, start and userID are all put unconditionally, including null wrapper
			// values.
			RequestEntity<MouthEvaluateBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/employee/signin/evaluate", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("starID",starID);
			params.put("limit",limit);
			params.put("start",start);
			params.put("userID",userID);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取单个工单
	 */
	public void getWorkOrderDetail(Long order_id, final BusinessCallback<WorkSheetNewBean.RowsBean> businessCallback) {
		try {
			// The reply is typed as a single WorkSheetNewBean.RowsBean, the same row type that
			// getUnfinishedWorkOrders delivers in a list.
			RequestEntity<WorkSheetNewBean.RowsBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/housekeep/workorder/detail", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("order_id",order_id);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 评论员工信息
	 */
	public void getEmployee(String uid, final BusinessCallback<EmployeeQueryBean> businessCallback) {
		try {
			// uid is sent under the key userID.
			RequestEntity<EmployeeQueryBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/employee", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("userID",uid);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取打赏
	 */
	public void getWalletRewards(boolean rewardIn,String start_mouth,int limit, final BusinessCallback<List<WalletRewardBean>> businessCallback) {
		try {
			// rewardIn selects the direction through type: true sends 1, false sends 2.
			// start_mouth goes out as start_month, with limit as the page size.
			RequestEntity<List<WalletRewardBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/reward", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("type",rewardIn?1:2);
			params.put("start_month",start_mouth);
			params.put("limit",limit);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 根据小区id获取小区所有团队
	 */
	public void getTeam(Long villageID,final BusinessCallback<List<PropertyTeamBean>> businessCallback) {
		try {
			// Lists a village's teams; villageID is sent as given.
			RequestEntity<List<PropertyTeamBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/employee/team", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("villageID",villageID);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 物业认证
	 */
	public void authorizeProperty(String name, Long roomID,final BusinessCallback<PropertyVerifyBean> businessCallback) {
		try {
			// name is sent as username together with room_id.
			RequestEntity<PropertyVerifyBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/oklong/authorize", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("username",name);
			params.put("room_id",roomID);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	//向指定地址提交POST请求
	public void postToUrl ( Map<String, Object> params,String URL,final BusinessCallback<String> businessCallback){
		// The only method here where the caller supplies the endpoint as well as the body. The
		// request is a POST, and the reply is typed as String.
		try {
			RequestEntity<String> requestEntity = new RequestEntity<>(URL, RequestEntity.Method.POST, businessCallback);
			Map<String, Object> requestEntityParams = requestEntity.getParams();
			requestEntityParams.putAll(params);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	// 获取楼栋
	public void getBuildings(final Long villageID, final BusinessCallback<List<UnitBean>> businessCallback) {
		try {
			// Lists buildings by village_id. getRooms and getCompaniesByBuilding below each query
			// by a building id instead.
			RequestEntity<List<UnitBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/village/building", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("village_id",villageID);

			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	//获取房屋
	public void getRooms(final Long buildingID, final BusinessCallback<List<RoomVo>> businessCallback) {
		try {
			// Rooms are fetched by building_id, and the reply is typed as a list of RoomVo.
			RequestEntity<List<RoomVo>> requestEntity = new RequestEntity<>("https://api.community.example/v1/village/cottage", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("building_id",buildingID);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	//根据楼栋获取所有公司
	public void getCompaniesByBuilding(final Long buildingID, final BusinessCallback<List<CompanyVo>> businessCallback) {
		try {
			// Companies are fetched by building_id, the same key getRooms uses.
			RequestEntity<List<CompanyVo>> requestEntity = new RequestEntity<>("https://api.community.example/v1/company/company/companyByBuilding", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("building_id",buildingID);

			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 房屋删除
	 */
	public void removeCottage(Long user_id, final BusinessCallback<String> businessCallback) {
		try {
			// Sent as a GET. Along with the record id, it adds the device's Android ID from
			// DoorDataManager as androidCode, which getBluetoothKeys also sends.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/cottage/remove", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> requestEntityParams = requestEntity.getParams();
			requestEntityParams.put("id",user_id);
			requestEntityParams.put("androidCode", DoorDataManager.getInstance().getAndroidId());
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取房屋
	 */
	public void getCottages(final BusinessCallback<List<PropertyBean>> businessCallback) {
		get(businessCallback, "https://api.community.example/v1/user/cottage");
	}

	/**
	 * 上送活跃度
	 */
	public void reportActive(JSONArray jsonArray, final BusinessCallback<String> businessCallback) {
		try {
			// The array is serialized with toString and sent as a single form value, jsonstr. A
			// null array throws inside the try, so the exception is printed and nothing is
			// dispatched.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/active", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("jsonstr",jsonArray.toString());
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 立即参与
	 */
	public void keywordReply(String option_content, final BusinessCallback<ActivityMessageBean> businessCallback) {
		try {
			// Posts the chosen option text as option_content; the reply is typed as
			// ActivityMessageBean.
			RequestEntity<ActivityMessageBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/homepage/guide/keywordreply", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("option_content",option_content);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 查询停车记录
	 */
	public void getStopCarRecords(int userID, String time, final BusinessCallback<List<StopCarRecordsBean>> businessCallback) {
		try {
			// park_user_id is sent unconditionally. start_month is added only when time is
			// non-null, so a null time omits the month.
			RequestEntity<List<StopCarRecordsBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/park/carport/record_lists", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("park_user_id",userID);
			if(time!=null){
				params.put("start_month",time);
			}
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 查询停车费用
	 */
	public void getPayRecords(int userID, Long time, final BusinessCallback<PayForRecordBean> businessCallback) {
		try {
			// pay_time is added only when time is non-zero, so 0 sends park_user_id alone.
			RequestEntity<PayForRecordBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/park/carport/charge_lists", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("park_user_id",userID);
			if(time!=0){
				params.put("pay_time",time);
			}
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 查询访客记录
	 */
	public void getInviteRecords(int userID, int start, final BusinessCallback<VisitorRecordBean> businessCallback) {
		try {
			// The userID argument is sent under use_type, and start is the paging offset.
			RequestEntity<VisitorRecordBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/park/carport/invite_lists", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("use_type",userID);
			params.put("start",start);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 查询停车车位
	 */
	public void getParkCarports(final BusinessCallback<List<ParkCarportBean>> businessCallback){
		get(businessCallback, "https://api.community.example/v1/park/carport/lists");
	}

	/**
	 * 取消访客
	 */
	public void cancelInvite(Long userID, final BusinessCallback<String> businessCallback) {
		try {
			// The argument is sent as invite_id in a POST.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/park/carport/invite_cancel", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("invite_id",userID);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 申请访客
	 */
	public void applyInvite(Map<String, Object> value, final BusinessCallback<VisitorRecordBean.RowsBean> businessCallback) {
		try {
			// Every invite field comes from the caller's map. The reply is one
			// VisitorRecordBean.RowsBean, the type getInviteDetail also returns.
			RequestEntity<VisitorRecordBean.RowsBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/park/carport/invite_apply", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.putAll(value);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 判断锁车状态
	 */
	public void getParkLockStatus(long villageID, final BusinessCallback<ParkLockStatus> businessCallback) {
		try {
			// The villageID argument is sent under the key park_user_id.
			RequestEntity<ParkLockStatus> requestEntity = new RequestEntity<>("https://api.community.example/v1/park/carport/lockstatus", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("park_user_id", villageID);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A city_id of 0 is left out of the query, so this method's only parameter is dropped and the
	 * GET goes out with no parameters.
	 */
	public void getCityVillages(long city_id, final BusinessCallback<List<SelectorCityListsBean>> businessCallback) {
		try {
			RequestEntity<List<SelectorCityListsBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/city/getcityvillage", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			if(city_id!=0)params.put("city_id", city_id);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 慧停车缴费
	 */
	public void chargeParkFee(String park_user_id, float money, String type,int month_num, float price, final BusinessCallback<String> businessCallback) {
		try {
			// money goes out as flower_money and price as money, alongside pay_type and month_num.
			// All five values are put unconditionally.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/park/carport/charge_fee", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();

			params.put("park_user_id", park_user_id);
			params.put("flower_money",money);
			params.put("pay_type",type);
			params.put("month_num",month_num);
			params.put("money",price);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 停车获取金额
	 */
	public void getParkCharge(int park_user_id, final BusinessCallback<CarportMessageBean> businessCallback) {
		try {
			// A GET keyed by the int park_user_id; the reply is typed as CarportMessageBean.
			RequestEntity<CarportMessageBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/park/carport/charge", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();

			params.put("park_user_id", park_user_id);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 解锁车位
	 */
	public void unlockPark(Long villageID, final BusinessCallback<String> businessCallback) {
		try {
			// POSTs the villageID argument under park_user_id, the same key getParkLockStatus
			// uses.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/park/carport/unlock", RequestEntity.Method.POST, businessCallback);
			requestEntity.getParams().put("park_user_id", villageID);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取钥匙
	 */
	public void getBluetoothKeys(Long user_id, final BusinessCallback<List<BluetoothKeyBean>> businessCallback) {
		// The village id comes from the application, not the caller. It starts at 0 so that an
		// exception from getVillageId leaves it 0 after the stack trace is printed.
		long villageID = 0;
		try {
			villageID = ZJHApplication.getInstance().getVillageId();
		}catch (Exception e){
			e.printStackTrace();
		}
		// Returns before building any request when the user id is null or 0, or when no village id
		// was found, and this method does not call the callback in that case. The null test comes
		// first, so the comparison with 0 does not unbox a null.
		if (user_id == null || user_id == 0 || villageID == 0){
			return;
		}
		try {
			RequestEntity<List<BluetoothKeyBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/door/key", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("user_id", user_id);
			// The device's Android ID from DoorDataManager is sent as androidCode, together with
			// the user and village ids.
			params.put("androidCode", DoorDataManager.getInstance().getAndroidId());
			params.put("village_id", villageID);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 上报锁的记录
	 */
	public void uploadDoorLockRecord(String data, final BusinessCallback<String> businessCallback) {
		try {
			// Posts the record as one string under data; the caller decides that string's format.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/door/lock/record", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("data", data);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 上报锁的记录
	 */
	public void uploadDoorLockRecordBackup(String data, final BusinessCallback<String> businessCallback) {
		try {
			// Builds the same request as uploadDoorLockRecord: same endpoint, same method and the
			// same data key.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/door/lock/record", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("data", data);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 查询欠费缴费信息
	 */
	public void getFeeList(Long userID, Integer limit, Long sinceFeeID, Long maxFeeID, final BusinessCallback<List<FeeBean>> businessCallback) {
		try {
			// userID is put unconditionally. limit, sinceFeeID and maxFeeID are each added only
			// when non-null, so a call with all three null sends userID alone.
			RequestEntity<List<FeeBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/housekeep/fee/list", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("userID", userID);
			if(limit!=null)params.put("limit", limit);
			if(sinceFeeID!=null)params.put("sinceFeeID", sinceFeeID);
			if(maxFeeID!=null)params.put("maxFeeID", maxFeeID);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 快递信息
	 */
	public void getGiftList(Long villageID, Long createTime, Integer limit, final BusinessCallback<GiftListBean> businessCallback) {
		try {
			// Paged by create_time and limit for one village. All three wrappers are put as given,
			// including null.
			RequestEntity<GiftListBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/service/giftbox/list", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("villageID", villageID);
			params.put("create_time", createTime);
			params.put("limit", limit);

			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 通知列表
	 */
	public void getVillageNotices(Long villageID, Long createTime, Integer limit, final BusinessCallback<VillageNoticeListBean> businessCallback) {
		try {
			// Notices are paged by createTime and limit. The request also carries the fixed appid
			// 1 that getAppVersion sends.
			RequestEntity<VillageNoticeListBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/village/notice/list", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("villageID", villageID);
			params.put("createTime", createTime);
			params.put("limit", limit);
			params.put("appid", 1);

			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 早报列表
	 */
	public void getMorningPapers(Long start, Integer limit, final BusinessCallback<VillageNoticeListBean> businessCallback) {
		try {
			// Paged by start and limit. The reply reuses VillageNoticeListBean, the type
			// getVillageNotices returns.
			RequestEntity<VillageNoticeListBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/morningpaper/list", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("start", start);
			params.put("limit", limit);

			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 商人令动态
	 */
	public void getDynamicList(final Long uid, final Long villageID, final Long createTime,
			final Integer limit,boolean isHot, int start, final BusinessCallback<DynamicListBean> businessCallback) {
		try {
			// Two paging modes share one endpoint, and limit is sent in both.
			RequestEntity<DynamicListBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/shangfaling/message/list", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			// uid is optional. village_id is sent only for a non-null, positive id, so a null, 0
			// or negative id leaves the key out.
			if( uid != null) params.put("uid", uid);
			if(villageID!=null && villageID > 0) params.put("village_id", villageID);
			// Without isHot, paging uses the create_time cursor (null included) and start is
			// ignored. With isHot, is_hot=1 and start are sent and createTime is ignored. For
			// example, isHot true, start 20 and limit 10 sends is_hot=1, start=20 and limit=10.
			if(!isHot)params.put("create_time", createTime);
			params.put("limit", limit);
			if(isHot) {
				params.put("is_hot",1);
				params.put("start", start);
			}

			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 动态详情
	 */
	public void getDynamicDetail(Long messageID, final BusinessCallback<DynamicItemBean> businessCallback) {
		try {
			// A single dynamic, fetched by message_id.
			RequestEntity<DynamicItemBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/shangfaling/message/detail", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("message_id", messageID);

			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 点赞动态
	 */
	public void likeDynamic(Long messageID, final BusinessCallback<String> businessCallback) {
		try {
			// Likes a dynamic with a POST carrying only message_id.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/shangfaling/message/like", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("message_id", messageID);

			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 评论
	 */
	public void followDynamic(Map<String, Object>value, final BusinessCallback<String> businessCallback) {
		try {
			// Every comment field comes from the caller's map.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/shangfaling/message/follow", RequestEntity.Method.POST, businessCallback);
			requestEntity.getParams().putAll(value);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 客服回复
	 */
	public void getSuggestReplies(final int start, int limit, final BusinessCallback<List<SuggestBean>> businessCallback) {
		try{
			// Feedback replies are paged by start and limit.
			RequestEntity<List<SuggestBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/feedback/reply_list", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("start", start);
			params.put("limit", limit);

			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 问题列表
	 */
	public void getSuggestionQuestions(final BusinessCallback<List<SuggestionQuestionBeans>> businessCallback) {
		get(businessCallback, "https://api.community.example/v1/public/feedback/problem_list");
	}

	/**
	 * 小区住户
	 */
	public void getVillageResidents(Long villageID, Long user_type, final BusinessCallback<List<DynamicPersonInfoBean>> businessCallback) {
		try {
			// Uses the same endpoint as queryUsersByVillage, but sends one village id plus
			// userType. The reply is typed as a list of DynamicPersonInfoBean.
			RequestEntity<List<DynamicPersonInfoBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/index/serachbyvillage", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("village_id", villageID);
			params.put("userType", user_type);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 上传图片
	 */
	public void uploadFile(String type, Long messageID, File file, final BusinessCallback<List<String>> businessCallback) {
		try {
			// type and message_id are plain params, and the single File goes in its own map under
			// "file", the key submitWorkOrder uses for a list. The reply is typed as a list of
			// strings.
			RequestEntity<List<String>> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/upload", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("type", type);
			params.put("message_id", messageID);

			// A fresh map per call, holding exactly one entry.
			Map<String, Object> fileMap = new HashMap<>();
			fileMap.put("file", file);
			RequestDispatcher.getInstance().execute(requestEntity, fileMap);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取手机关联成员列表
	 */
	public void getRoomResidents(Long roomID, final BusinessCallback<List<AssociatedPersonBean>> businessCallback) {
		try {
			// room_id is optional: a null roomID sends the GET with no parameters.
			RequestEntity<List<AssociatedPersonBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/cottage/residents/list", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			if (roomID != null) params.put("room_id", roomID);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 查询手机关联信息
	 */
	public void checkResident(Long roomID, String mobile, int type, final BusinessCallback<String> businessCallback) {
		try {
			// room_id, the mobile (as user_mobile) and type are all put unconditionally.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/cottage/residents/check", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("room_id", roomID);
			params.put("user_mobile", mobile);
			params.put("type", type);

			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 手机关联删除
	 */
	public void removeResident(String phone, final BusinessCallback<String> businessCallback) {
		try {
			// A GET that sends the phone argument under the key id.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/cottage/residents/remove", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("id", phone);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 二维码授权
	 */
	public void authorizeCottageQr(String urlString, final BusinessCallback<UrlAuthorize> businessCallback) {
		try {
			// Sends the scanned QR text as qrcode_string; the reply is typed as UrlAuthorize.
			RequestEntity<UrlAuthorize> requestEntity = new RequestEntity<>("https://api.community.example/v1/cottage/authorize", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("qrcode_string", urlString);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 手机关联添加
	 */
	public void addResidents(Map<String, Object> params, final BusinessCallback<String> businessCallback) {
		try {
			// Every field comes from the caller's map.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/cottage/residents/add", RequestEntity.Method.POST, businessCallback);
			requestEntity.getParams().putAll(params);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 验证账号是否被绑定
	 */
	public void checkAccountBindStatus(String account, final BusinessCallback<AccountBindStatusBean> businessCallback) {
		try {
			// POSTs the account to the registration check endpoint; the reply is typed as
			// AccountBindStatusBean.
			RequestEntity<AccountBindStatusBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/register/checkaccount", RequestEntity.Method.POST, businessCallback);
			requestEntity.getParams().put("account", account);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取微信信息
	 */
	public void getWxUserInfo(String code, final BusinessCallback<WxUserInfoBean> businessCallback) {
		try {
			// Forwards code unchanged as a query parameter; the reply is typed as WxUserInfoBean.
			RequestEntity<WxUserInfoBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/login/wxuserinfo", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("code", code);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取园丁、客服工单新接口
	 */
	public void getWorkOrders(Long agent_uid, int limit, final BusinessCallback<WorkSheetNewBean> businessCallback) {
		try {
			// The agent_uid argument is sent as the start cursor, with limit as the page size.
			RequestEntity<WorkSheetNewBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/housekeep/workorder/list", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("start", agent_uid);
			params.put("limit", limit);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取园丁、客服工单新接口
	 */
	public void getWorkOrderHistory(Long agent_uid, int limit, final BusinessCallback<WorkSheetNewBean> businessCallback) {
		try {
			// The same parameters as getWorkOrders, sent to the history_list endpoint.
			RequestEntity<WorkSheetNewBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/housekeep/workorder/history_list", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("start", agent_uid);
			params.put("limit", limit);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 管家房屋信息接口
	 */
	public void getCarKeeperVillages(final BusinessCallback<List<CarKeeperVillageBean>> businessCallback) {
		try {
			// A GET with no parameters.
			RequestEntity<List<CarKeeperVillageBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/car/housekeepCar/cottage_list", RequestEntity.Method.GET, businessCallback);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取车辆信息
	 */
	public void getUserCars(int cottage_id, final BusinessCallback<List<UserCarBean>> businessCallback) {
		try {
			// A GET on the user_car URL keyed by cottage_id; addUserCar POSTs to the same URL.
			RequestEntity<List<UserCarBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/car/housekeepCar/user_car", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.put("cottage_id", cottage_id);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 添加车辆信息
	 */
	public void addUserCar(Map<String, Object> value, final BusinessCallback<AddUserCarBean> businessCallback) {
		try {
			// Every car field comes from the caller's map; this is a POST to the user_car URL that
			// getUserCars reads.
			RequestEntity<AddUserCarBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/car/housekeepCar/user_car", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.putAll(value);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取电话
	 */
	public void getCarKeeperMobiles(int village_id, final BusinessCallback<List<CarKeeperMobileBean>> businessCallback) {
		try {
			// village_id is passed as a primitive int, so it is always present.
			RequestEntity<List<CarKeeperMobileBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/car/housekeepCar/mobile", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("village_id", village_id);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 保存订单
	 */
	public void saveCarOrder(Map<String, Object> value, final BusinessCallback<String> businessCallback) {
		try {
			// Every order field comes from the caller's map.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/car/housekeepCar/save_order", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			params.putAll(value);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 删除车辆
	 */
	public void removeUserCar(int user_car_id, final BusinessCallback<String> businessCallback) {
		try {
			// Deletion is issued as a GET, with user_car_id in the query.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/car/housekeepCar/remove_usercar", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("user_car_id", user_car_id);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取慧停车记录
	 */
	public void getCarPayRecords(String parkUserID, String start_month, int limit, final BusinessCallback<CarParkingPayRecordBean> businessCallback) {
		try {
			// Uses the same endpoint as getPayRecords but with different inputs. The park user id
			// is a String, pay_time is a string dropped when null or empty, and a limit is always
			// added; the reply type is CarParkingPayRecordBean.
			RequestEntity<CarParkingPayRecordBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/park/carport/charge_lists", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("park_user_id", parkUserID);
			if(!TextUtils.isEmpty(start_month))params.put("pay_time", start_month);
			params.put("limit",limit);

			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 房屋收货地址
	 */
	public void getShippingAddresses(long villageID, long receiptID, final BusinessCallback<List<ShippingAddressBean>> businessCallback) {
		try {
			// villageID is sent as customer_id and receiptID as receipt_address_id. Both are
			// primitive longs, so 0 is sent rather than left out.
			RequestEntity<List<ShippingAddressBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/receiptaddresses/list", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("customer_id", villageID);
			params.put("receipt_address_id", receiptID);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 新增收货地址
	 */
	public void addShippingAddress(Map<String, Object> value, final BusinessCallback<String> businessCallback) {
		try {
			// Every address field comes from the caller's map.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/receiptaddresses/add", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.putAll(value);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取省市级 联动信息
	 */
	public void getProvinceCityDistricts(long goods_id, final BusinessCallback<ProvinceCityDistrictBean> businessCallback) {
		// Keyed by goods_id. There is no try/catch here, so exceptions reach the caller.
		RequestEntity<ProvinceCityDistrictBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/area/list", RequestEntity.Method.GET, businessCallback);
		requestEntity.getParams().put("goods_id", goods_id);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 修改收货地址
	 */
	public void updateShippingAddress(Map<String, Object> value, final BusinessCallback<String> businessCallback) {
		try {
			// Every updated field comes from the caller's map; nothing here identifies the address
			// unless the caller includes it.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/receiptaddresses/update", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.putAll(value);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 删除收货地址
	 */
	public void deleteShippingAddress(long receipon, final BusinessCallback<String> businessCallback) {
		try {
			// POSTs receipt_address_id, the key getShippingAddresses also uses.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/receiptaddresses/delete", RequestEntity.Method.POST, businessCallback);
			requestEntity.getParams().put("receipt_address_id", receipon);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 钱包概览
	 */
	public void getWalletOverview(long start, int limit, final BusinessCallback<WalletOverviewBean> businessCallback) {
		try {
			// Paged by a long start and an int limit, both sent unconditionally.
			RequestEntity<WalletOverviewBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/wallet/list", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("start", start);
			params.put("limit", limit);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 商品列表
	 */
	public void getCommodityList(int goods_type, int is_collect, int start, int limit, final BusinessCallback<CommodityListBean> businessCallback) {
		try {
			// goods_type, is_collect and start are put unconditionally.
			RequestEntity<CommodityListBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/goods/lists", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("goods_type", goods_type);
			params.put("is_collect", is_collect);
			params.put("start", start);
			// The village comes from the application, and 0 leaves village_id out. This call sits
			// inside the try, so an exception here cancels the whole request instead of falling
			// back to 0 as getBluetoothKeys does.
			long villageID = ZJHApplication.getInstance().getVillageId();
			if(villageID!=0)params.put("village_id", villageID);
			// limit is added only when positive, so 0 or a negative value omits it.
			if(limit>0)params.put("limit", limit);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取商品分类
	 */
	public void getCommodityTypes(final BusinessCallback<List<CommodityType>> businessCallback) {
		get(businessCallback, "https://api.community.example/v1/shopping/goods/goods_type");
	}

	/**
	 * 商品收藏
	 */
	public void collectGoods(String goods_id, int is_collect, final BusinessCallback<String> businessCallback) {
		try {
			// is_collect is sent under the key type. goods_id is a String here, while
			// getCommodityDetail takes an int.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/goods/collect", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("goods_id", goods_id);
			params.put("type", is_collect);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取商品详情
	 */
	public void getCommodityDetail(int goods_id, final BusinessCallback<CommodityDetailBean> businessCallback) {
		try {
			// Fetches one goods item by its int goods_id.
			RequestEntity<CommodityDetailBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/goods", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("goods_id", goods_id);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 新增订单
	 * @param merchant_id 	商铺id
	 * @param goods_id   	商品id
	 * @param specificationID 商品规格id
	 * @param goods_num  	商品数量
	 * @param order_price 	订单金额
	 */
	public void addOrder(int merchant_id, int goods_id, int specificationID, int goods_num, float order_price, final BusinessCallback<String> businessCallback) {
		try {
			// specificationID becomes goods_specification_id, goods_num becomes goods_quantity and
			// the float order_price becomes order_total_price, all put unconditionally.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/ordermanagement/add", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("merchant_id", merchant_id);
			params.put("goods_id", goods_id);
			params.put("goods_specification_id", specificationID);
			params.put("goods_quantity", goods_num);
			params.put("order_total_price", order_price);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 删除订单
	 * @param customerID		订单id
	 */
	public void deleteOrder(int customerID, final BusinessCallback<String> businessCallback) {
		try {
			// The customerID argument is sent as order_id.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/ordermanagement/delete", RequestEntity.Method.POST, businessCallback);
			requestEntity.getParams().put("order_id", customerID);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 我的-订单列表
	 */
	public void getMyOrders(Long customerID, int status, int start, int limit, final BusinessCallback<MyOrderListBean> businessCallback) {
		try {
			// start goes out as offset and limit only when positive. flag 1 is added to every
			// request from this method.
			RequestEntity<MyOrderListBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/ordermanagement/list", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("customer_id", customerID);
			params.put("order_status", status);
			params.put("offset", start);
			if(limit>0)params.put("limit", limit);
			params.put("flag", 1);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 我的-订单列表-详情
	 */
	public void getOrderDetail(int order_id, final BusinessCallback<MyOrderListBean.RowsBean> businessCallback) {
		try {
			// The reply is typed as a single MyOrderListBean.RowsBean, the row type of the order
			// list.
			RequestEntity<MyOrderListBean.RowsBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/ordermanagement/details", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("order_id", order_id);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 钱包支付接口
	 */
	public void walletPay(String orderTotalPrice, String isPayPwd, final BusinessCallback<String> businessCallback) {
		try {
			// orderTotalPrice is sent as amount and isPayPwd as pay_type, both as strings.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/wallet/pay", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("amount", orderTotalPrice);
			params.put("pay_type", isPayPwd);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 活动报名
	 */
	public void payActivity(String activityId, String customerId, String houseId, String payType, String price, final BusinessCallback<String> businessCallback) {
		try {
			// payType is sent as channel and price as money; all five string arguments are put
			// unconditionally.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/special/index/pay", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("activityId", activityId);
			params.put("customerId", customerId);
			params.put("houseId", houseId);
			params.put("channel", payType);
			params.put("money", price);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 活动报名（新）
	 */
	public void payActivityNew(String activityId, String customerId, String houseId, String payType, String price, final BusinessCallback<String> businessCallback) {
		try {
			// Takes the same parameters as payActivity under the same keys; only the endpoint,
			// new_pay, differs.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/special/index/new_pay", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("activityId", activityId);
			params.put("customerId", customerId);
			params.put("houseId", houseId);
			params.put("channel", payType);
			params.put("money", price);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 打赏购买鲜花接口
	 */
	public void rewardPay(String village_id, String flower_num, String to_id,long sender_id, String reason, String pay_type, final BusinessCallback<String> businessCallback) {
		try {
			// All six values are put unconditionally, with the numeric sender_id boxed as a Long.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/reward/pay", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("village_id", village_id);
			params.put("flower_num", flower_num);
			params.put("to_id", to_id);
			params.put("sender_id", sender_id);
			params.put("reason", reason);
			params.put("pay_type", pay_type);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 *     物流查询
	 * @param shipperCode   快递服务商编码
	 * @param logisticNo    物流单号
	 */
	public void getExpress(String shipperCode, String logisticNo, final BusinessCallback<LogisticsDetailsBean> businessCallback) {
		// shipper_code and logistic_code are put with no checks, and exceptions are not caught
		// here.
		RequestEntity<LogisticsDetailsBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/express", RequestEntity.Method.GET, businessCallback);
		Map<String,Object> params = requestEntity.getParams();
		params.put("shipper_code", shipperCode);
		params.put("logistic_code", logisticNo);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * action_type is sent together with three express fields. Those fields are put even when null,
	 * and there is no try/catch.
	 */
	public void updateOrderStatus(int order_id,int action_type,String order_express_company,String order_express_company_code,String order_express_no, final BusinessCallback<String> businessCallback) {
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/ordermanagement/update_order_status", RequestEntity.Method.POST, businessCallback);
		Map<String,Object> params = requestEntity.getParams();
		params.put("order_id", order_id);
		params.put("action_type", action_type);
		params.put("order_express_company", order_express_company);
		params.put("order_express_company_code", order_express_company_code);
		params.put("order_express_no", order_express_no);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 支付订单
	 */
	public void payOrder(Map<String,String> params, final BusinessCallback<String> businessCallback) {
		// Takes a String-to-String map. putAll accepts it because the entity's map holds Object
		// values.
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/ordermanagement/order_pay", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().putAll(params);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	// 获取评价标签
	public void getPraiseTags(Map<String,Object> params, final BusinessCallback<List<String>> businessCallback) {
		// A GET whose query comes entirely from the caller's map; the reply is typed as a list of
		// strings.
		RequestEntity<List<String>> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/praise/tags", RequestEntity.Method.GET, businessCallback);
		requestEntity.getParams().putAll(params);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	// 提交评价
	public void submitPraise(Map<String,Object> params, final BusinessCallback<String> businessCallback) {
		// A POST whose body comes entirely from the caller's map.
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/praise", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().putAll(params);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 删除车
	 */
	public void deleteCar(int villageID, String carNumber, final BusinessCallback<String> businessCallback) {
		try {
			// village_id and the carNumber string (as car_id) identify the car being removed.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/park/carport/delete", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("village_id", villageID);
			params.put("car_id", carNumber);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 查询车位（已验证房屋）
	 */
	public void getParkVillages(final BusinessCallback<List<ParkVillageBean>> businessCallback) {
		try {
			// A GET with no parameters; the reply is typed as a list of ParkVillageBean.
			RequestEntity<List<ParkVillageBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/park/carport/park_village", RequestEntity.Method.GET, businessCallback);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 车辆关联
	 */
	public void relateCar(int villageID, String carNumber, final BusinessCallback<String> businessCallback) {
		try {
			// Takes the same two parameters under the same keys as deleteCar, sent to the relate
			// endpoint.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/park/carport/relate", RequestEntity.Method.POST, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("village_id", villageID);
			params.put("car_id", carNumber);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取物业账单
	 */
	public void getPropertyBills(long user_id, final BusinessCallback<List<PropertyBillBean>> businessCallback) {
		try {
			// user_id is a primitive long, so it is always present.
			RequestEntity<List<PropertyBillBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/housekeep/fee/bill_list", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("user_id", user_id);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取缴费记录列表
	 */
	public void getPaymentRecords(long user_id, int page, int size, int room_id, final BusinessCallback<PaymentRecordListBean> businessCallback) {
		try {
			// page goes out as start and size as limit.
			RequestEntity<PaymentRecordListBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/housekeep/fee/billpaid_list", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("user_id", user_id);
			params.put("start", page);
			params.put("limit", size);
			// room_id is added only when non-zero, so 0 leaves the key out.
			if (room_id != 0){
				params.put("room_id",room_id);
			}
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取对讲记录
	 */
	public void getLianDongTalkbacks(String androidCode, final BusinessCallback<List<LianDongTalkingListBean>> businessCallback) {
		try {
			// The device code is sent as androidCode.
			RequestEntity<List<LianDongTalkingListBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/door/liandong/talkback_list", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("androidCode", androidCode);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 联动密码生成
	 */
	public void createLianDongPassword(String userID, final BusinessCallback<LianDongPasswordRecord> businessCallback) {
		try {
			// Issued as a GET, with the user id sent under userId.
			RequestEntity<LianDongPasswordRecord> requestEntity = new RequestEntity<>("https://api.community.example/v1/door/liandong/create_password", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("userId", userID);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取联动小区
	 */
	public void getLianDongCottages(final BusinessCallback<List<LianDongUserInfo>> businessCallback) {
		get(businessCallback, "https://api.community.example/v1/door/liandong/cottage_list");
	}

	/**
	 * 获取联动用户信息
	 */
	public void getLianDongUserInfo(String androidID, final BusinessCallback<String> businessCallback) {
		try {
			// The reply is typed as a plain String.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/door/liandong/userinfo", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("androidCode", androidID);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取联动密码记录
	 */
	public void getLianDongPasswords(String androidID, int page, int size, final BusinessCallback<List<LianDongPasswordRecord>> businessCallback) {
		try {
			// Paged by page and size rather than start and limit, the same pair getDebtList uses.
			RequestEntity<List<LianDongPasswordRecord>> requestEntity = new RequestEntity<>("https://api.community.example/v1/door/liandong/password_list", RequestEntity.Method.GET, businessCallback);
			Map<String,Object> params = requestEntity.getParams();
			params.put("androidCode", androidID);
			params.put("page", page);
			params.put("size", size);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取门禁二维码key
	 */
	public void getMiaoDouQrcode(long user_id, final BusinessCallback<MiaoDouQrcodeKeyBean> businessCallback) {
		try {
			// The user_id argument is sent under the key village_id.
			RequestEntity<MiaoDouQrcodeKeyBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/door/qr", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("village_id", user_id);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 社区数据
	 */
	public void getVillageData(String village_id, final BusinessCallback<DataCommunityBean> businessCallback) {
		try {
			// village_id is passed as a String and put unchanged.
			RequestEntity<DataCommunityBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/village/index/village_data", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("village_id", village_id);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 社区满意度
	 */
	public void getVillageSatisfaction(String village_id, final BusinessCallback<List<SatisfactionBean>> businessCallback) {
		try {
			// Same key and type of argument as getVillageData; the reply is typed as a list of
			// SatisfactionBean.
			RequestEntity<List<SatisfactionBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/village/index/satisfaction", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("village_id", village_id);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 调查问卷列表
	 */
	public void getQuestionnaires(final BusinessCallback<List<QuestionNaire>> businessCallback) {
		get(businessCallback, "https://api.community.example/v1/questionnaire/question");
	}

	/**
	 * 根据问卷id获取问卷
	 */
	public void getQuestionnaireQuestions(int qu_id, final BusinessCallback<List<QuestionNaire>> businessCallback) {
		try {
			// The same URL as getQuestionnaires, with qu_id added to the query.
			RequestEntity<List<QuestionNaire>> requestEntity = new RequestEntity<>("https://api.community.example/v1/questionnaire/question", RequestEntity.Method.GET, businessCallback);
			requestEntity.getParams().put("qu_id", qu_id);
			RequestDispatcher.getInstance().execute(requestEntity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * 获取问题
     * @param qv_id 问卷表id
     * @param businessCallback
     */
    public void getQuestionnaireDetail(int qv_id, final BusinessCallback<Questions> businessCallback) {
        try {
            // qv_id is a primitive int and is put unconditionally; the reply is typed as
            // Questions.
            RequestEntity<Questions> requestEntity = new RequestEntity<>("https://api.community.example/v1/questionnaire/question/questions", RequestEntity.Method.GET, businessCallback);
            requestEntity.getParams().put("qv_id", qv_id);
			RequestDispatcher.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 提交问卷调查答案
	 */
	public void submitQuestionnaire(String json, StringCallback callback) {
		// Bypasses RequestEntity and the dispatcher. The json text is posted as the raw body with
		// content type application/json; charset=utf-8, and the caller's StringCallback receives
		// the reply. Nothing here builds or checks the JSON.
		OkHttpManager.postString().url("https://api.community.example/v1/questionnaire/question/submit").content(json).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(callback);
	}


	/**
	 * 话题列表
	 */
	public void getTopicList(Map<String, Object> params, final BusinessCallback<CommunityTopicListBean> businessCallback) {
		// Every filter comes from the caller's map; there is no try/catch.
		RequestEntity<CommunityTopicListBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/list", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.putAll(params);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 点赞
	 */
	public void likeTopic(long topicID, final BusinessCallback<String> businessCallback) {
		// POSTs topic_id alone.
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/good", RequestEntity.Method.POST, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("topic_id", topicID);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 话题评论
	 */
	public void commentTopic(long topicID, String content, final BusinessCallback<String> businessCallback) {
		// Sends topic_id and content, with no check on the content.
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/comment", RequestEntity.Method.POST, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("topic_id", topicID);
		requestEntityParams.put("content",content);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 获取话题详情
	 */
	public void getTopicDetail(long topicID, final BusinessCallback<CommunityTopicBean> businessCallback) {
		// A GET keyed by topic_id.
		RequestEntity<CommunityTopicBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/detail", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("topic_id", topicID);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 动态和话题列表
	 */
	public void getTopicAndDynamics(Map<String, Object> params, final BusinessCallback<CommunityTopicAndDynamicListBean> businessCallback) {
		// Every filter comes from the caller's map; the reply is typed as
		// CommunityTopicAndDynamicListBean.
		RequestEntity<CommunityTopicAndDynamicListBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/topic_sfl", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.putAll(params);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * A GET to the welcome endpoint with village_id. Nothing catches exceptions.
	 */
	public void sendWelcome(long village_id, final BusinessCallback<String> businessCallback) {
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/easemob/send/welcomes", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("village_id", village_id);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * The page size is fixed at 15; the caller controls only the mobile and the start offset.
	 */
	public void getChuandaExpress(String mobile,int start, final BusinessCallback<ExpressListItemBean> businessCallback) {
		RequestEntity<ExpressListItemBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/express/chuandalist", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> requestEntityParams =  requestEntity.getParams();
		requestEntityParams.put("mobile", mobile);
		requestEntityParams.put("start", start);
		requestEntityParams.put("limit", 15);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 退款成功
	 */
	public void confirmRefund(String orderID, final BusinessCallback<String> businessCallback) {
		// POSTs orderID as order_id.
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/ordermanagement/confirmOrderRefund", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().put("order_id", orderID);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 录入快递单号提交
	 */
	public void submitWorkOrderExpress(Map<String, Object> params, final BusinessCallback<String> businessCallback) {
		// Every express field comes from the caller's map.
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/housekeep/workorder/express", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().putAll(params);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 获取优惠券商品
	 */
	public void getCouponGoods(int customerID, String couponsIds, final BusinessCallback<CouponGoodsList> businessCallback) {
		// customerID is sent as coupon_id and couponsIds as shopping_id.
		RequestEntity<CouponGoodsList> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/goods/coupons_lists", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("coupon_id", customerID);
		requestEntityParams.put("shopping_id", couponsIds);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 获取优惠券
	 */
	public void getCoupons(long id, String couponsIds, final BusinessCallback<CouponsListBean> businessCallback) {
		// id is sent as userID and couponsIds under the same name.
		RequestEntity<CouponsListBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/coupons/list", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("userID", id);
		requestEntityParams.put("couponsIds", couponsIds);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 获取启动页广告
	 * @param villageID	小区id
	 * @param businessCallback
	 */
	public void getLoadingAd(long villageID, final BusinessCallback<LoadingAdBean> businessCallback) {
		// village_id is a primitive long, so 0 is sent rather than left out.
		RequestEntity<LoadingAdBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/homepage/guide/loading", RequestEntity.Method.GET, businessCallback);
		requestEntity.getParams().put("village_id", villageID);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 获取城市信息
	 */
	public void getCities(final BusinessCallback<List<CityBean>> businessCallback) {
		// The village id is read from the application when the call runs. With no try/catch here,
		// an exception from getVillageId reaches the caller.
		RequestEntity<List<CityBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/city", RequestEntity.Method.GET, businessCallback);
		requestEntity.getParams().put("village_id", ZJHApplication.getInstance().getVillageId());
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 余额缴费
	 */
	public void balancePay(String id, final BusinessCallback<String> businessCallback) {
		// id is sent under the key bid.
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/housekeep/fee/balancepay", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().put("bid", id);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 智能设备
	 * Description:扫描充电桩二维码
	 */
	public void startChargeByQrcode(String code, final BusinessCallback<ChargingPileStateBean> businessCallback) {
		// The scanned code is sent as qrcode; the reply is typed as ChargingPileStateBean.
		// startCharging, stopCharging and queryCharging send a pile_id instead.
		RequestEntity<ChargingPileStateBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/huineng/charge", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().put("qrcode", code);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 智能设备
	 * Description:启动充电
	 */
	public void startCharging(String code, final BusinessCallback<ChargingStartBean> businessCallback) {
		// Sends only pile_id; the reply is typed as ChargingStartBean.
		RequestEntity<ChargingStartBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/huineng/start", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().put("pile_id", code);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 智能设备
	 * Description:停止充电
	 */
	public void stopCharging(String code,String id, final BusinessCallback<ChargingStartBean> businessCallback) {
		// id is sent as seq alongside pile_id. The reply reuses ChargingStartBean.
		RequestEntity<ChargingStartBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/huineng/stop", RequestEntity.Method.POST, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("pile_id", code);
		requestEntityParams.put("seq",id);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 智能设备
	 * Description:查询本次充电
	 */
	public void queryCharging(String code,String seq, final BusinessCallback<ChargingStateBean> businessCallback) {
		// Issued as a POST, like stopCharging, with the same pile_id and seq pair.
		RequestEntity<ChargingStateBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/huineng/query", RequestEntity.Method.POST, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("pile_id", code);
		requestEntityParams.put("seq",seq);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 获取个人主页信息
	 */
	public void getPersonalInfo(final BusinessCallback<PersonalInfoBean> businessCallback) {
		// A GET with no parameters.
		RequestEntity<PersonalInfoBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/main", RequestEntity.Method.GET, businessCallback);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * Description:首页服务卡片内容列表
	 */
	public void getServiceCards(final BusinessCallback<List<MainServiceCardBean>> businessCallback) {
		// A GET with no parameters; the reply is typed as a list of MainServiceCardBean.
		RequestEntity<List<MainServiceCardBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/service/card", RequestEntity.Method.GET, businessCallback);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * Description:获取服务内容列表
	 */
	public void getMoreServices(long villageID,final BusinessCallback<FirstMainBean> businessCallback) {
		// A villageID of 0 leaves village_id out, so the request has no parameters.
		RequestEntity<FirstMainBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/service/morelist", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		if (villageID != 0) requestEntityParams.put("village_id", villageID);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * Description:删除首页服务卡片
	 */
	public void deleteServiceCard(int cardID, String dymamicID,final BusinessCallback<String> businessCallback) {
		// cardID is sent as card_id and dymamicID as dynamic_no.
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/service/card/del", RequestEntity.Method.POST, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("card_id", cardID);
		requestEntityParams.put("dynamic_no", dymamicID);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * Description:新增首页服务卡片
	 */
	public void getServiceCardDynamic(int cardID, String dymamicID,final BusinessCallback<String> businessCallback) {
		// POSTs to the same URL that getCardDynamics reads with GET. cardID is sent under
		// is_receive along with the dynamic number.
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/service/card/dynamic", RequestEntity.Method.POST, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("is_receive", cardID);
		requestEntityParams.put("dynamic_no", dymamicID);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * Description:获取当前用户下的已订阅内容列表
	 */
	public void getCardDynamics(final BusinessCallback<List<MainCardDynamicBean>> businessCallback) {
		// A GET on the card dynamic URL; the reply is typed as a list of MainCardDynamicBean.
		RequestEntity<List<MainCardDynamicBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/service/card/dynamic", RequestEntity.Method.GET, businessCallback);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	//访客通行证详情
	public void getPassDetail(long passId,final BusinessCallback<PassBean> businessCallback){
		// passId is sent as passID.
		RequestEntity<PassBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/housekeep/pass/detail", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("passID", passId);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	//访客详情
	public void getInviteDetail(long inviteID,final BusinessCallback<VisitorRecordBean.RowsBean> businessCallback){
		// The reply type matches applyInvite's, one VisitorRecordBean.RowsBean.
		RequestEntity<VisitorRecordBean.RowsBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/park/carport/invite_detail", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("invite_id", inviteID);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 验证验证码
	 */
	public void checkVerifyCode(String mobile, String verifyCode, final BusinessCallback<String> businessCallback) {
		// mobile and verifyCode are sent unconditionally, with no emptiness check.
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/public/verification/check", RequestEntity.Method.POST, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("mobile", mobile);
		requestEntityParams.put("verifyCode", verifyCode);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 社区首页
	 * @param villageID 小区id
	 * @param businessCallback
	 */
	public void getCommunityMain(long villageID, final BusinessCallback<CommunityMainBean> businessCallback) {
		// village_id is a primitive long and is always put.
		RequestEntity<CommunityMainBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic", RequestEntity.Method.GET, businessCallback);
		requestEntity.getParams().put("village_id", villageID);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 文章列表
	 * @param villageId        小区id
	 * @param status           状态
	 * @param start            起始条数
	 * @param limit            每页条数
	 * @param mHasStock        sid，为0时不传
	 * @param businessCallback
	 */
	public void getArticleList(long villageId, int status, int start, int limit, int mHasStock, final BusinessCallback<ArticleListBean> businessCallback) {
		// All four paging and filter values are put unconditionally. For example, (5, 1, 0, 20, 0)
		// sends village_id=5, status=1, start=0 and limit=20, with no sid.
		RequestEntity<ArticleListBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/article_list", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("village_id", villageId);
		requestEntityParams.put("status", status);
		requestEntityParams.put("start", start);
		requestEntityParams.put("limit", limit);
		if (mHasStock != 0) requestEntityParams.put("sid", mHasStock);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 文章详情
	 * @param articleId        文章id
	 * @param businessCallback
	 */
	public void getArticleDetail(String articleId, final BusinessCallback<ArticleDetailBean> businessCallback) {
		// articleId is a String, put unchanged.
		RequestEntity<ArticleDetailBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/article/detail", RequestEntity.Method.GET, businessCallback);
		requestEntity.getParams().put("article_id", articleId);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 获取小区下话题列表
	 * @param start            起始条数
	 * @param limit            每页条数
	 * @param businessCallback
	 */
	public void getVillageTopics(long villageId, int start, int limit, final BusinessCallback<TopicListBean> businessCallback) {
		// Paged by start and limit within one village.
		RequestEntity<TopicListBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/topic_list", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("village_id", villageId);
		requestEntityParams.put("start", start);
		requestEntityParams.put("limit", limit);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 我的话题列表
	 */
	public void getMyTopics(int start, int limit, final BusinessCallback<TopicListBean> businessCallback) {
		// Sends only start and limit, with no village key.
		RequestEntity<TopicListBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/my_topic_list", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("start", start);
		requestEntityParams.put("limit", limit);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 获取话题下的收拾走
	 * @param topicId          话题id
	 * @param start            起始条数
	 * @param limit            每页条数
	 * @param businessCallback
	 */
	public void getTopicPoints(int topicId, int start, int limit, final BusinessCallback<TopicDetailsBean> businessCallback) {
		// topic_id plus start and limit.
		RequestEntity<TopicDetailsBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/point_list", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("topic_id", topicId);
		requestEntityParams.put("start", start);
		requestEntityParams.put("limit", limit);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 话题摘要
	 * @param topicId          话题id
	 * @param businessCallback
	 */
	public void getTopicAbstract(int topicId, final BusinessCallback<TopicAbstractBean> businessCallback) {
		// Same topic_id key as getTopicPoints, sent to the topic_detail endpoint.
		RequestEntity<TopicAbstractBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/topic_detail", RequestEntity.Method.GET, businessCallback);
		requestEntity.getParams().put("topic_id", topicId);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 报名参与
	 * @param topicId          话题id
	 * @param payType          支付类型
	 * @param businessCallback
	 */
	public void joinTopic(String topicId, String payType, final BusinessCallback<String> businessCallback) {
		try {
			// payType is sent under channel, the key payWorkOrder and payActivity also use.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/join", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> requestEntityParams = requestEntity.getParams();
			requestEntityParams.put("topic_id", topicId);
			requestEntityParams.put("channel", payType);
			RequestDispatcher.getInstance().execute(requestEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发起人删除话题接口
	 * @param topic_id 话题id
	 * @param msg      取消原因
	 */
	public void cancelTopic(String topic_id, String msg, final BusinessCallback<String> businessCallback) {
		try {
			// msg is sent as cancel_note.
			RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/cancel", RequestEntity.Method.POST, businessCallback);
			Map<String, Object> requestEntityParams = requestEntity.getParams();
			requestEntityParams.put("topic_id", topic_id);
			requestEntityParams.put("cancel_note", msg);
			RequestDispatcher.getInstance().execute(requestEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收拾走详情
	 * @param pointId
	 * @param businessCallback
	 */
	public void getPointDetail(int pointId, final BusinessCallback<PointDetailsBean> businessCallback) {
		// A GET keyed by point_id.
		RequestEntity<PointDetailsBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/point_detail", RequestEntity.Method.GET, businessCallback);
		requestEntity.getParams().put("point_id", pointId);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 收拾走点赞
	 * @param pointId          收拾走id
	 * @param businessCallback
	 */
	public void likePoint(int pointId, final BusinessCallback<String> businessCallback) {
		// POSTs point_id alone.
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/good_point", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().put("point_id", pointId);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 收拾走评论
	 * @param pointId          收拾走id
	 * @param content          评论内容
	 * @param businessCallback
	 */
	public void commentPoint(int pointId, String content, long userId, int commentID, final BusinessCallback<SimpleDataBean> businessCallback) {
		// point_id, content and the replier id (userId) are put unconditionally.
		RequestEntity<SimpleDataBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/comment_point", RequestEntity.Method.POST, businessCallback);
		Map<String, Object> requestEntityParams = requestEntity.getParams();
		requestEntityParams.put("point_id", pointId);
		requestEntityParams.put("content", content);
		requestEntityParams.put("replier_id", userId);
		// comment_id is added only when commentID is non-zero, so 0 posts without it.
		if (commentID != 0) requestEntityParams.put("comment_id", commentID);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * Every field comes from the caller's map; the reply type, SimpleDataBean, matches
	 * commentPoint's.
	 */
	public void createPoint(Map<String, Object> params, final BusinessCallback<SimpleDataBean> businessCallback) {
		RequestEntity<SimpleDataBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/create_point", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().putAll(params);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * id is sent as point_id.
	 */
	public void deletePoint(int id, final BusinessCallback<String> businessCallback) {
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/delete_point", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().put("point_id", id);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * id is sent as comment_id.
	 */
	public void deletePointComment(int id, final BusinessCallback<String> businessCallback) {
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/topic/topic/delete_point_comment", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().put("comment_id", id);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	//参与抽奖
	public void joinLottery(int id, int typr, final BusinessCallback<ParticipateDrawBean> businessCallback) {
		// typr is sent under type.
		RequestEntity<ParticipateDrawBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/service/lottery/join", RequestEntity.Method.POST, businessCallback);
		Map<String, Object> params = requestEntity.getParams();
		params.put("id", id);
		params.put("type", typr);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	//抽奖
	public void runLottery(int id, int typr, int paId, final BusinessCallback<DrawResultBean> businessCallback) {
		// Adds pa_id to the id and type pair that joinLottery sends.
		RequestEntity<DrawResultBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/service/lottery/run", RequestEntity.Method.POST, businessCallback);
		Map<String, Object> params = requestEntity.getParams();
		params.put("id", id);
		params.put("type", typr);
		params.put("pa_id", paId);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	//领取抽奖奖品
	public void receiveLottery(String typr, final BusinessCallback<String> businessCallback) {
		// The typr string is sent as orderno.
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/service/lottery/receive", RequestEntity.Method.POST, businessCallback);
		requestEntity.getParams().put("orderno", typr);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 检查房屋
	 */
	public void getCheckHouses(final BusinessCallback<List<UserHouseBean>> businessCallback) {
		// A GET with no parameters; the reply is typed as a list of UserHouseBean.
		RequestEntity<List<UserHouseBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/register/checkhouse", RequestEntity.Method.GET, businessCallback);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	//物业主页导航
	public void getHomeNavigation(final BusinessCallback<List<HomeNavigationBean>> businessCallback) {
		// type is fixed to "all" in every request from this method.
		RequestEntity<List<HomeNavigationBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/service/navigation/img", RequestEntity.Method.GET, businessCallback);
		requestEntity.getParams().put("type", "all");
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 更新手机号
	 */
	public void changeTel(String phone, final BusinessCallback<String> businessCallback) {
		// Issued as a GET, with the number in the tel query parameter.
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/Change/change_tel", RequestEntity.Method.GET, businessCallback);
		requestEntity.getParams().put("tel", phone);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 获取手机关联信息
	 */
	public void getResidentsList(Long roomID, final BusinessCallback<List<AssociatedPersonBean>> businessCallback) {
		// The same optional room_id rule as getRoomResidents, aimed at the residents_list
		// endpoint.
		try {
			RequestEntity<List<AssociatedPersonBean>> requestEntity = new RequestEntity<>("https://api.community.example/v1/cottage/residents/residents_list", RequestEntity.Method.GET, businessCallback);
			Map<String, Object> params = requestEntity.getParams();
			if (roomID != null) params.put("room_id", roomID);
			RequestDispatcher.getInstance().execute(requestEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 购物车列表
	 */
	public void getShoppingCart(final BusinessCallback<ShoppingCartBean> businessCallback) {
		// A GET with no parameters.
		RequestEntity<ShoppingCartBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/shopping/cart", RequestEntity.Method.GET, businessCallback);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 获取管家
	 */
	public void getButler(long villageId, final BusinessCallback<HasGuanJiaBean> businessCallback) {
		// village_id is a primitive long and is always put.
		RequestEntity<HasGuanJiaBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/village/Notice/butler", RequestEntity.Method.GET, businessCallback);
		requestEntity.getParams().put("village_id", villageId);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

	/**
	 * 获取欠费列表
	 */
	public void getDebtList(int page, int limit, final BusinessCallback<ListDebtBean> businessCallback) {
		// limit is sent as size, alongside page.
		RequestEntity<ListDebtBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/user/debt/debt_list", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> params = requestEntity.getParams();
		params.put("page", page);
		params.put("size", limit);
		RequestDispatcher.getInstance().execute(requestEntity);
	}

    /**
     * 注册手机号
     */
    public void registerMobile(String nickName, String customerPhone, String openid, String avatar, final BusinessCallback<RegisterMobileBean> businessCallback) {
        // Targets a different host from every other fixed endpoint here and uses Method.JSON.
        // nickname and customerPhone are put unconditionally, while openid and avatar are added
        // only when non-empty.
        RequestEntity<RegisterMobileBean> requestEntity = new RequestEntity<>("https://gateway.partner.example/im-service/wx/user/registerMobile", RequestEntity.Method.JSON, businessCallback);
        Map<String, Object> params = requestEntity.getParams();
        params.put("nickname", nickName);
        params.put("customerPhone", customerPhone);
        if (!TextUtils.isEmpty(openid)) {
            params.put("openid", openid);
        }

        if (!TextUtils.isEmpty(avatar)) {
            params.put("avatar", avatar);
        }
        RequestDispatcher.getInstance().execute(requestEntity);
    }

	/**
	 * 点击计算
	 */
	public void shareCounter(String uid, String villageId, BusinessCallback<String> businessCallback) {
		// POSTs uid and villageId as strings, with no checks.
		RequestEntity<String> requestEntity = new RequestEntity<>("https://api.community.example/v1/yearPayment/shareCounter", RequestEntity.Method.POST, businessCallback);
		Map<String, Object> params = requestEntity.getParams();
		params.put("uid", uid);
		params.put("villageId", villageId);
		RequestDispatcher.getInstance().execute(requestEntity);
	}
	/**
	 * 获取班组tab
	 */
	public void getTenementTabs(BusinessCallback<List<TenementTab>> businessCallback) {
		// A GET with no parameters.
		RequestEntity<List<TenementTab>> requestEntity = new RequestEntity<>("https://api.community.example/v1/employee/team/tag", RequestEntity.Method.GET, businessCallback);
		RequestDispatcher.getInstance().execute(requestEntity);
	}
	/**
	 * 获取班组
	 */
	public void getTenementList(Long villageId, int team_id, int start, int limit, BusinessCallback<TenementListBean> businessCallback) {
		// villageId and team_id are put unconditionally; start goes out as page and limit as size.
		RequestEntity<TenementListBean> requestEntity = new RequestEntity<>("https://api.community.example/v1/employee/team/lists", RequestEntity.Method.GET, businessCallback);
		Map<String, Object> params = requestEntity.getParams();
		params.put("village_id", villageId);
		params.put("team_id", team_id);
		params.put("page", start);
		params.put("size", limit);
		RequestDispatcher.getInstance().execute(requestEntity);
	}
}
