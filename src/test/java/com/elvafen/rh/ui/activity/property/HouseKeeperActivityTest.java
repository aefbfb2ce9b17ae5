/*
 * Checks the housekeeper screen of a village. With village 1 it greets the logged-in user, lists
 * common problems by category and dials the village phone from a confirm dialog. It also starts
 * the repair form, the housekeeper chat and the customer-service SDK's conversation. With village
 * 2 it shows a notice and closes. Each test starts its own StubServer as API base, logs in, then
 * opens the screen with a chosen village id and waits for the butler request, whose answer decides
 * which path the screen takes. Started intents are read one at a time, so each check removes its
 * intent before the next click.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.ui.activity.report.QuestionDetailActivity;
import com.elvafen.rh.ui.view.dialog.SimpleDialogFragment;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HouseKeeperActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Granted up front because the call step starts an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The server becomes the API base before logIn, since the log-in request goes to whatever
        // base is set then.
        server = StubServer.start().useAsApiBase();
        logIn("13800000001", "abc12345");
    }

    @After
    public void tearDown() {
        // Stops the server each test started, so none outlives its test.
        server.stop();
    }

    private HouseKeeperActivity open(long villageId) {
        // Only the village id varies between tests. With 1 the screen goes on to the problem list;
        // with 2 it shows the notice, as the two tests show.
        ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage("示例小区", "0755-0000001", villageId));
        HouseKeeperActivity keeper = Robolectric.buildActivity(HouseKeeperActivity.class).setup().get();
        waitForHits(server, "/v1/village/Notice/butler", 1);
        return keeper;
    }

    /**
     * The resident is greeted, common problems are listed by category and open their answer, the
     * call icon dials the village, and the entries open the repair form, the housekeeper chat and
     * the customer-service chat.
     */
    @Test
    public void theHousekeeperShowsProblemsCallsAndChats() {
        HouseKeeperActivity keeper = open(1L);
        // The problem list is a second request made after the butler answer; waiting for it fills
        // the RecyclerView.
        waitForHits(server, "/v1/public/feedback/problem_list", 1);
        String name = ZJHApplication.getInstance().getLoginInfo().getTruename();
        assertEquals("Hi," + name, ((TextView) keeper.findViewById(R.id.tv_house_keeper_name)).getText().toString());

        RecyclerView problems = (RecyclerView) keeper.findViewById(R.id.listview_house_keeper);
        assertTrue(HouseTestSupport.texts(firstRow(problems)).contains("蓝牙开门失败怎么办"));
        AdapterView<?> categories = (AdapterView<?>) keeper.findViewById(R.id.hzl_problem_title);
        // Position 1 is the second category tab; the same value is passed as the id.
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
        assertTrue(HouseTestSupport.texts(firstRow(problems)).contains("如何查看账单"));
        firstRow(problems).performClick();
        // started only peeks, so the getNextStartedActivity that follows is needed to drop this
        // intent before the next click's intent is checked.
        Intent answer = HouseTestSupport.started(keeper, QuestionDetailActivity.class);
        assertTrue(answer.hasExtra(QuestionDetailActivity.EXTRA_QUESTION));
        shadowOf(keeper).getNextStartedActivity();

        keeper.findViewById(R.id.title_right1).performClick();
        SimpleDialogFragment call = HouseTestSupport.dialog(keeper);
        HouseTestSupport.clickPositive(call);
        // The positive button dials at once, using the phone number of the default village set in
        // open.
        Intent dial = shadowOf(keeper).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0755-0000001", dial.getDataString());

        keeper.findViewById(R.id.tv_house_keeper_fix).performClick();
        HouseTestSupport.started(keeper, CreateRepairActivity.class);
        shadowOf(keeper).getNextStartedActivity();
        keeper.findViewById(R.id.iv_goto_house_keeper).performClick();
        HouseTestSupport.started(keeper, MyChatActivity.class);
        shadowOf(keeper).getNextStartedActivity();

        // the customer-service SDK's own conversation screen, told who is asking
        keeper.findViewById(R.id.tv_house_keeper).performClick();
        Intent service = shadowOf(keeper).getNextStartedActivity();
        assertEquals(MQIntentBuilder.CONVERSATION_ACTIVITY, service.getComponent().getClassName());
        assertEquals("13800000001", service.getStringExtra(MQIntentBuilder.EXTRA_CUSTOMIZED_ID));
        // The client-info extra is a serializable map whose 项目 key holds the village name.
        java.util.Map<?, ?> client = (java.util.Map<?, ?>) service.getSerializableExtra(MQIntentBuilder.EXTRA_CLIENT_INFO);
        assertEquals("示例小区", client.get("项目"));
    }

    /** Where the village has no housekeeper the app says so and closes on confirm. */
    @Test
    public void aVillageWithoutHousekeeperIsTold() {
        HouseKeeperActivity keeper = open(2L);
        SimpleDialogFragment notice = HouseTestSupport.dialog(keeper);
        String shown = HouseTestSupport.texts(notice.getDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("当前项目暂未开通此功能"));
        HouseTestSupport.clickPositive(notice);
        assertTrue(keeper.isFinishing());
        // Zero hits shows the screen never asked for problems once the butler answer showed the
        // notice.
        assertEquals(0, server.hits("/v1/public/feedback/problem_list"));
    }

    private static android.view.View firstRow(RecyclerView list) {
        // Lets the adapter updates posted to the main looper run before the list is laid out.
        idle(50);
        HouseTestSupport.layOut(list);
        // Child 0 is the first laid-out row, which after layOut is adapter position 0.
        return list.getChildAt(0);
    }
}
