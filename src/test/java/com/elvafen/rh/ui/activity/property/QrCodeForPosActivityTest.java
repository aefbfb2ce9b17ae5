/*
 * Drives the pay-at-POS flow under Robolectric with the application set to ZJHApplication. A web
 * page's bridge call opens the QR screen for an order. A chat command message then stands in for
 * the back end's payment notice. When the notice says paid, the test opens the success page,
 * confirms it, and hands each activity result back by hand up the chain to the page that asked. A
 * notice with any other status must leave the QR screen as it is.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class QrCodeForPosActivityTest {

    @Before
    public void grantCalls() {
        // granted once by the user: otherwise each screen asks for it on creation (BaseActivity)
        shadowOf(ZJHApplication.getInstance()).grantPermissions(android.Manifest.permission.CALL_PHONE);
    }

    /**
     * Both fields are set by openQrCode and kept for the test, so the paying page and its
     * for-result request can later receive the chain of results.
     */
    private WebBrowserActivity page;
    private ShadowActivity.IntentForResult order;

    /** A page asks to pay an order at the POS (its bridge call "action=pospay"). */
    private QrCodeForPosActivity openQrCode() {
        Intent pageIntent = new Intent(ZJHApplication.getInstance(), WebBrowserActivity.class)
                .putExtra("extra_url", "https://h5.community.example/village/index");
        page = Robolectric.buildActivity(WebBrowserActivity.class, pageIntent).setup().get();
        // The bridge string carries the order number and the amount 12.5 that the QR and success
        // screens show later.
        page.action("action=pospay&order_no=P20261214&order_money=12.5");
        // The bridge call's work is posted to the main looper, so the looper is idled before the
        // started-for-result intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        order = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(QrCodeForPosActivity.class.getName(), order.intent.getComponent().getClassName());
        // The QR screen is built from the very intent the page started, so it carries what the
        // bridge call passed.
        return Robolectric.buildActivity(QrCodeForPosActivity.class, order.intent).setup().get();
    }

    /** The back end's word on the order, as it comes: a chat command message. */
    private static void paymentNotice(int status) {
        // Builds a received command message with the notify action and a JSON body holding the
        // order number and a status. Saving it through the chat manager is what reaches the open
        // QR screen. In these tests status 1 means paid and 0 means not.
        EMMessage notice = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        notice.addBody(new CmdMessageBody("face_to_face_payment_notify"));
        notice.setAttribute("message_body", "{\"order_no\":\"P20261214\",\"status\":" + status + "}");
        EMChatManager.getInstance().saveMessage(notice);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrdersCodeAndThePaidNoticeOpensTheSuccessPage() {
        QrCodeForPosActivity qr = openQrCode();
        // The bridge passed 12.5, and the screen shows it with two decimals as 12.50; the success
        // page repeats the same figure.
        assertEquals("订单金额：¥12.50", text(qr, R.id.tv_money));
        assertEquals("订单号：P20261214", text(qr, R.id.tv_order_no));
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr_code_image_pos)).getDrawable());

        paymentNotice(1);
        ShadowActivity.IntentForResult success = shadowOf(qr).getNextStartedActivityForResult();
        assertEquals(PosPaySuccessActivity.class.getName(), success.intent.getComponent().getClassName());

        PosPaySuccessActivity done = Robolectric.buildActivity(PosPaySuccessActivity.class, success.intent).setup().get();
        assertEquals("您已成功支付12.50元", text(done, R.id.tv_money));
        click(done, R.id.tv_confirm);
        assertTrue(done.isFinishing());

        // Results are not routed between activities here, so each one is delivered by hand: the
        // success page's result to the QR screen, then the QR screen's RESULT_OK to the web page.
        shadowOf(qr).receiveResult(success.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        // the page that asked is told, and reloads with the result
        shadowOf(page).receiveResult(order.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        // One reload of the page's WebView shows that the page handled the returned result.
        assertEquals(1, shadowOf((WebView) page.findViewById(R.id.web_view)).getReloadInvocations());
    }

    @Test
    public void aNoticeOtherThanPaidLeavesTheCodeShowing() {
        QrCodeForPosActivity qr = openQrCode();
        paymentNotice(0);
        // Null means no screen was started: with status 0 the QR screen neither moves on nor
        // closes.
        assertNull(shadowOf(qr).getNextStartedActivityForResult());
        assertFalse(qr.isFinishing());
    }
}
