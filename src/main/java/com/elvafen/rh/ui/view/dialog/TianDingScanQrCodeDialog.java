/*
 * Shows a scan-to-open QR code built from a user's Bluetooth keys. The constructors bind the
 * layout, parse the key ids into at most 162 distinct six-character short ids plus one device and
 * one user secret, then encode those with the logged-in user id through XXTEACAI and render the
 * result as a bitmap. While the dialog is shown, a Timer posts refreshQrCode through a Handler
 * every 295 seconds and the window brightness is forced up. dismiss cancels the timer and restores
 * brightness. The second constructor also shows the button row and chooses which tips appear.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.WriterException;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.BluetoothKeyBean;
import com.elvafen.rh.bridge.FirstMainBean;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.opendoors.DoorControlHelper;
import com.elvafen.rh.ui.activity.opendoors.OpenDoorsActivity;
import com.elvafen.rh.ui.view.scan.QrCodeEncoder;
import com.elvafen.rh.utils.CornerTransform;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ScreenUtils;
import com.zjh.blwy.opendoorqcode.XXTEACAI;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TianDingScanQrCodeDialog extends Dialog implements View.OnClickListener, SimpleCallback {

	@BindView(R.id.ll_tips)
	LinearLayout mLlTips;
	@BindView(R.id.tv_btn_keylist)
	TextView mTvBtnKeylist;
	@BindView(R.id.tv_btn_bluedoor)
	TextView mTvBtnBluedoor;
	@BindView(R.id.ll_qr_btn)
	LinearLayout mLlQrBtn;
	@BindView(R.id.close)
	ImageView mClose;
	@BindView(R.id.iv_guide)
	protected ImageView mQrCodeGuide;
	@BindView(R.id.qr_code_img)
	protected ImageView mQrCodeImg;
	@BindView(R.id.note_txt)
	protected TextView note_txt;
	@BindView(R.id.default_building)
	protected TextView mBuildingIdTxt;
	private Long userId;

	/**
	 * Order matters: initWindow binds the views that refreshQrCode draws into, and parseKeyIds
	 * must fill shortIds and the secrets before refreshQrCode reads them. Field initialisers
	 * declared below run before this body, so shortIds, timer and handler already exist.
	 */
	public TianDingScanQrCodeDialog(Context context, List<BluetoothKeyBean> keys) {
		super(context, R.style.select_dialog_style);
		this.context = context;
		this.keys = keys;

		userId = ZJHApplication.getInstance().getLoginInfo().getUserID();
		initWindow();
		parseKeyIds();
		refreshQrCode();

		SpannableString spannableString = new SpannableString("请将二维码对准闸机扫码处扫描");
		// Colours characters 7 through 11 of the prompt (the end index 12 is exclusive) in
		// main_blue.
		spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.main_blue)), 7, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mBuildingIdTxt.setText(spannableString);
	}

    public TianDingScanQrCodeDialog(Context context, List<BluetoothKeyBean> keys,boolean b) {
        super(context, R.style.select_dialog_style);
        this.context = context;
        this.keys = keys;

        userId = ZJHApplication.getInstance().getLoginInfo().getUserID();
        initWindow();
        parseKeyIds();
        refreshQrCode();

		SpannableString spannableString = new SpannableString("请将二维码对准闸机扫码处扫描");
		spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.main_blue)), 7, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mBuildingIdTxt.setText(spannableString);

        mLlQrBtn.setVisibility(View.VISIBLE);
        FirstMainBean first = ZJHApplication.getInstance().getFirstMainBean();
        // With no FirstMainBean neither branch runs and the layout's own visibility stays; without
        // two-channel support both the tips and the Bluetooth door button are hidden.
        if (first != null && DoorControlHelper.getInstance().isTwoChannelSupported(first)) {
             mLlTips.setVisibility(View.VISIBLE);
        } else if (first != null && !DoorControlHelper.getInstance().isTwoChannelSupported(first)) {
            mLlTips.setVisibility(View.GONE);
            mTvBtnBluedoor.setVisibility(View.GONE);
        }
        // A true flag overrides the choice above: tips hidden, note shown, the same state
        // onCallback sets.
        if (b){
            mLlTips.setVisibility(View.GONE);
            note_txt.setVisibility(View.VISIBLE);
        }

    }

	private List<BluetoothKeyBean> keys;
	private Context context;

	private List<String> shortIds = new ArrayList<String>();
	/**
	 * Overwritten by every valid key, so the secrets of the last parsed key are the ones encoded.
	 */
	private int deviceSecretKey;
	private int userSecretKey;
	private boolean restoreBrightnessOnDismiss = false;

	private Timer timer = new Timer();
	/**
	 * Called from the wrapper task scheduled in show, on the Timer's own thread, so the view work
	 * is posted through handler instead of done here.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			stopRefreshIfHidden();
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						refreshQrCode();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	};
	/**
	 * Created during construction, so it posts to that thread's Looper; constructing on a thread
	 * without a Looper throws here.
	 */
	private Handler handler = new Handler();
	/**
	 * 5 * 60 * 1000 - 5000 = 295000 ms, i.e. 4 minutes 55 seconds, used for both the first delay
	 * and the period.
	 */
	private int refreshInterval = 5 * 60 * 1000 - 5000;

	/**
	 * Keeps only key ids of exactly four '#'-separated parts: the last six characters of part 0
	 * become a short id, and parts 1 and 2 are read as hex. Example: part 0 "AB12CD34EF56" gives
	 * "34EF56", part 1 "0x1A2B" gives 6699; values above 0x7FFFFFFF wrap in the int cast, so
	 * "FFFFFFFF" becomes -1.
	 */
	private void parseKeyIds() {
		for (int i = 0; i < keys.size(); i++) {
			String keyId = keys.get(i).getKey_id();
			if (!TextUtils.isEmpty(keyId)) {
				String[] splitedStrings = keyId.split("#");
				if (splitedStrings.length == 4) {
					try {
						int length = splitedStrings[0].length();
						// A part 0 shorter than six characters makes substring throw; the catch
						// then skips that key, secrets included.
						String s = splitedStrings[0].substring(length - 6, length);
						if (!shortIds.contains(s)) {
							shortIds.add(s);
						}
						// If this parse throws, the short id above is already added but the
						// secrets keep their earlier values.
						deviceSecretKey = (int) Long.parseLong(splitedStrings[1].replace("0x", ""), 16);
						userSecretKey = (int) Long.parseLong(splitedStrings[2].replace("0x", ""), 16);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Stops once 162 distinct short ids are collected; later keys are not read.
			if (shortIds.size() >= 162) {
				break;
			}
		}
	}

	private void initWindow() {
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setContentView(R.layout.dialog_scan_code_open_door);
		// Bound after setContentView so the views exist; for a Dialog ButterKnife looks them up in
		// the window's decor view.
		ButterKnife.bind(this);

	}


	private void refreshQrCode() {

		String[] macAddrs = new String[shortIds.size()];
		shortIds.toArray(macAddrs);
		XXTEACAI.Builder builder = new XXTEACAI.Builder();
		builder.setUnique(userId + "");
		builder.setDeviceSecretKey(deviceSecretKey);
		builder.setUserSecretKey(userSecretKey);
		builder.setTimeLimit(XXTEACAI.TimeLimitType.YES);
		builder.setMacAddresses(macAddrs);
		builder.setValidMinutes(60);
		builder.setVersion((byte) 0);
		builder.setExpiryDate(1800, 2400);

		String qrCodeString = builder.build().generate();

		int width = DensityUtils.dp2px(context, 290);

		Bitmap b = null;
		try {
			b = QrCodeEncoder.encode(qrCodeString, width);
			mQrCodeImg.setImageBitmap(b);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	@OnClick({R.id.close, R.id.tv_btn_bluedoor, R.id.tv_btn_keylist})
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.close:
				dismiss();
				break;
			case R.id.tv_btn_keylist:
				context.startActivity(new Intent(context, OpenDoorsActivity.class));
				break;
			// The context must be a MainActivity here, and show and dismiss cast it to
			// BaseActivity, otherwise these casts throw ClassCastException.
			case R.id.tv_btn_bluedoor:
				((MainActivity) context).openDoor(true);
				break;
		}
	}

	@Override
	public void show() {
		super.show();
		// A java.util.Timer cannot be rescheduled after cancel, so each show starts a fresh timer
		// with a fresh task that runs timerTask's refresh.
		stopRefresh();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timerTask.run();
			}
		}, refreshInterval, refreshInterval);
		// The flag records that auto brightness was switched off here, so dismiss turns it back on
		// only in that case.
		if (ScreenUtils.isAutoBrightnessOn(context)) {
			restoreBrightnessOnDismiss = true;
			ScreenUtils.disableAutoBrightness(context);
		}
		ScreenUtils.setWindowBrightness((BaseActivity) context, 255);
		loadGuideImage();
	}

	private void stopRefreshIfHidden() {
		// Lets the timer stop itself once the dialog is no longer showing.
		if (!isShowing()) {
			stopRefresh();
		}
	}

	private void stopRefresh() {
		try {
			timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		stopRefresh();
		// Cancelling first means no further refreshes are scheduled after the dialog closes.
		ScreenUtils.setWindowBrightness((BaseActivity) context, -255);
		if (restoreBrightnessOnDismiss) {
			ScreenUtils.restoreAutoBrightness(context);
		}
	}

	private void loadGuideImage() {
		final DrawableRequestBuilder<Integer> requestBuilder = Glide
				.with(context)
				.load((Integer) R.drawable.qr_open_guide)
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.transform(new CornerTransform(context, 10, false, false, true, true));

		requestBuilder.listener(new RequestListener<Integer, GlideDrawable>() {

			@Override
			public boolean onException(Exception e, Integer model, Target<GlideDrawable> target,
					boolean isFirstResource) {
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, Integer model,
					Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
				// Width-to-height ratio with the height clamped to at least 1 so it never divides
				// by zero. Example: 2000x1000 gives 2.0 and radius 10, 1000x1000 gives 1.0 and
				// radius 0; the threshold is 16/9.
				float rate = resource.getIntrinsicWidth() * 1.0f / Math.max(1, resource.getIntrinsicHeight());
				// only wide images get rounded corners
				int roundXY = rate >= 1.7777778f ? 10 : 0;
				requestBuilder.transform(new CornerTransform(context, roundXY, false, false, true, true));
				// Returning false lets Glide place the drawable into mQrCodeGuide itself.
				return false;
			}
		}).into(mQrCodeGuide);
	}

    /**
     * Shows the note and hides the tips, the same state the constructor's true flag sets.
     */
    @Override
    public void onCallback() {
        note_txt.setVisibility(View.VISIBLE);
        mLlTips.setVisibility(View.GONE);
    }
}
