/*
 * Tests the repair report screen, logged into village one, using the server from
 * LoginFlowTestBase. setUp stores the user's cottage list, which gives the screen an address to
 * show. open() waits for the service-type request before a test picks a type through
 * onServiceTypePicked. Orders that were sent are then found in the workorders store by their
 * description.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logInToVillageOne;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.register.LoginFlowTestBase;
import com.elvafen.rh.ui.activity.worksheet.MyWorkSheetNewActivity;
import com.elvafen.rh.ui.activity.worksheet.WorkOrderDetailActivity;
import com.elvafen.rh.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CreateRepairActivityTest extends LoginFlowTestBase {

    @Before
    public void setUp() {
        logInToVillageOne();
        // The key ends in the user id 10001. Its JSON holds one room, 101 in village 1, and the
        // address row below is built from it.
        SPUtils.getInstance().putString("cottage_info10001",
                "[{\"room_id\":101,\"villageID\":1,\"name\":\"示例小区\",\"address\":\"1栋1单元101\"}]");
    }

    private CreateRepairActivity open() {
        CreateRepairActivity repair = Robolectric.buildActivity(CreateRepairActivity.class).setup().get();
        // The service types arrive with this reply, so onServiceTypePicked is only called after
        // it.
        waitForHits(server, "/v1/housekeep/workorder/service_type", 1);
        return repair;
    }

    /** A repair with a type, a description and a contact phone is sent, kept as a new order, and my orders open. */
    @Test
    public void aRepairIsReportedAndMyWorkOrdersOpen() {
        CreateRepairActivity repair = open();
        // The address shows the village name and the room address joined without a separator.
        assertEquals("示例小区1栋1单元101", ((TextView) repair.findViewById(R.id.tv_repair_address)).getText().toString());
        // As the assertion below shows, the pick (0, 1) ends up stored as service_type 水电维修.
        repair.onServiceTypePicked(0, 1);
        ((EditText) repair.findViewById(R.id.et_repair_description)).setText("厨房电灯不亮");
        ((EditText) repair.findViewById(R.id.et_repair_phone)).setText("19912345678");
        repair.findViewById(R.id.btn_submit_repair).performClick();
        waitForHits(server, "/v1/housekeep/workorder", 1);

        JsonObject order = server.store().find("workorders", "order_description", "厨房电灯不亮");
        assertNotNull(order);
        // A new order is stored with handle status 0 and with the phone typed into the form as its
        // contact.
        assertEquals(0, order.get("order_handle_status").getAsInt());
        assertEquals("水电维修", order.get("service_type").getAsString());
        assertEquals("19912345678", order.get("contact_phone").getAsString());
        Intent next = shadowOf(repair).getNextStartedActivity();
        assertEquals(MyWorkSheetNewActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A repair's photo goes with it, and the order's detail shows that picture from the stand-in. */
    @Test
    public void aRepairsPhotoShowsOnItsDetail() throws Exception {
        CreateRepairActivity repair = open();
        repair.onServiceTypePicked(0, 0);
        ((EditText) repair.findViewById(R.id.et_repair_description)).setText("水管漏水");
        // ImageIO encodes a real 40x30 PNG on the JVM. addPhoto then places those bytes in the
        // screen's photo picker, found by its view id.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        HouseTestSupport.addPhoto(repair, R.id.ps_repair_photos, "leak.png", png.toByteArray());
        repair.findViewById(R.id.btn_submit_repair).performClick();
        waitForHits(server, "/v1/housekeep/workorder", 1);

        // The detail screen is opened from the stored order's id, the same way a list of orders
        // would open it.
        long id = server.store().find("workorders", "order_description", "水管漏水").get("order_id").getAsLong();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkOrderDetailActivity.class).putExtra("order_id", id);
        WorkOrderDetailActivity detail = Robolectric.buildActivity(WorkOrderDetailActivity.class, intent).setup().get();
        LinearLayout pictures = (LinearLayout) detail.findViewById(R.id.layout_work_order);
        // Passes once the last picture in the layout holds a drawable that Glide really loaded.
        HouseTestSupport.waitUntil(() -> pictures.getChildCount() > 0 && loaded((ImageView) pictures.getChildAt(pictures.getChildCount() - 1)));
    }

    /** Whether the view shows a picture Glide loaded (not its placeholder or error picture). */
    private static boolean loaded(ImageView view) {
        Drawable shown = view.getDrawable();
        // A crossfade wraps the result in a TransitionDrawable whose layer 1 is the new picture,
        // so that layer is the one checked.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        return shown instanceof GlideBitmapDrawable;
    }

    /** Without a service type, or without a description, nothing is sent and the app says why. */
    @Test
    public void missingTypeOrDescriptionIsRefused() {
        CreateRepairActivity repair = open();
        ((EditText) repair.findViewById(R.id.et_repair_description)).setText("门锁坏了");
        // The type is checked before the description. With a description but no type, the type
        // message shows.
        repair.findViewById(R.id.btn_submit_repair).performClick();
        assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast());

        repair.onServiceTypePicked(1, 0);
        ((EditText) repair.findViewById(R.id.et_repair_description)).setText("  ");
        repair.findViewById(R.id.btn_submit_repair).performClick();
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());
        idle(200);
        // After the idle, no request has reached the workorder path for either refusal.
        assertEquals(0, server.hits("/v1/housekeep/workorder"));
    }
}
