/*
 * Checks that deep links sent as VIEW intents to the app's package reach ExternalLinksActivity,
 * which finishes itself and starts the screen the link names. The open helper drives one link
 * through manifest resolution, activity setup and a short idle, then returns the started intent,
 * so each test only asserts on that intent's target class and extras.
 */
package com.elvafen.rh.ui.activity;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Deep links ("ojzh://host/path") opened from outside the app. */
@RunWith(RobolectricTestRunner.class)
public class ExternalLinksActivityTest {

    /**
     * setPackage keeps resolution inside this app, and the resolveActivity check fails early if
     * the manifest sends the link to another screen.
     */
    private Intent open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // the manifest gives the app's deep links to this screen
        assertEquals(ExternalLinksActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        ExternalLinksActivity links = Robolectric.buildActivity(ExternalLinksActivity.class, view).setup().get();
        // Waits 600 ms so routing work queued during setup has run before the finish and the
        // started activity are checked.
        idle(600);
        assertTrue(links.isFinishing());
        Intent next = shadowOf(links).getNextStartedActivity();
        assertNotNull(link + " opened nothing", next);
        return next;
    }

    @Test
    public void linksOpenTheirScreenThenTheMainPage() {
        // A bare host with no path opens the bill screen and flags that the main page should open
        // after it.
        Intent bills = open("ojzh://jiaofei");
        assertEquals("com.elvafen.rh.ui.activity.property.payment.PropertyBillActivity", bills.getComponent().getClassName());
        assertTrue(bills.getBooleanExtra("open_main_page", false));

        // The link's query parameters are carried into the web page URL; only their presence is
        // checked, not their order.
        Intent coupon = open("ojzh://coupon/detail?coupon_id=5&ucid=9");
        assertEquals("com.elvafen.rh.ui.activity.webview.WebBrowserActivity", coupon.getComponent().getClassName());
        String url = coupon.getStringExtra("extra_url");
        assertTrue(url, url.startsWith("https://h5.community.example/wechat/coupon/detail?")
                && url.contains("coupon_id=5") && url.contains("ucid=9"));

        // The topic link starts an intent with show_page_index 3, the index that MainActivityTest
        // shows selects PAGE_HUATI.
        assertEquals(3, open("ojzh://topic").getIntExtra("show_page_index", 0));
    }

    @Test
    public void unknownLinkOpensTheApp() {
        // An unrecognised host still starts something, GuideActivity, rather than finishing with
        // nothing opened.
        assertEquals("com.elvafen.rh.ui.activity.user.GuideActivity",
                open("ojzh://nothing-here").getComponent().getClassName());
    }
}
