/*
 * Shows a payment QR code for one order and closes itself once a chat command reports the payment.
 * showQrCode reads the order money and number from the Intent, shows both and encodes the number
 * into the code. The activity listens to EMChatManager events while it is visible. A
 * face_to_face_payment_notify command with status 1 opens PosPaySuccessActivity, and the return
 * from it with request code 1 finishes this screen with RESULT_OK.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.zxing.WriterException;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.scan.QrCodeEncoder;
import com.elvafen.rh.utils.DensityUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class QrCodeForPosActivity extends BaseActivity implements EMEventListener {
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.tv_order_no)
    TextView mTvOrderNo;
    @BindView(R.id.iv_qr_code_image_pos)
    ImageView mIvQrCodeImagePos;

    /**
     * Amount after formatting to two decimals; the same string is shown here and passed to the
     * success page.
     */
    private String orderMoney;
    private String orderNo;

    @Override
    protected int getContentRes() {
        return R.layout.activity_pos_qrcode;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.scan_pay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        showQrCode();

        EMChatManager.getInstance().registerEventListener(this);
    }

    /**
     * 显示二维码
     */
    private void showQrCode() {
        if (getIntent() != null) {
            orderMoney = getIntent().getStringExtra("order_money");
            orderNo = getIntent().getStringExtra("order_no");
        }
        // Float.valueOf parses the extra, and %.2f with Locale.US forces a dot as decimal
        // separator, so "12.5" becomes "12.50" on any device locale.
        orderMoney = String.format(Locale.US, "%.2f", Float.valueOf(orderMoney));
        mTvMoney.setText(String.format(getString(R.string.pos_pay_order_money), orderMoney));
        mTvOrderNo.setText(String.format(getString(R.string.pos_pay_order_no), orderNo));
        int qrCodeSize = DensityUtils.dp2px(this, 220);
        Bitmap bitmap = null;
        try {
            // The code carries only the text order_no= followed by the order number, drawn 220 dp
            // wide in pixels.
            bitmap = QrCodeEncoder.encode("order_no=" + orderNo, qrCodeSize);
            mIvQrCodeImagePos.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewCMDMessage:
                EMMessage message = (EMMessage) event.getData();
                CmdMessageBody cmdBody = (CmdMessageBody) message.getBody();
                String action = cmdBody.action;
                if ("face_to_face_payment_notify".equals(action)) {
                    // The status JSON is in the message_body attribute; a missing attribute gives
                    // an empty string, which fails to parse and leaves jsGetVal null.
                    String status = message.getStringAttribute("message_body", "");
                    JSONObject jsGetVal = null;
                    try {
                        jsGetVal = new JSONObject(status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only status 1 opens the success page; any other status or a failed parse is
                    // ignored.
                    if (jsGetVal != null && jsGetVal.optInt("status") == 1) {
                        Intent intent = new Intent(QrCodeForPosActivity.this, PosPaySuccessActivity.class);
                        intent.putExtra("order_money", orderMoney);

                        // Request code 1 ties the success page's return to onActivityResult below.
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return for request 1, whatever its resultCode, finishes this page and reports
        // RESULT_OK to its caller.
        if (requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EMChatManager.getInstance().registerEventListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is removed in onStop, so no notices are handled while the page is not
        // visible; it is registered again in onRestart when the page comes back.
        EMChatManager.getInstance().unregisterEventListener(this);
    }
}
