/*
 * Shows one user's profile: the user id comes from the launching intent, ContactService is asked
 * for that single user, and the first user returned fills the avatar, names, sex icon, address,
 * signature and tags. onCreate finds the views before starting the query, so the callback always
 * has views to write into. The title starts blank and only gets the nickname once the data
 * arrives.
 */
package com.elvafen.rh.ui.activity.worksheet;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.elvafen.rh.R;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class UserDetailInfoActivity extends BaseActivity {

	private ImageView headImageView;
	private TextView trueNameView;
	private ImageView sexView;
	private TextView addressView;
	private TextView signView;
	private TextView tagsView;
	
	private Long userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadUserInfo();
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		// The center title stays empty until bindUser sets it to the nickname.
		mTitleBuilder.addTitle("").setRight1(0, "", null);
	}
	
	private void initViews() {
		addressView = (TextView) findViewById(R.id.tv_address);
		signView = (TextView) findViewById(R.id.tv_sign);
		tagsView = (TextView) findViewById(R.id.tv_tags);
		trueNameView = (TextView) findViewById(R.id.tv_head_image);
		headImageView = (ImageView) findViewById(R.id.iv_head_image);
		sexView = (ImageView) findViewById(R.id.iv_sex);
	}
	
	private void loadUserInfo() {
		// If the extra is missing, -1 is used and still sent as the query id.
		userId = getIntent().getLongExtra("extra_user_id", -1L);

		List<Long> uids = new ArrayList<Long>();
		uids.add(userId);
		ContactService.getInstance().queryUsers(uids, null, new BusinessCallback<List<User>>() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(List<User> obj) {
				handleUsers(obj);
			}
			
			@Override
			public void onError(Request call, ResponseException exception) {
				
			}
			
			private void handleUsers(List<User> users) {
				// The reply can arrive after the screen is closing, so binding is skipped then.
				if (isFinishing()) {
					return;
				}
				
				if (users != null && users.size() > 0) {
					// Only the first user is shown, since exactly one id was requested.
					bindUser(users.get(0));
				}
			}
		});
	}
	
	private void bindUser(User user) {
		if (user != null) {
			// A null or empty nickname is turned into "" rather than passed through.
			mTitleBuilder.setCenterText(TextUtils.isEmpty(user.getNickname()) ? "" : user.getNickname());
			trueNameView.setText(TextUtils.isEmpty(user.getTruename()) ? "" : user.getTruename());
			ImageLoaderUtils.displayImageWithPlaceholder(user.userPhoto, headImageView, R.drawable.default_headicon);
			// Only the exact value "GG" shows the male icon; any other value, including null,
			// shows the female icon.
			if ("GG".equals(user.sex)) {
				sexView.setImageResource(R.drawable.sex_male);
			} else {
				sexView.setImageResource(R.drawable.sex_female);
			}
			addressView.setText(user.villageAddress);
			signView.setText(user.sign);
			tagsView.setText(formatTags(user.getTags()));
		}
	}
	
	// Tags arrive as a JSON array of strings; joins them with spaces.
	private String formatTags(String tags) {
		String format = "";
		try {
			if (!TextUtils.isEmpty(tags)) {
				JsonArray jsonTags = mJsonParser.parse(tags).getAsJsonArray();
				for (int index = 0; index < jsonTags.size(); ++ index) {
					// Each tag is followed by a space, so ["a","b"] becomes "a b " with a trailing
					// space.
					format += jsonTags.get(index).getAsString() + " ";
				}
			}
		} catch (Exception e) {
			// On a parse failure, the tags joined so far are still returned, or "" if none were.
			e.printStackTrace();
		}
		return format;
	}
	
	@Override
	protected int getContentRes() {
		return R.layout.activity_user_detail_info;
	}

}
