/*
 * Shows one visitor invitation as a pass screen: address, visit time, visitor count, and either a
 * QR code image or a status badge, with sharing to WeChat and cancelling of the invitation. The
 * record comes either from a server lookup by visitor id or from a serialized bean in the
 * launching intent. The views are found and filled only once that record is present. resultMode,
 * read from the intent, decides which result code the title action and the back key hand to the
 * caller; showing a badge resets it to 0, so then no result is set.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.VisitorRecordBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.business.share.ShareDispatcher;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.dialog.SimpleDialogFragment;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import okhttp3.Request;

/**
 * Description:预定成功
 */
public class SubscribeSuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView addressView;
	private TextView seeTimeView;
	private TextView seeNumberView;
	private TextView shareWxView;
	private ImageView inviteCodeView;
	private Button cancelButton;

	/**
	 * Result mode from the intent: 1 returns RESULT_OK and 2 returns code 18. Any other value, the
	 * default -1 or the 0 set by showPassOnly, leaves the result unset.
	 */
	private int resultMode;
	private ShareDispatcher shareHelper;

	/**
	 * Intent key for a long visitor id; when present and nonzero, the record is fetched from the
	 * server instead of read from the intent.
	 */
	public static String EXTRA_VISITOR_ID = "visitor_id";
	// 可以不传VisitorRecordBean实例，可传一个visitor_id
	private VisitorRecordBean.RowsBean visitorRecord;
	public static String EXTRA_FROM_WHERE = "from_where";
	/**
	 * Intent key for a boolean; when true, the invitation is shared to WeChat right after the
	 * content is bound.
	 */
	public static String EXTRA_NEED_SHARE = "need_share";

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.addTitleRes(R.string.subscribe_success, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same result mapping as onBackPressed, read at click time so it sees any reset
				// made by showPassOnly.
				switch (resultMode) {
					case 1:
						setResult(Activity.RESULT_OK);
						break;
					case 2:
						setResult(18);
						break;
					default:
						break;
				}
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//从EXTRA_FROM里获取
		resultMode = getIntent().getIntExtra(EXTRA_FROM_WHERE, -1);
		if(resultMode == 1){
			resultMode = 1;
		}else if(resultMode == 2){
			resultMode = 2;
		}
		super.onCreate(savedInstanceState);

		// Everything that reads visitorRecord or the content views runs from this path, after the
		// record is known.
		loadRecord();
	}

	private void setupContent() {
		initShare();
		findViews();
		//分享工具
		shareHelper = new ShareDispatcher(this);
		bindData();

		// Runs last so the record and the share helper it uses are already set.
		shareIfRequested();
	}

	private void shareIfRequested() {
		if (getIntent().getBooleanExtra(EXTRA_NEED_SHARE, false)) {
			shareInvite();
		}
	}

	/**
	 * 获取访客申请
	 */
	private void loadRecord() {
		// A missing extra yields 0, which selects the intent bean path.
		long visitorId = getIntent().getLongExtra(EXTRA_VISITOR_ID, 0);

		if (visitorId != 0) {
			fetchVisitor(visitorId);
		} else {
			// Reads the bean under the list fragment's key; setupContent then runs synchronously.
			visitorRecord = (VisitorRecordBean.RowsBean) getIntent().getSerializableExtra(VisitorRecordFragment.EXTRA_BEAN);
			setupContent();
		}
	}

	private void fetchVisitor(long visitorId) {
		// Content is set up only in the success callback, so the screen stays unbound until the
		// lookup answers.
		PortBusinessApi.getInstance().getInviteDetail(visitorId, new BusinessCallback<VisitorRecordBean.RowsBean>() {

			@Override
			public void onSuccess(VisitorRecordBean.RowsBean o) {
				onBeanLoaded(o);
			}

			@Override
			public void onError(Request call, ResponseException e) {

			}

			public void onBeanLoaded(VisitorRecordBean.RowsBean visitor) {
				visitorRecord = visitor;
				setupContent();
			}
		});
	}

	private void findViews() {
		addressView = (TextView) findViewById(R.id.subscribe_owner_address);
		cancelButton = (Button) findViewById(R.id.cancel_subscribe);
		seeTimeView = (TextView) findViewById(R.id.subscribe_see_time);
		seeNumberView = (TextView) findViewById(R.id.subscribe_see_number);
		shareWxView = (TextView) findViewById(R.id.subscribe_share_wx);
		inviteCodeView = (ImageView) findViewById(R.id.subscribe_invite_code);

		shareWxView.setOnClickListener(this);
	}

	private void bindData() {
		addressView.setText(visitorRecord.getUser_place() == null ? "" : visitorRecord.getUser_place());
		// invite_time is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
		// so 1500000000 becomes 1500000000000 without int overflow.
		seeTimeView.setText(DateUtils2.formatDate(visitorRecord.getInvite_time() * 1000L));
		seeNumberView.setText(String.valueOf(visitorRecord.getInvite_num()));

		// A null use type is mapped to 3, so it takes the default branch and shows the same badge
		// as type 2.
		int useType = visitorRecord.getUse_type() == null? 3 : visitorRecord.getUse_type();
		// Only type 0 keeps the QR code and the action views. Types 1 and 2 each set their own
		// badge drawable, and every other value reuses type 2's.
		switch (useType) {
			case 0:
				loadQrCode();
				break;
			case 1:
				inviteCodeView.setBackgroundResource(R.drawable.ic_ma_yishiyong_nor);
				showPassOnly();
				break;
			case 2:
				inviteCodeView.setBackgroundResource(R.drawable.ic_ma_yishixiao_nor);
				showPassOnly();
				break;
			default:
				inviteCodeView.setBackgroundResource(R.drawable.ic_ma_yishixiao_nor);
				showPassOnly();
				break;
		}
	}

	private void showPassOnly() {
		// Zeroing the mode means leaving the screen no longer reports a result code.
		resultMode = 0;
		mTitleBuilder.setCenterText(R.string.visitor_through_card);
		cancelButton.setVisibility(View.GONE);
		shareWxView.setVisibility(View.GONE);
	}

	private void loadQrCode() {
		// With an empty QR code string the image view keeps what the layout gives it.
		if (! TextUtils.isEmpty(visitorRecord.getQrcode())) {
			ImageLoaderUtils.displayImageWithPlaceholder(visitorRecord.getQrcode(), inviteCodeView, R.drawable.home_default);
		}
	}

	private void shareInvite() {
		String title = "热河访客邀请";
		String address = visitorRecord.getVillage_name() == null ? "" : visitorRecord.getVillage_name();
		String description = "欢迎光临" + address + "，这是您的专属通行证";
		// Without a QR code link, the share points at the app's download page instead.
		String directUrl = visitorRecord.getQrcode_url() != null ? visitorRecord.getQrcode_url() :
				"https://a.app.qq.com/o/simple.jsp?pkgname=com.elvafen.rh";
		shareHelper.shareWebpageToWechat(title, description, directUrl);
	}

	@Override
	public void onClick(View view) {
		// Builds the same title, description and fallback link as shareInvite.
		String appUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.elvafen.rh";
		String address = visitorRecord.getVillage_name() == null ? "" : visitorRecord.getVillage_name();
		String description = "欢迎光临" + address + "，这是您的专属通行证";
		switch (view.getId()) {
			case R.id.subscribe_share_wx:
				shareHelper.shareWebpageToWechat("热河访客邀请", description,
						visitorRecord.getQrcode_url() != null ? visitorRecord.getQrcode_url() : appUrl);
				break;
			// Asks for confirmation first; only the positive button goes on to cancelSubscribe.
			case R.id.cancel_subscribe:	// cancel
				((SimpleDialogFragment) SimpleDialogFragment.builder(getApplicationContext(), getSupportFragmentManager())
						.setCanceledOnTouchOutside(true)
						.setTitleRes(R.string.is_sure_cancel_subscribe)
						.setPositiveButtonRes(R.string.sure_ok)
						.setNegativeButtonRes(R.string.cancel_no)
						.show())
						.setListener(new ISimpleDialogListener() {
							@Override
							public void onPositiveClick(int requestCode) {
								cancelSubscribe();
							}

							@Override
							public void onNegativeClick(int requestCode) {

							}
						});
				break;
		}
	}

	private void cancelSubscribe() {
		// Checked before the loading dialog is shown, so an offline tap only shows a toast.
		if(!NetworkUtils.isNetworkAvailable(this)){
			ToastUtils.show(this, R.string.network_unavailable);
			return;
		}

		showLoadingDialog();
		Long inviteId = visitorRecord.getInvite_id();
		// The loading dialog is already up, so it must be dismissed on this early exit too.
		if (inviteId == null) {
			dismissLoadingDialog();
			ToastUtils.show(getApplicationContext(), "邀请ID为空");
			return;
		}
		PortBusinessApi.getInstance().cancelInvite(inviteId, new BusinessCallback<String>() {

			@Override
			public void onSuccess(String o) {
				onCancelSuccess(o);
			}

			@Override
			public void onError(Request call, ResponseException e) {
				dismissLoadingDialog();
				ToastUtils.show(getApplication(), e.getMessage());
			}

			public void onCancelSuccess(String result) {
				dismissLoadingDialog();
				// Result code 19 marks a successful cancel, distinct from the 18 and RESULT_OK
				// that resultMode yields.
				setResult(19);
				finish();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Mirrors the title click handler, so both ways out report the same result.
		switch (resultMode){
			case 1:
				setResult(Activity.RESULT_OK);
				break;
			case 2:
				setResult(18);
				break;
			default:
				break;
		}
		finish();      //覆写onBackPressed();按下返回键触发的方法
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_subscribe_success;
	}
}
