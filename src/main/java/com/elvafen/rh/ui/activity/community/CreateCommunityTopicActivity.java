/*
 * Lets the user write a post of text plus selected or captured images under the topic given by the
 * "topic_id" extra, and submits it. submitTopic sends the text and the image count through
 * createPoint. On success it builds a local PointDetailsBean from the reply, starts image
 * processing, returns the bean as JSON with RESULT_OK and finishes. Images then go through a
 * chain: SavePicturesTask writes compressed copies on a background thread and hands
 * uploadPictureFiles to LocalAsyncTask, which recompresses them into the per-post cache folder and
 * uploads the files. selectedPictureCount and imagePaths are captured at submit time and read
 * later by buildPointDetails.
 */
package com.elvafen.rh.ui.activity.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PointDetailsBean;
import com.elvafen.rh.bridge.SimpleDataBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.ImageUploader;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.PhotoSelectView;
import com.elvafen.rh.utils.ImageLoaderUtils.Scheme;
import com.elvafen.rh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.BitmapUtils;
import com.elvafen.rh.utils.FileUtils;
import com.elvafen.rh.utils.ToastUtils;
import com.elvafen.rh.utils.concurrent.LocalAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class CreateCommunityTopicActivity extends BaseActivity {

    @BindView(R.id.tv_create_community_input_text_limit)
    TextView mInputTextLimit;
    @BindView(R.id.et_create_community_input_content)
    EditText mInputContent;
    /**
     * Format string that takes the current length and the limit of 200.
     */
    @BindString(R.string.number_by_number)
    String mNumberString;
    @BindView(R.id.ps_create_community_photo_select_view)
    PhotoSelectView mPhotoSelectView;
    @BindView(R.id.tv_image_num)
    TextView mTvImageNum;

    /**
     * Number of images at submit time; it is sent as "img_num" and copied into the built post.
     */
    private int selectedPictureCount;
    private List<String> imagePaths;

    /**
     * -1 means the extra was absent.
     */
    private int topicId = -1;

    /**
     * Running image count kept up to date by onActivityResult.
     */
    private int imageCount;

    @Override
    protected void initTitle() {
        super.initTitle();
        // Only the left button is wired, and it behaves like the back key.
        mTitleBuilder.initTitleBar(0, (String) null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }, getString(R.string.publish_community_topic), 0, 0,
                "", null, null, null);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_create_community_topic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        setupPhotoSelect();
    }

    private void setupViews() {
        ButterKnife.bind(this);

        topicId = getIntent().getIntExtra("topic_id", -1);
        // Without a topic ID the post cannot be attached, so the user is told and the screen
        // closes before any listener is added.
        if (topicId == -1) {
            ToastUtils.show(this, "不能正常发布评论,请重试..");
            finish();
            return;
        }

        mInputTextLimit.setText(String.format(mNumberString, 0, 200));

        mInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // The counter turns red from 195 characters on; for example, at 196 it shows 196
                // against 200 in red. Below 195 it goes back to the normal color.
                if (length >= 195) {
                    mInputTextLimit.setTextColor(ContextCompat.getColor
                            (CreateCommunityTopicActivity.this, R.color.red_text));
                } else {
                    mInputTextLimit.setTextColor(ContextCompat.getColor(CreateCommunityTopicActivity.this, R.color.text_color7));
                }

                mInputTextLimit.setText(String.format(mNumberString, length, 200));
            }
        });
    }

    private void setupPhotoSelect() {
        mPhotoSelectView.setDeleteable(true);

        getResources().getStringArray(R.array.community_tab_items);
    }

    @OnClick(R.id.tv_right)
    public void onViewClicked() {
        submitTopic();
    }

    public void submitTopic() {
        // Trimmed so that input made only of whitespace counts as empty.
        final String content = mInputContent.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), R.string.say_some_what);
            return;
        }

        // Disables the right title button to block a second submission; onAfter enables it again.
        mTitleBuilder.findViewById2(R.id.title_right1).setClickable(false);

        Map<String, Object> params = new HashMap<>();
        params.put("village_id", ZJHApplication.getInstance().getVillageId());
        params.put("content", content);

        imagePaths = mPhotoSelectView.getImagePathList();
        if (imagePaths == null || imagePaths.isEmpty()) {
            selectedPictureCount = 0;

            params.put("img_num", 0);
        } else {
            selectedPictureCount = imagePaths.size();

            params.put("img_num", selectedPictureCount);
        }

        params.put("topic_id", topicId);

        PortBusinessApi.getInstance().createPoint(params, new BusinessCallback<SimpleDataBean>() {
            @Override
            public void onSuccess(SimpleDataBean result) {
                handleSubmitResult(result);
            }

            void handleSubmitResult(SimpleDataBean result) {
                // A null reply leaves the screen open and sets no result.
                if (result == null)
                    return;

                PointDetailsBean point = buildPointDetails(result, content);

                // Image work is started before finish, so the background task keeps running after
                // the activity closes.
                uploadPictures(point);

                Intent intent = new Intent();
                Gson gson = new Gson();
                // The new post goes back as a Gson JSON string under "point_bean", not as a
                // parcel.
                String pointJson = gson.toJson(point);
                intent.putExtra("point_bean", pointJson);
                setResult(RESULT_OK, intent);

                finish();
            }

            @Override
            public void onBefore(Request request) {
                showSubmitDialog(R.string.submiting);
            }

            @Override
            public void onError(Request call, ResponseException exception) {
            }

            @Override
            public void onAfter() {
                dismissSubmitDialog();

                mTitleBuilder.findViewById2(R.id.title_right1).setClickable(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including for request codes the superclass
        // would handle.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            // Request code 5 returns the full edited path list under "edit_result". That list
            // replaces the images and resets imageCount to its size.
            case 5:
                if (data == null) {
                    return;
                }

                // 修改了图片的路径
                List<String> resultList = data.getStringArrayListExtra("edit_result");
                if (resultList != null) {
                    mPhotoSelectView.resetImages(resultList);
                    // resultList is read only when the extra was present.
                    imageCount = resultList.size();
                }
                break;

            // Request code 34658 returns picks from MultiSelectImageActivity. They are appended,
            // so imageCount grows by their number.
            case 34658:
                if (data == null) {
                    return;
                }

                List<String> resultSet = data
                        .getStringArrayListExtra(MultiSelectImageActivity.RESULT);
                if (resultSet != null) {
                    for (String result : resultSet) {
                        mPhotoSelectView.addImage(result);
                    }
                    // resultSet is used only when it was returned.
                    imageCount += resultSet.size();
                }
                break;

            // Request code 34121 needs no data: the path comes from the view's capture path, and
            // exactly one image is added.
            case 34121:
                mPhotoSelectView.addImage(mPhotoSelectView.getCapturePath());
                imageCount += 1;
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a local copy of the created post from the returned point ID, the submitted text, the
     * logged-in user and the images captured at submit time.
     */
    private PointDetailsBean buildPointDetails(SimpleDataBean result, String content) {
        final LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();

        PointDetailsBean point = new PointDetailsBean();
        point.setPoint_id(result.getPoint_id());
        point.setContent(content);
        point.setImg_num(selectedPictureCount);
        // Stored in whole seconds, so 12345 ms becomes 12.
        point.setCreate_time(System.currentTimeMillis() / 1000);
        point.setVillage_name(ZJHApplication.getInstance()
                .getDefaultVillage().getVillageName());

        PointDetailsBean.SenderBean sender = new PointDetailsBean.SenderBean();
        sender.setUser_id(loginInfo.getUserID());
        sender.setTruename(loginInfo.getTruename());
        sender.setNickname(loginInfo.getNickname());
        sender.setUserPhoto(loginInfo.getUserPhoto());
        // The profile value "女" maps to "MM"; any other value, including null, maps to "GG".
        sender.setSex("女".equals(loginInfo.getSex()) ? "MM" : "GG");
        point.setSender(sender);

        // 图片
        List<PointDetailsBean.PicturesBean> pictures = new ArrayList<>();
        if (selectedPictureCount > 0) {
            // Only a single image gets its width and height measured; several images get URLs
            // only.
            if (selectedPictureCount == 1) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds is set, so the decode below only fills outHeight and
                    // outWidth.
                    options.inJustDecodeBounds = true;
                    // A path that starts with "image", in any letter case, has its file scheme
                    // stripped for decoding; toUri then rebuilds a file URI for the stored URL.
                    String imagePath = imagePaths.get(0);
                    // 转换为uri的path形式
                    if (!TextUtils.isEmpty(imagePath) && imagePath.toLowerCase().startsWith
                            ("image")) {
                        imagePath = Scheme.FILE.stripScheme(imagePath);
                    }
                    BitmapFactory.decodeFile(imagePath, options);

                    PointDetailsBean.PicturesBean picture = new PointDetailsBean.PicturesBean();
                    picture.setHeight(options.outHeight);
                    picture.setWidth(options.outWidth);
                    picture.setUrl(Scheme.FILE.toUri(imagePath));
                    pictures.add(picture);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                for (String image : imagePaths) {
                    if (!image.toLowerCase().startsWith("file://")) {
                        image = Scheme.FILE.toUri(image);
                    }

                    PointDetailsBean.PicturesBean picture = new PointDetailsBean.PicturesBean();
                    picture.setUrl(image);
                    pictures.add(picture);
                }
            }

            // pictures stays null when no images were selected, which makes uploadPictures return
            // early.
            point.setPictures(pictures);
        }
        return point;
    }

    /**
     * Collects the non-null picture URLs of the built post and starts SavePicturesTask; with no
     * pictures, nothing is started.
     */
    private void uploadPictures(PointDetailsBean point) {
        long pointId = point.getPoint_id();
        if (pointId == 0) {
            pointId = 0;
        } else {
            pointId = point.getPoint_id();
        }
        List<PointDetailsBean.PicturesBean> pictures = point.getPictures();
        if (pictures == null || pictures.size() <= 0)
            return;

        List<String> pictureUrls = new ArrayList<>();
        for (PointDetailsBean.PicturesBean pic : pictures) {
            if (pic == null)
                continue;

            pictureUrls.add(pic.getUrl());
        }

        new SavePicturesTask(pointId, pictureUrls).execute();
    }

    /**
     * Runs savePictureFiles off the main thread and, when done, queues the upload on
     * LocalAsyncTask through post2.
     */
    private class SavePicturesTask extends AsyncTask<Void, Void, Void> {
        private Long pointId;
        private List<String> pictureUrls;

        public SavePicturesTask(Long pointId, List<String> pictureUrls) {
            this.pointId = pointId;
            this.pictureUrls = pictureUrls;
        }

        @Override
        protected Void doInBackground(Void... params) {
            savePictureFiles(pointId, pictureUrls);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread after doInBackground, so the upload is queued
            // only after the saved copies have been written.
            scheduleUpload(result);
        }

        protected void scheduleUpload(Void result) {
            LocalAsyncTask localAsyncTask = LocalAsyncTask.getInstance();
            localAsyncTask.post2(new Runnable() {
                @Override
                public void run() {
                    uploadPictureFiles(pointId, pictureUrls);
                }
            });
        }
    }

    /**
     * Writes a compressed copy of each existing picture file to
     * tempCacheDir/<pointId>/image<i>.jpg. i is the index in the list, so a missing second file
     * yields image0.jpg and image2.jpg, leaving a gap.
     */
    private void savePictureFiles(Long pointId, List<String> pictures) {
        if (pictures == null)
            return;

        int size = pictures.size();

        for (int i = 0; i < size; i++) {
            String pathname = pictures.get(i);
            if (pathname.startsWith("file://")) {
                pathname = Scheme.FILE.stripScheme(pathname);
            }

            File file = new File(pathname);
            if (!file.exists())
                continue;

            // 压缩图片
            String fileName = "image" + i + ".jpg";
            String saveDir = AppConstants.StoragePaths.tempCacheDir
                    + "/" + pointId;
            String savePath = saveDir + "/" + fileName;
            Bitmap bitmap = BitmapUtils.loadCompressedBitmap(pathname);
            FileUtils.saveBitmap(savePath, bitmap, null);
        }
    }

    /**
     * Any exception from compression or from starting the upload is printed, and nothing is sent.
     * On an upload error, ImageUploader.uploadAll is called.
     */
    private void uploadPictureFiles(Long pointId, List<String> pictures) {
        if (pictures == null)
            return;

        try {
            // 1. 压缩图片
            final List<File> compressedFiles = compressPictures(pointId, pictures);

            // Images are uploaded under the category "topic" and the post ID.
            ImageUploader.uploadImages("topic", pointId,
                    compressedFiles, new BusinessCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            handleUploadResult(result);
                        }

                        void handleUploadResult(String result) {
                        }

                        @Override
                        public void onAfter() {

                        }

                        @Override
                        public void onError(Request call, ResponseException exception) {
                            ImageUploader.uploadAll();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recompresses each existing picture with decodeSampledBitmap, using the arguments 480, 800
     * and 50. Each result is saved as JPEG at the same tempCacheDir/<pointId>/image<i>.jpg path
     * that savePictureFiles used, and the files that exist afterward are returned in list order.
     */
    private List<File> compressPictures(Long pointId, List<String> pictures) throws IOException {
        List<File> compressedImages = new ArrayList<>();

        int size = pictures.size();

        for (int i = 0; i < size; i++) {
            String origPath = pictures.get(i);
            if (origPath.startsWith("file://")) {
                origPath = Scheme.FILE.stripScheme(origPath);
            }

            File file = new File(origPath);
            if (!file.exists())
                continue;

            // 压缩图片
            String fileName = "image" + i + ".jpg";
            String saveDir = AppConstants.StoragePaths.tempCacheDir
                    + "/" + pointId;

            // 将指定图片压缩到指定的目录
            Bitmap sampledBitmap = BitmapUtils.decodeSampledBitmap(origPath, 480, 800, 50);
            BitmapUtils.saveBitmapAsJpeg(saveDir, sampledBitmap, fileName);
            // Recycling frees the bitmap's pixel memory at once, since several images may be
            // decoded one after another.
            if (sampledBitmap != null && !sampledBitmap.isRecycled()) {
                sampledBitmap.recycle();
            }

            // 将压缩后的图片文件加入列表
            File savedFile = new File(saveDir, fileName);
            // Only files confirmed on disk are returned, so a failed save drops that image from
            // the upload.
            if (savedFile.exists()) {
                compressedImages.add(savedFile);
            }
        }
        return compressedImages;
    }
}
