/*
 * Publishes a new reward/punish post in three steps, each started from the success callback of the
 * step before. publish sends the text, kind, image count and recipients to createDynamic.
 * uploadImages then sends the local images one at a time against the returned message id. Last,
 * loadCreated fetches the finished post and returns it. The submit dialog stays up across the
 * whole chain, and any failing step ends it through failed.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CreateDynamicResponseBean;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.bridge.DynamicItemBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 发赏罚令：写一段话，选赏（鲜花）或罚（屠刀），带上已选图片发到当前小区。
 * Started with "current_village_id" and optionally "selected_images" (local paths). On success it
 * answers RESULT_OK with the created post as "message_bean". The post names the people picked in
 * the PersonAddView grid (PersonSelectActivity, request code 5), or goes to everyone when none is.
 */
public class CreateRewardPunishActivity extends BaseActivity {

    private EditText contentEdit;
    private RadioGroup typeGroup;
    private PersonAddView personAddView;
    /**
     * Local paths from the intent, never null after onCreate. Their count is both the img_num sent
     * up front and the number of uploads that follow.
     */
    private ArrayList<String> imagePaths;
    /**
     * Null when the extra is missing or is not a Long. The request then carries a null village_id,
     * and the person grid gets no village.
     */
    private Long villageId;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.spineA_create_reward_punish);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        imagePaths = intent.getStringArrayListExtra("selected_images");
        // A missing extra becomes an empty list. img_num is then 0, and uploadImages goes straight
        // to loadCreated.
        if (imagePaths == null) imagePaths = new ArrayList<>();
        Object village = intent.getSerializableExtra("current_village_id");
        villageId = village instanceof Long ? (Long) village : null;
        contentEdit = (EditText) findViewById(R.id.et_dynamic_content);
        typeGroup = (RadioGroup) findViewById(R.id.rg_reward_punish_type);
        personAddView = (PersonAddView) findViewById(R.id.person_add_view);
        if (villageId != null) personAddView.setVillageID(villageId);
        TextView imageCount = (TextView) findViewById(R.id.tv_image_count);
        // The count is shown once here; the paths do not change while the screen is open.
        imageCount.setText(getString(R.string.spineA_image_count, imagePaths.size()));
        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void publish() {
        String text = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(this, R.string.spineA_comment_empty);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("content", text);
        params.put("village_id", villageId);
        // sfl_type as the feed and the detail read it: 0 flowers (赏), 1 knife (罚).
        params.put("sfl_type", typeGroup.getCheckedRadioButtonId() == R.id.rb_type_punish ? 1 : 0);
        params.put("img_num", imagePaths.size());
        // to_range as the feed reads it: 0 the named people (to_ids, comma-separated), 1 everyone.
        String toIds = idsOf(personAddView.getPersonData());
        // With people whose ids are 12 and 34, to_ids is "12,34" and to_range is 0. With nobody
        // picked, to_ids is "" and to_range is 1.
        params.put("to_ids", toIds);
        params.put("to_range", toIds.length() > 0 ? 0 : 1);
        // Dismissed only in loadCreated's success or in failed, so it covers the create call,
        // every upload and the detail load.
        showSubmitDialog(R.string.spineA_publishing);
        PortBusinessApi.getInstance().createDynamic(params, new BusinessCallback<CreateDynamicResponseBean>() {
            @Override
            public void onSuccess(CreateDynamicResponseBean bean) {
                if (isFinishing()) return;
                // The upload chain starts at the first path, with the id the server gave the new
                // post.
                uploadImages(bean.getMessage_id(), 0);
            }

            @Override
            public void onError(Request request, ResponseException error) {
                failed();
            }
        });
    }

    /** The people's user ids, comma-separated, as to_ids takes them. */
    static String idsOf(List<DynamicPersonInfoBean> people) {
        // people must not be null; CreateCommentActivity checks for that before calling. A comma
        // goes in only before the second and later ids, so ids 7, 9 and 12 give "7,9,12" and an
        // empty list gives "".
        StringBuilder ids = new StringBuilder();
        for (DynamicPersonInfoBean person : people) {
            if (ids.length() > 0) ids.append(',');
            ids.append(person.getUserID());
        }
        return ids.toString();
    }

    /** Uploads the pictures one after another, then loads the created post. */
    private void uploadImages(final Long messageId, final int index) {
        // The end case of the recursion: index has passed the last path. With no images, the very
        // first call lands here.
        if (index >= imagePaths.size()) {
            loadCreated(messageId);
            return;
        }
        // "shangfaling" is passed as it stands, and each file is sent against messageId. The next
        // upload starts only from this one's onSuccess, so files go in list order, one at a time,
        // and the returned URLs are not kept.
        PortBusinessApi.getInstance().uploadFile("shangfaling", messageId, new File(imagePaths.get(index)),
                new BusinessCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> urls) {
                        if (isFinishing()) return;
                        uploadImages(messageId, index + 1);
                    }

                    @Override
                    public void onError(Request request, ResponseException error) {
                        // One failed upload stops the chain. The post already made by
                        // createDynamic stays on the server, and later paths are not sent.
                        failed();
                    }
                });
    }

    private void loadCreated(Long messageId) {
        // The post is loaded again after the uploads, so the returned bean comes from the server
        // as it stands once every image is sent.
        PortBusinessApi.getInstance().getDynamicDetail(messageId, new BusinessCallback<DynamicItemBean>() {
            @Override
            public void onSuccess(DynamicItemBean item) {
                if (isFinishing()) return;
                dismissSubmitDialog();
                Intent data = new Intent();
                data.putExtra("message_bean", item);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(Request request, ResponseException error) {
                failed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is the person picker. Its "selectedList" replaces the grid's people, and
        // the grid is what publish reads for to_ids.
        if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
            ArrayList<DynamicPersonInfoBean> persons = data.getParcelableArrayListExtra("selectedList");
            personAddView.setPersonData(persons);
        }
    }

    /**
     * The shared end for every failing step. It shows the same network error whatever the server
     * said, and it does nothing once the screen is closing.
     */
    private void failed() {
        if (isFinishing()) return;
        dismissSubmitDialog();
        ToastUtils.show(this, R.string.network_error);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_create_reward_punish;
    }
}
