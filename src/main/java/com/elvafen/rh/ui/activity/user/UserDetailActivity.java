/*
 * Shows the logged-in user's profile and sends single-field edits to the back end. Each editable
 * row opens an editor for a result; the editor kind or REQUEST_AVATAR serves as the request code.
 * onActivityResult turns the returned value into exactly one form field or one file, and saveUser
 * posts it. After a successful save, reloadUser fetches the stored user again and showUser redraws
 * every view from it.
 */
package com.elvafen.rh.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.UserDataService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.setting.ModifyInfoActivity;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 个人资料
 *
 * The mine tab's profile page: the logged-in user's avatar, nickname, name and sex, which the user
 * edits (ModifyInfoActivity for the texts and the sex, ShowImageActivity for a new avatar), and the
 * phone and invite code, shown only. Each change is sent to the back end (/v1/user) and the page
 * then shows the user as the back end has stored it.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

    /** ModifyInfoActivity's edit kinds: 1 nickname, 2 name, 4 sex. */
    static final int MODIFY_NICKNAME = 1;
    static final int MODIFY_TRUENAME = 2;
    static final int MODIFY_SEX = 4;
    /**
     * Must differ from the editor kinds 1, 2 and 4, which are also used as request codes in
     * openEditor.
     */
    private static final int REQUEST_AVATAR = 10;

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView truenameView;
    private TextView sexView;
    private TextView accountView;
    private TextView inviteCodeView;

    @Override
    protected int getContentRes() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.user_detail_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatarView = (ImageView) findViewById(R.id.iv_user_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
        truenameView = (TextView) findViewById(R.id.tv_user_truename);
        sexView = (TextView) findViewById(R.id.tv_user_sex);
        accountView = (TextView) findViewById(R.id.tv_user_account);
        inviteCodeView = (TextView) findViewById(R.id.tv_user_invitecode);
        findViewById(R.id.rl_user_avatar).setOnClickListener(this);
        findViewById(R.id.rl_user_nickname).setOnClickListener(this);
        findViewById(R.id.rl_user_truename).setOnClickListener(this);
        findViewById(R.id.rl_user_sex).setOnClickListener(this);

        // The stored login info shows at once; the back end's copy replaces it when it arrives.
        showUser(ZJHApplication.getInstance().getLoginInfo());
        // Runs after the stored info is drawn; if it fails, that stored info stays on screen.
        reloadUser();
    }

    private void reloadUser() {
        UserDataService.getInstance().refresh(ZJHApplication.getInstance().getUserID(), new BusinessCallback<LoginJsonBean>() {
            @Override
            public void onSuccess(LoginJsonBean data) {
                // A refresh arriving after the screen closes is dropped.
                if (!isFinishing()) {
                    showUser(data);
                }
            }

            // Errors are ignored, so the page keeps whatever it last showed.
            @Override
            public void onError(Request call, ResponseException exception) {
            }
        });
    }

    private void showUser(LoginJsonBean user) {
        // A null user leaves every view as it was.
        if (user == null) {
            return;
        }
        // An empty photo address leaves the current avatar image unchanged.
        if (!TextUtils.isEmpty(user.getUserPhoto())) {
            ImageLoaderUtils.displayImageWithPlaceholder(user.getUserPhoto(), avatarView, R.drawable.icon_morentouxiang_wode);
        }
        nicknameView.setText(user.getNickname());
        truenameView.setText(user.getTruename());
        sexView.setText(sexLabel(user.getSex()));
        accountView.setText(user.getAccount());
        inviteCodeView.setText(user.getUser_invitecode());
    }

    /**
     * The stored sex is a code: "1" male, "2" female, anything else not told.
     */
    String sexLabel(String sex) {
        if ("1".equals(sex)) {
            return getString(R.string.user_sex_male);
        } else if ("2".equals(sex)) {
            return getString(R.string.user_sex_female);
        }
        return getString(R.string.user_sex_secret);
    }

    /**
     * The code sent for the label ModifyInfoActivity returns.
     */
    String sexCode(String label) {
        if (getString(R.string.user_sex_male).equals(label)) {
            return "1";
        } else if (getString(R.string.user_sex_female).equals(label)) {
            return "2";
        }
        // Any other label, including the not-told one, sends "0", which sexLabel shows again as
        // not told.
        return "0";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_avatar:
                startActivityForResult(new Intent(this, ShowImageActivity.class), REQUEST_AVATAR);
                break;
            case R.id.rl_user_nickname:
                // The current text is passed so the editor opens with the field's value.
                openEditor(MODIFY_NICKNAME, nicknameView.getText().toString());
                break;
            case R.id.rl_user_truename:
                openEditor(MODIFY_TRUENAME, truenameView.getText().toString());
                break;
            case R.id.rl_user_sex:
                // The editor gets the shown label, not the code; the label it returns is turned
                // back into a code by sexCode.
                openEditor(MODIFY_SEX, sexView.getText().toString());
                break;
            default:
                break;
        }
    }

    private void openEditor(int type, String content) {
        Intent intent = new Intent(this, ModifyInfoActivity.class);
        intent.putExtra("modify_type", type);
        intent.putExtra("modify_content", content);
        // The edit kind doubles as the request code, and onActivityResult switches on it to choose
        // the field name.
        startActivityForResult(intent, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results change nothing and send nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Each result fills exactly one of the two maps with one entry; the other map stays empty.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> files = new HashMap<>();
        switch (requestCode) {
            case MODIFY_NICKNAME:
                params.put("nickname", data.getStringExtra("modify_content"));
                break;
            case MODIFY_TRUENAME:
                params.put("truename", data.getStringExtra("modify_content"));
                break;
            case MODIFY_SEX:
                // For example, the female label comes back and is sent as "2".
                params.put("sex", sexCode(data.getStringExtra("modify_content")));
                break;
            case REQUEST_AVATAR:
                String pic = data.getStringExtra("pic");
                // A result without a path sends no request.
                if (TextUtils.isEmpty(pic)) {
                    return;
                }
                files.put("userPhoto", new File(pic));
                break;
            default:
                // Unknown request codes end here, before anything is sent.
                return;
        }
        saveUser(params, files);
    }

    private void saveUser(Map<String, Object> params, Map<String, Object> files) {
        showLoadingDialog();
        PortBusinessApi.getInstance().createUser(params, files, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();
                ToastUtils.show(UserDetailActivity.this, R.string.user_detail_saved);
                // On success the page is redrawn from the back end's copy, not from the edited
                // text.
                reloadUser();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
                // On failure the views keep their earlier values, since nothing was changed
                // locally.
                ToastUtils.show(UserDetailActivity.this, R.string.user_detail_save_failed);
            }
        });
    }
}
