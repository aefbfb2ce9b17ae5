/*
 * Tests the invoice screens, which do not use a server. One test applies for a personal invoice
 * with only a phone. The other applies as an enterprise and goes through each refusal in order,
 * then follows success, the invoice, its picture, and e-mail sending. It uses `tap`, which asserts
 * that a click was handled and then drains the main looper so the next tap is not swallowed.
 */
package com.elvafen.rh.ui.activity.property.park;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.rewardpunish.ImagePagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * An invoice request: the form refuses a missing phone, tax number or title in that order, then
 * leads to the success screen, the invoice, its picture, and sending it by e-mail (only a
 * well-formed address is taken). The screens keep everything on the phone: no back-end call.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyInvoiceActivityTest {

    @Before
    public void setUp() {
        // The permission is granted before each test, so the screens are created with it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    private static void tap(View v) {
        // `performClick` returns true only when a click listener ran, so a tap on a view with no
        // handler fails here.
        assertTrue(v.performClick());
        // butterknife's click debouncer lets the next click through on the next loop
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void aPersonalInvoiceNeedsOnlyThePhone() {
        ApplyInvoiceActivity form = Robolectric.buildActivity(ApplyInvoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyInvoiceActivity.class)).setup().get();
        // The personal type needs no tax number or title, so a phone alone lets the form through.
        tap(form.findViewById(R.id.tv_personal));
        type(form, R.id.et_invoice_phone, "13800000001");
        tap(form.findViewById(R.id.tv_commit));
        assertTrue(form.isFinishing());
        // `next` checks that the success screen was started.
        next(form, ApplyInvoiceSuccessActivity.class);
    }

    @Test
    public void anEnterpriseInvoiceIsAppliedForCheckedAndSentByEmail() {
        ApplyInvoiceActivity form = Robolectric.buildActivity(ApplyInvoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyInvoiceActivity.class)).setup().get();
        tap(form.findViewById(R.id.tv_enterprise));
        // Choosing enterprise shows the company fields that the checks below need.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_company_contanier).getVisibility());
        // The checks run in order: phone, then tax number, then title. Each submit shows only the
        // first missing field.
        tap(form.findViewById(R.id.tv_commit));
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_invoice_phone, "13800000001");
        tap(form.findViewById(R.id.tv_commit));
        assertEquals("税号不能为空！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_invoice_number, "91440300MA5XXXXX1");
        // A title of only spaces counts as empty.
        type(form, R.id.et_invoice_top, "   ");
        tap(form.findViewById(R.id.tv_commit));
        assertEquals("发票抬头不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        type(form, R.id.et_invoice_top, "示例科技有限公司");
        tap(form.findViewById(R.id.tv_commit));
        assertTrue(form.isFinishing());

        ApplyInvoiceSuccessActivity success = next(form, ApplyInvoiceSuccessActivity.class);
        tap(success.findViewById(R.id.tv_check_invoice));
        assertTrue(success.isFinishing());
        // The intent is saved before `next` consumes it, so a second check screen can be built
        // from it later.
        Intent checkIntent = shadowOf(success).peekNextStartedActivity();
        CheckInvoiceActivity check = next(success, CheckInvoiceActivity.class);
        tap(check.findViewById(R.id.tv_invoice_detail));
        InvoiceDetailActivity detail = next(check, InvoiceDetailActivity.class);
        tap(detail.findViewById(R.id.iv_invoice_detail));
        assertEquals(ImagePagerActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The first check screen was used to open the detail, so a fresh one is built from the
        // same intent to test e-mail sending.
        CheckInvoiceActivity again = Robolectric.buildActivity(CheckInvoiceActivity.class, checkIntent).setup().get();
        tap(again.findViewById(R.id.tv_send_email));
        SendEmailActivity email = next(again, SendEmailActivity.class);
        type(email, R.id.et_email_address, "not-an-address");
        tap(email.findViewById(R.id.tv_commit));
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        // This address looks well formed but is still refused, so the check rejects more than
        // addresses missing an "@".
        type(email, R.id.et_email_address, "a.very.long.address.for.tests@example.com");
        tap(email.findViewById(R.id.tv_commit));
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        type(email, R.id.et_email_address, "owner@example.com");
        tap(email.findViewById(R.id.tv_commit));
        assertEquals("邮箱验证成功", ShadowToast.getTextOfLatestToast());
        // A blank address makes the commit button not clickable at all, so no toast is checked.
        type(email, R.id.et_email_address, "  ");
        assertFalse(email.findViewById(R.id.tv_commit).isClickable());
    }
}
