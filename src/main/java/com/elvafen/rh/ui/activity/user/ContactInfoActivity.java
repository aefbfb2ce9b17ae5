/*
 * Shows a user's profile and offers chat, delete-friend or add-friend actions. onCreate first
 * reads the User passed in "extra_user_info" and shows its name, photo and sex. It then sets up
 * the buttons from the "extra_show_user" and "extra_is_friend" flags. Finally it queries
 * ContactService for fresh data, whose first result replaces user and fills in the address,
 * signature and tags. The action button deletes the contact after confirmation when they are a
 * friend, and otherwise opens AddContactReasonActivity with their id.
 */
package com.elvafen.rh.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatui.activity.ChatActivity;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.http.CallbackHandler;
import com.elvafen.rh.http.HttpCallback;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * @desc   朋友详细资料界面
 */
public class ContactInfoActivity extends BaseActivity {
    private ImageView headImageView;
    private TextView headNameView;
    private ImageView sexView;
    private TextView addressView;
    private TextView signView;
    private TextView tagsView;
    private Button sendMessageButton;
    private Button deleteFriendButton;

    /**
     * Starts as the intent's copy and is replaced by the server result in handleUsers. The delete,
     * add and chat actions read whichever copy is current.
     */
    private User user;

    @Override
    protected void initTitle() {
        super.initTitle();
        // Starts empty. showUserInfo later sets the center text to the user's name.
        mTitleBuilder.addTitle("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: findViews loads user before showUserInfo and setupActions read it,
        // and loadUserInfo takes user.userID from it.
        findViews();
        showUserInfo();
        setupActions();
        loadUserInfo();
    }

    private void setupActions() {
        // When viewing one's own profile through this flag, both buttons are hidden.
        if(getIntent().getBooleanExtra("extra_show_user", false)){  //是否显示自己的资料
            sendMessageButton.setVisibility(View.GONE);
            deleteFriendButton.setVisibility(View.GONE);
        } else
        {
            // A missing flag counts as a friend. A non-friend gets no chat button, and the delete
            // button is relabelled as add.
            if (!getIntent().getBooleanExtra("extra_is_friend", true)) {
                sendMessageButton.setVisibility(View.GONE);
                deleteFriendButton.setText(R.string.add_friend);
            }

            LoginJsonBean loginInfo= ZJHApplication.getInstance().getLoginInfo();
            if(user != null && loginInfo != null){
                // Compared with longValue because both ids are Long objects, and == would compare
                // references instead of values.
                if (user.userID != null && loginInfo.userID != null
                        && user.userID.longValue() == loginInfo.userID.longValue()) {
                    sendMessageButton.setVisibility(View.GONE);
                    deleteFriendButton.setVisibility(View.GONE);
                }
            }
            // The listener is attached whenever extra_show_user is false, even when the button was
            // just hidden for one's own profile.
            deleteFriendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_delete_friend:
                            // The flag is read again at click time with the same default of true,
                            // so the button's label and its action agree.
                            if(getIntent().getBooleanExtra("extra_is_friend", true))
                                showConfirmDialog(getString(R.string.delete_contact),
                                        getString(R.string.delete_friend_msg, user.getNickname()),
                                        true,
                                        new ISimpleDialogListener() {
                                            @Override
                                            public void onPositiveClick(int requestCode) {
                                                deleteFriend(null);
                                            }

                                            @Override
                                            public void onNegativeClick(int requsetCode) {

                                            }
                                        });
                            else {

                                Intent intent = new Intent(
                                        ContactInfoActivity.this,
                                        AddContactReasonActivity.class);
                                // userID goes under the key that AddContactReasonActivity reads
                                // with getLongExtra.
                                intent.putExtra("extra_user_id", user.userID);
                                startActivity(intent);
                            }
                            break;
                    }
                }
            });
        }
    }

    private void loadUserInfo() {
        List<Long> idList = new ArrayList<>();
        idList.add(user.userID);
        // Any error is ignored, so the screen keeps showing the data that came with the intent.
        ContactService.getInstance().queryUsers(idList, null, new BusinessCallback<List<User>>() {
            public void onSuccess(List<User> data) {
                handleUsers(data);
            }

            public void onError(Request response, ResponseException error) {
            }
        });
    }

    public void handleUsers(List<User> data) {
        // Results that arrive after the screen has begun closing are dropped.
        if (isFinishing()) {
            return;
        }

        if (data != null && data.size() > 0) {
            // Only the first result is used, since a single id was requested.
            user = data.get(0);
            showUserDetails();
        }
    }

    private void findViews() {
        user = (User) getIntent().getSerializableExtra("extra_user_info");

        addressView = (TextView) findViewById(R.id.tv_address);
        signView =  findViewById(R.id.tv_sign);
        tagsView = (TextView) findViewById(R.id.tv_tags);

        headNameView = (TextView) findViewById(R.id.tv_head_image);
        headImageView = (ImageView) findViewById(R.id.iv_head_image);
        sexView = (ImageView) findViewById(R.id.iv_sex);

        sendMessageButton = (Button) findViewById(R.id.btn_send_message);
        deleteFriendButton = (Button) findViewById(R.id.btn_delete_friend);
    }

    private void showUserInfo() {
        if (user != null) {
            // Falls back to the account when the nickname is empty. The same choice feeds both the
            // title and the name under the photo.
            mTitleBuilder.setCenterText(TextUtils.isEmpty(user.getNickname()) ? user.account : user.getNickname());

            headNameView.setText(TextUtils.isEmpty(user.getNickname()) ? user.account : user.getNickname());

            ImageLoaderUtils.displayImageWithPlaceholder(user.userPhoto, headImageView, R.drawable.default_headicon);

            // Only "GG" shows the male icon. Any other value, including null, shows the female
            // one.
            if("GG".equals(user.sex))
                sexView.setImageResource(R.drawable.sex_male);
            else
                sexView.setImageResource(R.drawable.sex_female);
        }
    }

    private void showUserDetails() {
        if (user != null) {
            addressView.setText(user.villageAddress);
            signView.setText(user.sign);

            StringBuilder userTags =  new StringBuilder();
            List<String> tags =  user.getTagsList();
            if(tags!=null){
                for(String s :tags){
                    // Each tag is followed by a space, and trim drops the last one, so ["a","b"]
                    // becomes "a b".
                    userTags.append( s+" " );
                }
            }
            tagsView.setText(userTags.toString().trim());
        }
    }

    public void sendMessage(View v) {
        // Does nothing until a user is set.
        if (user != null) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("userId", DensityUtils.toChatUserId(user.userID));
            intent.putExtra("chatType", 1);
            startActivity(intent);
        }
    }

    public void deleteFriend(View v) {
        showSubmitDialog(R.string.isloading);
        ContactService.getInstance().deleteContact2(user.userID, new CallbackHandler(new Handler()) {
            @Override
            public void callbackOnHandler(HttpCallback.HttpResponse2<?> response) {
                // On a finishing screen this returns before dismissSubmitDialog runs. Otherwise a
                // null or error response shows a toast and keeps the screen open, and success
                // closes it.
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
                if (response == null || response.error) {
                    ToastUtils.show(ContactInfoActivity.this, R.string.delete_contact_failure);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_contact_info;
    }

}
