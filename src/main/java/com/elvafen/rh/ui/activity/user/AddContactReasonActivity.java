/*
 * Lets the user send a friend request, with an optional reason, to the user whose id arrives in
 * the "extra_user_id" intent extra. onCreate reads that id and focuses the reason box. The title
 * bar's send action calls addFriend, which checks the login and the target id, shows a progress
 * dialog, posts the trimmed reason through ContactService and closes the screen once the callback
 * reports success or failure.
 */
package com.elvafen.rh.ui.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.http.CallbackHandler;
import com.elvafen.rh.http.HttpCallback;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.ClearEditText;
import com.elvafen.rh.utils.ToastUtils;

/**
 * @desc   添加好友加好友原因界面
 */
public class AddContactReasonActivity extends BaseActivity {

	private ClearEditText mReasonEditText;
	private long userId;

	@Override
	protected void onCreate(Bundle args) {
		super.onCreate(args);
		// A missing extra yields 0, which addFriend treats as invalid and rejects.
		userId = getIntent().getLongExtra("extra_user_id", 0);
		bindViews();
		requestInputFocus();
	}

	protected void bindViews() {
		mReasonEditText =  findViewById(R.id.clear_edit_text);
	}

	protected void requestInputFocus() {
		mReasonEditText.requestFocus();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.initTitleBar(0, null, null, getString(R.string.addfriend),
				0, 0, getString(R.string.send), null, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// addFriend never reads its View argument, so null is enough here.
						addFriend(null);
					}}, null);
	}

	public void addFriend(View v) {
		LoginJsonBean loginInfo= ZJHApplication.getInstance().getLoginInfo();
		// Missing login data or a non-positive target id ends the screen with a failure toast
		// before any network call.
		if(loginInfo==null || loginInfo.userID==null || userId <=0){
			ToastUtils.show(this, R.string.add_contact_failure);
			finish();
			return;
		}
		// Both ids are compared as primitive longs, so a request to oneself is refused locally.
		if (loginInfo.userID.longValue() == userId) {
			ToastUtils.show(this, R.string.not_add_myself);
			finish();
			return;
		}
		showSubmitDialog(R.string.sending_add_friend_request);
		ContactService.getInstance().addContact2(userId,  mReasonEditText.getText().toString().trim(), new CallbackHandler(new Handler()) {
            @Override
            public void callbackOnHandler(HttpCallback.HttpResponse2<?> response) {
                dismissSubmitDialog();
                // The dialog is dismissed first so it never stays up. A null response then returns
                // with no toast and no finish, which leaves the screen open for another try.
                if (isFinishing() || response == null) {
                    return;
                }
                if(response.error){
                	ToastUtils.show(AddContactReasonActivity.this, R.string.add_contact_failure);
                }else {
                	ToastUtils.show(AddContactReasonActivity.this, R.string.send_successful);
                }
                finish();
            }
        });
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_add_contact_with_reason;
	}

}
