/*
 * Shows a goods release pass in one of two modes, chosen by an int extra. Mode 1 follows a newly
 * submitted application and uses an ApplyPassResult; mode 2 opens a past pass and uses a PassBean.
 * Both modes fill the same views with location, pass time and items, then set the status text, QR
 * code, cancel button and share link by review status. The mode also decides which object
 * shareWechat and cancelSubscribe read, so fromWhere and the matching object must agree. A
 * successful cancellation closes the screen.
 */
package com.elvafen.rh.ui.activity.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.ApplyPassResult;
import com.elvafen.rh.bridge.PassBean;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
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
 * 填写物品放行单成功页面
 */

public class ThingsOrderSuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView addressText;
	private Button cancelButton;
	private TextView passTimeText;
	private TextView detailText;
	private TextView shareWxText;
	private ImageView qrCodeImage;
	private TextView statusText ;
	private TextView statusDescText ;

	/**
	 * This is the intent key for the mode, and callers put 1 or 2 under it.
	 */
	public static String EXTRA_FROM_WHERE = "from_where";

	private ApplyPassResult applyPassResult;
	private PassBean passBean;
	/**
	 * Stays 1 or 2 once onCreate passes the first switch. Any other value, or a missing extra
	 * (default -1), returns before any view is found.
	 */
	private int fromWhere; // 1：申请结果页；2：详情页

	@Override
	protected int getContentRes() {
		return R.layout.activity_things_order_success;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromWhere = getIntent().getIntExtra(EXTRA_FROM_WHERE, -1);
		// Acts only as a gate: 1 and 2 keep their value and continue, while anything else ends
		// onCreate before findViews, binding and initShare run.
		switch (fromWhere) {
			case 1:
				fromWhere = 1;
				break;
			case 2:
				fromWhere = 2;
				break;

			default:
				return;
		}

		// The views must be found before either bind method writes to them.
		findViews();

		switch (fromWhere) {
			case 1:// 申请结果页
				mTitleBuilder.addTitle(getString(R.string.subscribe_success));
				// The extra keys differ by mode: "APPLY_PASS_BEAN" here and "passbean" for the
				// detail page.
				applyPassResult = (ApplyPassResult) getIntent().getSerializableExtra("APPLY_PASS_BEAN");
				bindApplyResult();
				break;
			case 2:// 详情页
				mTitleBuilder.addTitle(getString(R.string.apply_history_detail));
				passBean = (PassBean) getIntent().getSerializableExtra("passbean");
				bindPassBean();
				break;

			default:
				break;
		}

		initShare();
	}

	/**
	 * 更新申请详情
	 */
	private void bindPassBean() {
		// A missing extra leaves the views with their layout contents.
		if(passBean==null){
			return;
		}
		addressText.setText(passBean.getPosition() == null ? "" : passBean.getPosition());
		// Treats getPassTime as seconds and multiplies by a long literal so the product is
		// computed in long. For example, 1,600,000,000 s becomes 1,600,000,000,000 ms, far past
		// the int maximum of about 2.1 billion.
		String timeStr = DateUtils2.formatDate(passBean.getPassTime() * 1000L);
		passTimeText.setText(timeStr);
		detailText.setText(passBean.getThings());
		// Review status 0 is pending, 1 is approved and 2 is rejected. Any other value matches no
		// case and leaves the status texts and visibilities as they were.
		switch (passBean.check_status){
			case 0:
				statusText.setText("等待工作人员审核");
				statusDescText.setText("(审核成功后将显示放行二维码)");
				qrCodeImage.setVisibility(View.INVISIBLE);
				cancelButton.setVisibility(View.INVISIBLE);
				shareWxText.setVisibility(View.INVISIBLE);
				break;
			case 1:
				statusText.setText(R.string.things_cancel_tip_1);
				statusDescText.setText(R.string.things_cancel_tip_2);
				qrCodeImage.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				shareWxText.setVisibility(View.VISIBLE);
				// Called after the views are made visible, so a used or expired pass can hide the
				// cancel button and share link again.
				updateQrCode();
				break;
			case 2:
				statusText.setText("审核失败！");
				statusDescText.setText(passBean.check_status_desc);
				qrCodeImage.setVisibility(View.INVISIBLE);
				cancelButton.setVisibility(View.INVISIBLE);
				shareWxText.setVisibility(View.INVISIBLE);
				break;
		}
	}

	/**
	 * 根据放行码状态更新二维码显示
	 */
	private void updateQrCode(){
		// Pass status 1 shows the QR image from its URL. Statuses 2 (used) and 3 (expired) put a
		// marker drawable behind the image and hide cancel and share. Other values change nothing.
		switch (passBean.getStatus()) {
			case 1:
				// A null or empty URL skips loading and leaves whatever the image view already
				// shows.
				if (!TextUtils.isEmpty(passBean.getQrcode())) {
					ImageLoaderUtils.displayImage(passBean.getQrcode(), qrCodeImage);
				}
				cancelButton.setVisibility(View.VISIBLE);
				shareWxText.setVisibility(View.VISIBLE);
				break;
			case 2:// 已使用
				qrCodeImage.setBackgroundResource(R.drawable.ic_ma_yishiyong_nor);
				cancelButton.setVisibility(View.INVISIBLE); // 取消申请按钮
				shareWxText.setVisibility(View.INVISIBLE);
				break;
			case 3:// 已失效
				qrCodeImage.setBackgroundResource(R.drawable.ic_ma_yishixiao_nor);
				cancelButton.setVisibility(View.INVISIBLE); // 取消申请按钮
				shareWxText.setVisibility(View.INVISIBLE);
				break;
		}
	}
	private void findViews() {
		addressText = (TextView) findViewById(R.id.order_things_owner_address);

		cancelButton = (Button) findViewById(R.id.things_cancel_subscribe);

		passTimeText = (TextView) findViewById(R.id.order_things_pass_time);
		detailText = (TextView) findViewById(R.id.order_things_detail);
		shareWxText = (TextView) findViewById(R.id.subscribe_things_order_share_wx);

		qrCodeImage = (ImageView) findViewById(R.id.iv_things_qr_code_image);
		statusText = (TextView) findViewById(R.id.txt_check_status);
		statusDescText = (TextView) findViewById(R.id.txt_check_status_desc);

		// This activity registers itself as the share link's click listener.
		shareWxText.setOnClickListener(this);
	}

	private void bindApplyResult() {
		if(applyPassResult==null){
			return;
		}
		addressText.setText(applyPassResult.getPosition() == null ? "" : applyPassResult.getPosition());
		// Shown as returned, without the seconds-to-date conversion used in bindPassBean.
		passTimeText.setText(applyPassResult.getPassTime());
		detailText.setText(applyPassResult.getThings());
		switch (applyPassResult.check_status){
			case 0:
				statusText.setText("等待工作人员审核");
				statusDescText.setText("(审核成功后将显示放行二维码)");
				qrCodeImage.setVisibility(View.INVISIBLE);
				cancelButton.setVisibility(View.INVISIBLE);
				shareWxText.setVisibility(View.INVISIBLE);
				break;
			case 1:
				statusText.setText(R.string.things_cancel_tip_1);
				statusDescText.setText(R.string.things_cancel_tip_2);
				qrCodeImage.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				shareWxText.setVisibility(View.VISIBLE);
				// Unlike the detail mode, no pass-status check follows, so the QR image loads
				// whenever a URL is present.
				loadApplyQrCode();
				break;
			case 2:
				statusText.setText("审核失败！");
				statusDescText.setText(applyPassResult.check_status_desc);
				qrCodeImage.setVisibility(View.INVISIBLE);
				cancelButton.setVisibility(View.INVISIBLE);
				shareWxText.setVisibility(View.INVISIBLE);
				break;
		}
	}

	private void loadApplyQrCode(){
		if (!TextUtils.isEmpty(applyPassResult.getQrcode())) {
			ImageLoaderUtils.displayImage(applyPassResult.getQrcode(), qrCodeImage);
		}
	}

	/**
	 * Takes the village name and share URL from the object that matches the mode. For any other
	 * mode, both stay null.
	 */
	public void shareWechat() {
		ShareDispatcher dispatcher = new ShareDispatcher(this);
		String vname = null;
		String url = null;
		if (fromWhere == 1) {
			vname = applyPassResult.getVillageName();
			url = applyPassResult.getWechat_share_url();
		} else if (fromWhere == 2) {
			vname = passBean.getVillageName();
			url = passBean.getWechat_share_url();
		}

		// Without a URL nothing is shared and a toast appears. A missing village name only
		// switches to the generic description.
		if (url == null) {
			ToastUtils.show(this, "分享图片链接出问题了");
		} else {
			String title = "热河服务";
			String desc = "";
			if (vname != null) {
				desc = "这是" + vname + "的物品放行证，请出示给工作人员";
			} else {
				desc = "这是您的物品放行证，请出示给工作人员";
			}
			dispatcher.shareWebpageToWechat(title, desc, url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Asks for confirmation first. Only the positive button calls cancelSubscribe, and the
			// negative button does nothing.
			case R.id.things_cancel_subscribe:
				SimpleDialogFragment.Builder builder = SimpleDialogFragment.builder(
						getApplicationContext(), this.getSupportFragmentManager()).setCanceledOnTouchOutside(true);
				SimpleDialogFragment dialog = (SimpleDialogFragment) builder.setTitleRes(
						R.string.is_sure_cancel_subscribe).setPositiveButtonRes(R.string.sure_ok).setNegativeButtonRes(
						R.string.cancel_no).show();
				dialog.setListener(new ISimpleDialogListener() {
					@Override
					public void onPositiveClick(int requestCode) {
						cancelSubscribe();
					}

					@Override
					public void onNegativeClick(int requestCode) {
					}
				});
				break;
			case R.id.subscribe_things_order_share_wx:
				shareWechat();
				break;

			default:
				break;
		}
	}

	private void cancelSubscribe() {
		// Connectivity is checked before the loading dialog is shown, so going offline never
		// leaves a dialog open.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.show(this, R.string.network_unavailable);
			return;
		}
		showLoadingDialog();
		// Stays 0 only if the mode is neither 1 nor 2.
		Long passId = 0L;
		if (fromWhere == 1) {
			passId = applyPassResult.getPassID();
		} else if (fromWhere == 2) {
			passId = passBean.getPassID();
		}
		PortBusinessApi.getInstance().cancelInvite(passId, new BusinessCallback<String>() {
			@Override
			public void onSuccess(String result) {
				dismissLoadingDialog();
				// Once the pass is cancelled, the screen closes.
				finish();
			}

			@Override
			public void onError(Request call, ResponseException error) {
				dismissLoadingDialog();
				// Shows the server's error message and keeps the screen open, so the user can try
				// again.
				ToastUtils.show(getApplication(), error.getMessage());
			}
		});
	}
}
