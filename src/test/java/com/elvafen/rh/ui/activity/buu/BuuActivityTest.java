/*
 * Walks the service ordering flow: BuuActivity pages chained by links that each start a new
 * BuuActivity, an order link that starts CreateBuuOrderActivity for a result, the form's
 * validation and date picker, and the order posted to the stub server. follow feeds a link
 * straight to a page's WebViewClient and open turns each started intent into a live activity, so
 * the test drives one screen after another without a real web page. setUp logs in and stores the
 * room list the form takes its address from.
 */
package com.elvafen.rh.ui.activity.buu;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logInToVillageOne;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.courtyard.ShopScreens;
import com.elvafen.rh.ui.activity.register.LoginFlowTestBase;
import com.elvafen.rh.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BuuActivityTest extends LoginFlowTestBase {

    @Before
    public void setUp() {
        logInToVillageOne();
        // The form's address, 示例小区1栋1单元101, is this stored room's name followed by its address.
        SPUtils.getInstance().putString("cottage_info10001",
                "[{\"room_id\":101,\"villageID\":1,\"name\":\"示例小区\",\"address\":\"1栋1单元101\"}]");
    }

    /**
     * The service home opens a service page, that one a sub-service page, whose order link opens
     * the form for that service; the order sent is kept and the service page closes.
     */
    @Test
    public void aServiceIsOrderedFromItsPage() {
        // The service home is opened with buuUrl itself as extra_url and must load exactly that
        // URL.
        BuuActivity home = open(new Intent().putExtra("extra_url", BuuActivity.buuUrl));
        assertEquals(BuuActivity.buuUrl, shadowOf(webView(home)).getLastLoadedUrl());
        // A serviceid link starts a new BuuActivity instead of loading in place, so the next
        // started intent is opened as its own screen.
        follow(home, BuuActivity.buuUrl + "?serviceid=3");
        BuuActivity service = open(shadowOf(home).getNextStartedActivity());
        // Service pages show the title's right button.
        assertEquals(View.VISIBLE, service.findViewById(R.id.title_right1).getVisibility());
        follow(service, BuuActivity.buuUrl + "?serviceid=3&subserviceid=7");
        BuuActivity sub = open(shadowOf(service).getNextStartedActivity());
        // The order link starts the form for a result, which is why the form's result can later be
        // handed back to sub.
        follow(sub, BuuActivity.newOrderScheme);

        Intent formIntent = shadowOf(sub).getNextStartedActivityForResult().intent;
        assertEquals(CreateBuuOrderActivity.class.getName(), formIntent.getComponent().getClassName());
        // service_id 3 comes from the serviceid in the first service link, carried through the
        // sub-service page.
        assertEquals("3", formIntent.getStringExtra("service_id"));
        CreateBuuOrderActivity form = Robolectric.buildActivity(CreateBuuOrderActivity.class, formIntent).setup().get();
        assertEquals("示例小区1栋1单元101", ((TextView) form.findViewById(R.id.owner_address_tv)).getText().toString());
        // The contact field arrives prefilled, here with 13800000001.
        assertEquals("13800000001", ((EditText) form.findViewById(R.id.contact_info_tv)).getText().toString());

        // blank description, then no visit date: refused with the app's messages
        form.findViewById(R.id.btn_submit_repaire).performClick();
        assertEquals(form.getString(R.string.please_input_problem_description), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.question_desc_et)).setText("上门保洁两小时");
        form.findViewById(R.id.btn_submit_repaire).performClick();
        assertEquals("请选择上门服务时间", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reaches the server.
        assertEquals(0, server.hits("/v1/housekeep/workorder"));

        // Tomorrow is picked so the handle time is in the future, which the order_handle_time
        // check below needs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        form.findViewById(R.id.home_service_time_tv).performClick();
        // Lets the click show the dialog before it is fetched as the latest one.
        idle(100);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Calendar months are zero-based, hence +1: MONTH 2 for March is shown as 03.
        String day = String.format("%04d-%02d-%02d", tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
                tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals(day, ((TextView) form.findViewById(R.id.home_service_time_tv)).getText().toString());

        form.findViewById(R.id.btn_submit_repaire).performClick();
        waitForHits(server, "/v1/housekeep/workorder", 1);
        // The order is found by its description in the server store, not from the request.
        JsonObject order = server.store().find("workorders", "order_description", "上门保洁两小时");
        assertNotNull(order);
        assertEquals(6, order.get("order_cate").getAsInt());
        assertEquals("3", order.get("service_id").getAsString());
        // order_handle_time is in seconds, so it is compared with the current time divided by
        // 1000.
        assertTrue(order.get("order_handle_time").getAsLong() > System.currentTimeMillis() / 1000);
        assertTrue(form.isFinishing());

        // Results are not delivered between separately built activities, so the form's result code
        // and intent are passed to sub by hand.
        shadowOf(sub).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sub.isFinishing());
    }

    /**
     * Intents started by a page may carry no component; those are pointed at BuuActivity, and any
     * other component fails the test before building.
     */
    private static BuuActivity open(Intent intent) {
        assertNotNull(intent);
        if (intent.getComponent() == null) {
            intent.setClass(RuntimeEnvironment.getApplication(), BuuActivity.class);
        }
        assertEquals(BuuActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BuuActivity.class, intent).setup().get();
    }

    /** The page follows a link, as a tap on it in the page does. */
    private static void follow(Activity page, String url) {
        WebView web = webView(page);
        // The return value of shouldOverrideUrlLoading is ignored; only the activity it starts is
        // observed afterwards.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idle(50);
    }

    private static WebView webView(Activity page) {
        // Searches the whole decor view for the page's WebView and fails if there is none.
        WebView web = ShopScreens.web(page.getWindow().getDecorView());
        assertNotNull(web);
        return web;
    }
}
