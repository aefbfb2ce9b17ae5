/*
 * Lets the user pick a community, ask the server for a temporary access password for it, then copy
 * the password or share it by SMS or WeChat. onCreate starts loadUserInfo, which stores the
 * community list and preselects its first entry. The community picker changes selectedUserId and
 * selectedVillageName. generatePassword sends the selected user id to the server and stores the
 * returned password in a field read by the copy and share actions. Until a password has been
 * generated that field is null.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.LianDongPasswordRecord;
import com.elvafen.rh.bridge.LianDongUserInfo;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.business.share.ShareDispatcher;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.LoopProgressBar;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragment;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * 功能描述:生成通行密码
 */
public class TemporaryThroughPasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created in onCreate and used for WeChat text sharing.
	 */
	public ShareDispatcher shareHelper;
	private String selectedUserId;
	private String selectedVillageName;

	private TextView villageNameView;
	private TextView passwordView;
	private TextView timeHintView;
	private LinearLayout shareParent;
	private LoopProgressBar progressBar;
	private boolean shareEnabled = true;// 分享的按钮
	private ClipboardManager clipboardManager;
	/**
	 * Set only by a successful generation. Copy and both share actions use whatever value it
	 * holds.
	 */
	private String password;

	/**
	 * Parallel to userInfoList: the picker index selects the entry at the same position in both.
	 */
	private String[] villageNames;
	private List<LianDongUserInfo> userInfoList;

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.initTitleBar(0, null, null, "通行密码", 0, 0, "生成记录", null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TemporaryThroughPasswordActivity.this, CreatePasswordRecordsActivivy.class));
			}
		}, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initShare();
		shareHelper = new ShareDispatcher(this);
		// Without network, loadUserInfo shows a toast and returns, so villageNames stays null and
		// tapping the community name does nothing.
		loadUserInfo();
	}

	private void initViews() {
		shareParent = (LinearLayout) findViewById(R.id.share_parent);
		passwordView = (TextView) findViewById(R.id.create_password_textView);
		progressBar = (LoopProgressBar) findViewById(R.id.password_progress);
		villageNameView = (TextView) findViewById(R.id.create_password_village_name);
		timeHintView = (TextView) findViewById(R.id.create_password_time_hint);

		// 短信分享，微信分享，复制密码，生成密码
		findViewById(R.id.sms_share).setOnClickListener(this);
		findViewById(R.id.weiXin_share).setOnClickListener(this);
		findViewById(R.id.password_copy).setOnClickListener(this);
		findViewById(R.id.create_password).setOnClickListener(this);
		villageNameView.setOnClickListener(this);
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	}

	/**
	 * 加载一个可选择的小区列表
	 */
	private void loadUserInfo() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.show(this, R.string.network_unavailable);
			return;
		}
		showLoadingDialog();
		PortBusinessApi.getInstance().getLianDongCottages(new BusinessCallback<List<LianDongUserInfo>>() {
            @Override
            public void onSuccess(List<LianDongUserInfo> data) {
                handleUserInfoList(data);
            }

            public void handleUserInfoList(List<LianDongUserInfo> data) {
                dismissLoadingDialog();
                // The list is stored even when null, in which case fillVillageInfo leaves the
                // selection unset.
                userInfoList = data;
                fillVillageInfo();
            }

            @Override
            public void onError(Request request, ResponseException responseException) {
                dismissLoadingDialog();
            }
        });
	}

	private void fillVillageInfo() {
		if (userInfoList == null) {
			return;
		}
		// The array is sized to the whole list, but filling stops at the first null entry, leaving
		// later slots null. Example: [A, null, B] gives names [A, null, null] with A selected.
		villageNames = new String[userInfoList.size()];
		for (int i = 0; i < userInfoList.size(); i++) {
			LianDongUserInfo data = userInfoList.get(i);
			if (data == null) {
				break;
			}
            // The first entry becomes the default selection shown in the title view.
            if (i == 0) {
                selectedUserId = data.getUserId();
                selectedVillageName = data.getPosition();
                villageNameView.setText(selectedVillageName);
            }
			villageNames[i] = data.getPosition();
		}
	}

	/**
	 * 短信分享
	 * 
	 * @param villageName
	 *            小区名称
	 * @param password
	 *            通行密码
	 */
	public void shareBySms(String villageName, String password) {
		// The same message text is built for WeChat sharing in onClick. The message states a
		// six-hour validity.
		String body = "前往“" + villageName + "”的临时通行密码为【" + password + "】,有效期为6小时，请妥善保管与使用";
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
		intent.setType("vnd.android-dir/mms-sms");
		intent.putExtra("sms_body", body);
        startActivityForResult(intent, 1002);
	}

	/**
	 * @return 分享的按钮是否可用
	 */
	public boolean getShareEnabled() {
		return shareEnabled;
	}

	/**
	 * @param shareEnabled
	 *            设置分享的按钮是否启用
	 */
	public void setShareEnabled(boolean shareEnabled) {
		this.shareEnabled = shareEnabled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_password_village_name:
            if (villageNames == null || villageNames.length < 1) {
                return;
            }
            CustomListDialogFragment.show(this, "请选择物业项目", villageNames, new OnListItemSelectedListener() {
				@Override
                public void onListItemSelected(String item, int id) {
					// The picker's id is the index into villageNames, which lines up with
					// userInfoList.
					LianDongUserInfo info = userInfoList.get(id);
					selectedUserId = info.getUserId();
					villageNameView.setText(info.getPosition());
                    selectedVillageName = info.getPosition();
                }
            });
			break;
		case R.id.create_password:
			generatePassword();
			break;
		case R.id.password_copy:
			// Copies the current password, or null if none has been generated yet.
			ClipData clipData = ClipData.newPlainText("text", password);
			clipboardManager.setPrimaryClip(clipData);
			ToastUtils.show(this, "通行密码" + "\t" + password + "\t" + "复制成功");
			break;
		case R.id.sms_share:
			shareBySms(selectedVillageName, password);
			break;
		case R.id.weiXin_share:
			// 微信分享
			String warmBody = "前往“" + selectedVillageName + "”的临时通行密码为【" + password + "】,有效期为6小时，请妥善保管与使用";
			shareHelper.shareTextToWechat(warmBody);
			break;
		}
	}

	/**
	 * 生成密码提示
	 */
	private void generatePassword() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.show(this, R.string.network_unavailable);
			return;
		}
		// The progress bar is hidden on error, or on success when data is non-null.
		progressBar.setVisibility(View.VISIBLE);
		// Uses the user id of the selected community, which is null if the community list never
		// loaded.
		PortBusinessApi.getInstance().createLianDongPassword(selectedUserId, new BusinessCallback<LianDongPasswordRecord>() {
			@Override
			public void onSuccess(LianDongPasswordRecord data) {
				handlePasswordRecord(data);
			}

			public void handlePasswordRecord(LianDongPasswordRecord data) {
				if (data == null) {
					return;
				}
				// A result shows the share panel and the time hint. A null password from the
				// server is shown and stored as an empty string.
				setShareEnabled(true);
				progressBar.setVisibility(View.GONE);
				shareParent.setVisibility(View.VISIBLE);
				// 设置密码
				String password = "";
				if (data.getPassword() != null) {
					password = data.getPassword();
				}
                passwordView.setText(password);
				// 更新密码文本，假如有密码的话
                TemporaryThroughPasswordActivity.this.password = password;
                passwordView.setTextColor(getResources().getColor(R.color.color_3BD7D7));
                passwordView.setTypeface(DensityUtils.getTypeface(TemporaryThroughPasswordActivity.this));
                DensityUtils.applyTextStyle(passwordView);
                // 显示时间提示信息
                timeHintView.setVisibility(View.VISIBLE);
			}

            @Override
            public void onError(Request request, ResponseException responseException) {
                // On error only the progress bar is hidden; the share panel and the previous
                // password stay as they were.
                progressBar.setVisibility(View.GONE);
            }
        });
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_temporary_through_password;
	}
}
