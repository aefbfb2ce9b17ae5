/*
 * Shows the details of a single pass: address, date, QR code, and either a visitor count or a set
 * of item photos, with buttons to send the QR code text by SMS or to share a web page to WeChat.
 * The pass comes from the server when the intent carries a non-zero "pass_id", otherwise from a
 * serialized "passbean" extra; both routes end in bindPass, which also starts a share at once when
 * the "passshare" extra is true.
 */
package com.elvafen.rh.ui.activity.property;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.PassBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.business.share.ShareDispatcher;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.rewardpunish.ImagePagerActivity;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.ToastUtils;

import okhttp3.Request;

@SuppressLint("InflateParams")
public class PassApplyDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView passTitleText;
    private ImageView qrCodeView;
    private TextView ownerAddressText;
    private TextView passTimeText;
    private TextView passDetailText;
    private TextView instrumentText;
    private LinearLayout imagesContainer;
    Button sendSmsButton;
    Button sendWechatButton;


    /**
     * Full-size image URLs in the same order as the image views, handed to the image pager when a
     * photo is tapped.
     */
    private String[] imageUrls;
    /**
     * Null until the extra is read or the server replies; the click handlers and shareToWechat
     * check for that.
     */
    private PassBean pass;

    private ShareDispatcher shareHelper;
    IWXAPI wxApi;
    private String shareText;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.apply_history_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // shareHelper is created before loadPass because the extra path runs bindPass at once, and
        // bindPass may share straight away.
        initViews();
        initShare();
        shareHelper = new ShareDispatcher(this);
        loadPass();
    }

    private void initViews() {
        ownerAddressText = (TextView) findViewById(R.id.tv_detail_owner_address);
        passTimeText = (TextView) findViewById(R.id.tv_detail_pass_time);
        passDetailText = (TextView) findViewById(R.id.tv_detail_pass_detail);
        passTitleText = (TextView) findViewById(R.id.tv_pass_detail);
        qrCodeView = (ImageView) findViewById(R.id.iv_detail_qr_code_image);
        sendSmsButton = (Button) findViewById(R.id.btn_detail_send_by_sms);
        sendWechatButton = (Button) findViewById(R.id.btn_detail_send_by_weichat);
        instrumentText = (TextView) findViewById(R.id.pass_apply_history_instrument);
        imagesContainer = (LinearLayout) findViewById(R.id.ll_detail_pass_images);
        sendSmsButton.setOnClickListener(this);
        sendWechatButton.setOnClickListener(this);
    }

    private void loadPass() {
        final Intent intent = this.getIntent();
        // 0 is the default and means no id was given, so the serialized pass is used instead.
        final long passId = intent.getLongExtra("pass_id", 0);
        if (passId != 0) {
            loadPassById(passId);
        } else {
            pass = (PassBean) intent.getSerializableExtra("passbean");
            bindPass();
        }
    }

    private void bindPass() {
        // The WeChat API is created and registered on every bindPass call, even when pass is null.
        wxApi = WXAPIFactory.createWXAPI(this, AppConstants.wxAppId, false);
        wxApi.registerApp(AppConstants.wxAppId);
        if (pass != null) {
            ownerAddressText.setText(pass.getPosition());
            // The pass time is multiplied by 1000 to turn seconds into milliseconds before
            // formatting as a date.
            passTimeText.setText(DateUtils2.format2(pass.getPassTime() * 1000, "yyyy-MM-dd"));
            showImage(pass.getQrcode(), qrCodeView);
            // Type 1 shows a visitor count and type 2 shows items with photos; any other type
            // leaves the title, detail and instructions unchanged.
            switch (pass.getType()) {
                case 1:
                    passTitleText.setText(R.string.visitor_number);
                    passDetailText.setText(String.valueOf(pass.getNums()));
                    instrumentText
                            .setText(R.string.qr_code_instrument);
                    break;
                case 2:
                    passDetailText.setText(pass.getThings());
                    instrumentText.setText(R.string.things_qr_code_instrument);

                    final String thingsImgs = pass.getImgUrls();
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    // Photos are screen width minus 160 px wide, with a 10:9 height: a 1080 px
                    // screen gives 920 by 1022.
                    int imageWidth = dm.widthPixels - 160;
                    int imageHeight = imageWidth * 10 / 9;
                    if (!TextUtils.isEmpty(thingsImgs)) {
                        String[] urls = thingsImgs.split(",");
                        // Sized to the number of comma-separated entries, so each index lines up
                        // with the photo built in the same loop pass.
                        imageUrls = new String[urls.length];
                        for (int i = 0; i < urls.length; i++) {
                            // Each stored path is prefixed with the fixed base address before use.
                            urls[i] = "https://api.example" + urls[i];

                            ImageView imageView = new ImageView(getApplicationContext());

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                            params.setMargins(20, 0, 20, 20);
                            imagesContainer.addView(imageView);
                            imageView.setLayoutParams(params);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setClickable(true);

                            // The view shows the listed URL, which may be a thumbnail, while the
                            // pager receives the full-size one.
                            ImageLoaderUtils.displayImageWithPlaceholder(urls[i], imageView, R.drawable.moren_rectangle);
                            if (urls[i] != null) {
                                // Removes the "_thumb" marker to get the full image, for example
                                // "a_thumb.jpg" becomes "a.jpg".
                                String finalImageUrl = urls[i].contains("_thumb") ? urls[i].replace("_thumb", "") : urls[i];
                                imageUrls[i] = finalImageUrl;
                                // The index is copied into a final local so each click listener
                                // opens the pager at its own photo.
                                final int position = i;
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        openImagePager(imageUrls, position);
                                    }
                                });
                            }
                        }
                    }


                    break;
            }
            // The share runs only after a pass has been bound, because shareToWechat needs its
            // share URL.
            if (this.getIntent().getBooleanExtra("passshare", false)) {
                shareToWechat();
            }
        }
    }

    private void loadPassById(long id) {
        PortBusinessApi.getInstance().getPassDetail(id, new BusinessCallback<PassBean>() {

            @Override
            public void onSuccess(PassBean data) {
                PassBean passBean = data;
                pass = passBean;
                bindPass();
            }

            @Override
            public void onError(Request request, ResponseException e) {
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_detail_send_by_sms:
                // Tapping SMS before a pass has loaded does nothing.
                if (pass != null) {
                    sendSms(pass.qrcode);
                }
                break;
            case R.id.btn_detail_send_by_weichat:
                shareToWechat();
                break;
            default:
                break;
        }
    }

    // 分享到微信
    private void shareToWechat() {
        if (pass == null) {
            return;
        }
        String address = pass.getVillageName();
        String wechatUrl = pass.getWechat_share_url();
        // Without a share URL a toast is shown and nothing is shared.
        if (wechatUrl == null) {
            ToastUtils.show(getApplicationContext(), "分享图片链接出问题了");
            return;
        }
        // The village name goes into the share text when present; otherwise a fixed greeting is
        // used.
        if (address != null) {
            shareText = "欢迎光临" + address + ",这是您的专属通行证";
        } else {
            shareText = "欢迎光临!&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;这是您的专属通行证";
        }
        shareHelper.shareWebpageToWechat("社区服务", shareText, wechatUrl);
    }

    /**
     * The pager gets the whole URL array and the tapped index as extras.
     */
    private void openImagePager(String[] images, int position) {
        final Intent intent = new Intent(PassApplyDetailActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", images);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_pass_apply_detail;
    }

    /**
     * "smsto:" with no number lets the user pick the recipient in the SMS app; the text is passed
     * through the "sms_body" extra.
     */
    public void sendSms(String msg) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri);
        it.putExtra("sms_body", msg);
        startActivity(it);
    }
}
