/*
 * Exercises the housekeeper chat page against a stub HTTP server and the chat SDK's in-memory
 * conversation. Each test logs in to village 1, seeds or edits records in the server's store,
 * drives the main screen or a chat host activity, and waits on `home.flow` until the asynchronous
 * answers land. The helpers read the housekeeper conversation's last message as text.
 * `storeFinishedOrder` returns the same object it puts in the store, so later edits to it change
 * what the server serves, and the server's own changes can be read back from it. The server is
 * started before and stopped after every test, so no test sees another's store.
 */
package com.elvafen.rh.module.easemob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.module.business.worksheet.WorkSheetFlowManager;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.CreateRepairActivity;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.property.MyChatActivity;
import com.elvafen.rh.ui.activity.property.PayForActivity;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.fragments.WorkSheetConfirmDialogFragment;
import com.elvafen.rh.ui.view.dialog.WorkSheetRatingDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The housekeeper chat page: on the main screen's housekeeper tab it prompts to rate a finished
 * work order and sends what is typed to the housekeeper; opened on a keyword it asks the
 * housekeeper's keyword reply and offers the reply's options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ChatFragmentTest {

    /**
     * A fresh stub server per test; `setUp` makes it the app's API base, so every request below
     * goes to it.
     */
    private StubServer server;
    private HomeScreens home;

    @Before
    public void setUp() throws Exception {
        // Must come before `HomeScreens` is built, since that object logs in and picks the village
        // through this server.
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
        home.chooseVillageOne();
        // Logs the chat SDK in so that messages to the housekeeper account land in a local
        // conversation the helpers below can read.
        EMChatManager.getInstance().login("10001", "chat10001", null);
        home.flow.settle();
        // a new process starts without the work-order prompt's state
        java.lang.reflect.Field instance = WorkSheetFlowManager.class.getDeclaredField("instance");
        // The static singleton field is cleared through reflection so that each test starts with
        // no remembered work-order prompt, as a fresh process would.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The newest message in the housekeeper conversation; throws IndexOutOfBoundsException when
     * the conversation is empty, because index size - 1 is then -1.
     */
    private static EMMessage lastHousekeeperMessage() {
        List<EMMessage> messages = EMChatManager.getInstance().getConversation(MyChatActivity.HOUSEKEEPER_ACCOUNT).getAllMessages();
        return messages.get(messages.size() - 1);
    }

    /**
     * Casts without checking, so a non-text message fails here with ClassCastException rather than
     * as a failed assertion.
     */
    private static String text(EMMessage message) {
        return ((TextMessageBody) message.getBody()).getMessage();
    }

    /** A finished work order of the user, as the staff side leaves it. */
    private JsonObject storeFinishedOrder() {
        // Seeded with no payment and no price; the payment tests overwrite `order_service_type`
        // and `order_price` on the returned object after it is stored.
        JsonObject order = new JsonObject();
        order.addProperty("order_id", 20001);
        // Ties the order to the user logged in during `setUp`, so the main screen finds it for
        // this account.
        order.addProperty("user_id", ZJHApplication.getInstance().getLoginInfo().getUserID());
        order.addProperty("order_description", "厨房水管漏水");
        order.addProperty("order_handle_status", 2);
        order.addProperty("order_service_type", 0);
        order.addProperty("order_price", 0);
        order.addProperty("order_ispay", 0);
        order.addProperty("order_isexpress", 0);
        order.addProperty("create_time", 1700000000L);
        order.add("pictures", new com.google.gson.JsonArray());
        order.add("schedule", new com.google.gson.JsonArray());
        order.addProperty("deleted", 0);
        JsonObject staff = new JsonObject();
        staff.addProperty("starID", 3001);
        staff.addProperty("truename", "王师傅");
        // The worker's record sits under `starinfo`; one test removes it to check that the prompt
        // copes without a named worker.
        order.add("starinfo", staff);
        synchronized (server.store()) {
            server.store().list("workorders").add(order);
        }
        return order;
    }

    /** Opens the housekeeper tab and returns the payment prompt it shows. */
    private WorkSheetConfirmDialogFragment confirmPrompt(MainActivity main) {
        // The first settle lets the main screen finish loading. The second, after the fragment
        // appears, lets its view be built, because callers call `getView()` on the result at once.
        home.flow.settle();
        main.findViewById(R.id.tab_guanjia).performClick();
        // The confirm prompt is found by its fragment tag, "TAG", not by its class.
        home.flow.until("confirm prompt", () -> main.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        home.flow.settle();
        return (WorkSheetConfirmDialogFragment) main.getSupportFragmentManager().findFragmentByTag("TAG");
    }

    @Test
    public void housekeeperTabPromptsTheFinishedOrderAndSendsTheText() {
        storeFinishedOrder();
        MainActivity main = home.startMain();
        home.flow.settle();
        main.findViewById(R.id.tab_guanjia).performClick();
        // With the default unpaid, zero-price order, opening the tab shows the rating dialog, not
        // the payment prompt.
        home.flow.until("work order prompt", () -> ShadowDialog.getLatestDialog() instanceof WorkSheetRatingDialog);
        WorkSheetRatingDialog prompt = (WorkSheetRatingDialog) ShadowDialog.getLatestDialog();
        assertEquals("厨房水管漏水",
                ((TextView) prompt.findViewById(R.id.tv_dialog_double_rating_worksheet_desc)).getText().toString());
        // The dialog is dismissed first so that the chat input underneath is the one being used.
        prompt.dismiss();
        home.flow.settle();

        EditText input = (EditText) main.findViewById(R.id.et_sendmessage);
        input.setText("门口灯坏了");
        // `performClick` returns true only if a click listener is attached, so this also checks
        // that the send button is wired.
        assertTrue(main.findViewById(R.id.btn_send).performClick());
        home.flow.settle();

        EMMessage sent = lastHousekeeperMessage();
        assertEquals(EMMessage.Direct.SEND, sent.direct);
        assertEquals("门口灯坏了", text(sent));
        // A successful send clears the input box.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aPaidFinishedOrderIsConfirmedPaidAndThenRated() {
        JsonObject order = storeFinishedOrder();
        // Edited after storing. Because the store holds this same object, the server serves the
        // paid version with a price of 50.
        order.addProperty("order_service_type", 1);
        order.addProperty("order_price", 50);

        MainActivity main = home.startMain();
        WorkSheetConfirmDialogFragment confirm = confirmPrompt(main);
        Button pay = (Button) confirm.getView().findViewById(R.id.btn_worksheet_confirm);
        // With a price set, the prompt's confirm button reads as "complete payment".
        assertEquals(main.getString(R.string.complete_pay_for), pay.getText().toString());
        assertTrue(pay.performClick());

        Intent asked = home.flow.started(PayForActivity.class);
        // Robolectric does not launch started activities, so the payment screen is built by hand
        // from the exact intent main asked for.
        PayForActivity payFor = (PayForActivity) home.flow.app.start(asked);
        home.flow.settle();
        LoginFlow.click(payFor, R.id.pay_for_btn);
        home.flow.until("paid", payFor::isFinishing);
        // The result is handed back to main by hand; in Robolectric it would never arrive on its
        // own.
        shadowOf(main).receiveResult(asked, shadowOf(payFor).getResultCode(), shadowOf(payFor).getResultIntent());
        home.flow.settle();

        // The server's payment handler wrote `order_ispay` onto the same stored object, which is
        // why the test can read it here.
        assertEquals(1, order.get("order_ispay").getAsInt());
        assertTrue(ShadowDialog.getLatestDialog() instanceof WorkSheetRatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Either state is accepted, because the removal may still be under way when the check
        // runs.
        assertTrue(confirm.isRemoving() || !confirm.isAdded());
    }

    @Test
    public void anOrderWithNoWorkerNamedIsStillPromptedForPayment() {
        JsonObject order = storeFinishedOrder();
        order.addProperty("order_service_type", 1);
        order.addProperty("order_price", 50);
        // Removing `starinfo` leaves an order with no worker record, to check that the prompt does
        // not depend on one.
        order.remove("starinfo");

        MainActivity main = home.startMain();
        WorkSheetConfirmDialogFragment confirm = confirmPrompt(main);
        assertEquals(main.getString(R.string.complete_pay_for),
                ((Button) confirm.getView().findViewById(R.id.btn_worksheet_confirm)).getText().toString());
    }

    /** Closing the complaint form while its submission is under way leaves the app running. */
    @Test
    public void closingTheComplaintWhileItIsSentLeavesTheAppRunning() {
        JsonObject order = storeFinishedOrder();
        order.addProperty("order_service_type", 1);
        order.addProperty("order_price", 50);
        // The handler for the convert endpoint blocks on this latch for up to 10 seconds, which
        // keeps the complaint request unanswered while the dialog is closed.
        CountDownLatch answer = new CountDownLatch(1);
        server.on("/v1/housekeep/workorder/convert", call -> {
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that `await` cleared, then lets the handler answer
                // anyway.
                Thread.currentThread().interrupt();
            }
            // An empty body is what the app receives once the latch is released.
            return "";
        });

        MainActivity main = home.startMain();
        WorkSheetConfirmDialogFragment confirm = confirmPrompt(main);
        // Picks the complaint option first, so that the confirm click submits a complaint instead
        // of a payment.
        confirm.getView().findViewById(R.id.ll_worksheet_dialog_btn_complaint).performClick();
        confirm.getView().findViewById(R.id.btn_worksheet_confirm).performClick();
        // Waits until the request has reached the server. Its answer is still held back by the
        // latch, so the cancel below happens mid-request.
        home.flow.until("complaint sent", () -> server.hits("/v1/housekeep/workorder/convert") > 0);
        confirm.getDialog().cancel();
        home.flow.settle();
        assertFalse(confirm.isAdded());

        // Only now does the held request get its answer, so the callback arrives after the
        // fragment is gone; the final check is that this does not finish main.
        answer.countDown();
        home.flow.settle();
        assertFalse(main.isFinishing());
    }

    @Test
    public void aHousekeeperAdOnTheHomePageAsksItsText() {
        // Rewrites the first banner of village 1's home page before the main screen loads it,
        // setting `ad_puttype` to 3 and the link text to "报修".
        JsonObject banner = server.store().find("home_pages", "village_id", 1).getAsJsonArray("banner").get(0).getAsJsonObject();
        banner.addProperty("ad_puttype", 3);
        banner.addProperty("ad_linkurl", "报修");
        MainActivity main = home.startMain();
        ViewPager banners = (ViewPager) main.findViewById(R.id.first_fragment_viewPager);
        // Both conditions are needed. The home data can arrive before the pager has built its
        // child views, and `getChildAt(0)` must not be null.
        home.flow.until("banner shown", () -> ZJHApplication.getInstance().getFirstMainBean() != null && banners.getChildCount() > 0);
        home.flow.settle();

        assertTrue(banners.getChildAt(0).performClick());
        // This one list is fetched once and re-read by the wait below, so the test expects
        // messages added later to show up in it.
        List<EMMessage> messages = EMChatManager.getInstance().getConversation(MyChatActivity.HOUSEKEEPER_ACCOUNT).getAllMessages();
        // Waits for more than one message plus a received message whose text is the keyword reply,
        // "您可以这样报修：".
        home.flow.until("keyword answered", () -> messages.size() > 1 && messages.stream()
                .anyMatch(m -> m.direct == EMMessage.Direct.RECEIVE && "您可以这样报修：".equals(text(m))));
        assertEquals(MainActivity.PAGE_GUANJIA, main.getCurrentPage());
        // the ad's text is asked as the user's query
        assertEquals(EMMessage.Direct.SEND, messages.get(0).direct);
        assertEquals("报修", text(messages.get(0)));
        ListView options = (ListView) main.findViewById(R.id.lv_reply_message_list);
        // The reply's options fill the option list on the main screen; the stub server provides
        // two.
        assertEquals(2, options.getAdapter().getCount());
        // the query, the welcome and the reply each once, in the conversation and on the screen
        assertEquals(3, messages.size());
        home.flow.settle();
        // The chat list is counted only after a settle, so it shows the same three messages as the
        // conversation and no duplicates.
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount());
        // once: showing the page again asks nothing more
        main.switchTab(MainActivity.PAGE_HOME);
        main.switchTab(MainActivity.PAGE_GUANJIA);
        home.flow.settle();
        // After switching away and back, the keyword endpoint must still have been called only
        // once.
        assertEquals(1, server.hits("/v1/homepage/guide/keywordreply"));
    }

    @Test
    public void theHousekeeperScreenShowsItsInputBar() {
        // The host is started with a bare intent and no extras, so this is the page's default
        // housekeeper chat.
        MyChatActivity host = (MyChatActivity) home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), MyChatActivity.class));
        home.flow.settle();
        EditText input = (EditText) host.findViewById(R.id.et_sendmessage);
        assertTrue(input.isShown());
        input.setText("门口灯坏了");
        assertTrue(host.findViewById(R.id.btn_send).performClick());
        home.flow.settle();
        assertEquals("门口灯坏了", text(lastHousekeeperMessage()));
    }

    @Test
    public void aKeywordPageShowsTheReplyAndItsOptions() {
        MyChatActivity host = (MyChatActivity) home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), MyChatActivity.class));
        home.flow.settle();
        // The page is opened on the keyword "报修" for the housekeeper account. The middle argument,
        // 1, is passed as given.
        ChatFragment page = ChatFragment.newInstance(MyChatActivity.HOUSEKEEPER_ACCOUNT, 1, "报修");
        // `commitNow` attaches the fragment synchronously, so the fragment exists as soon as this
        // line returns; the wait below covers the keyword answer that arrives later.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_chat_container, page).commitNow();
        home.flow.until("keyword answered", () -> "您可以这样报修：".equals(text(lastHousekeeperMessage())));

        // The option panel is the container made visible once the reply arrives; the list inside
        // it holds the options.
        View options = page.getView().findViewById(R.id.ll_reply_list_layout);
        ListView list = (ListView) page.getView().findViewById(R.id.lv_reply_message_list);
        assertEquals(View.VISIBLE, options.getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        // an option of type 2 opens its screen and closes the options
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Asserts that the type-2 option started the repair screen; the check after it shows the
        // option panel was hidden by the same click.
        home.flow.started(CreateRepairActivity.class);
        assertEquals(View.GONE, options.getVisibility());

        // an option of type 1 asks its text as the next keyword
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The second option's text is sent as a new keyword, and the test waits for the reply the
        // stub gives to it.
        home.flow.until("option answered", () -> "报修后物业会在两小时内联系您。".equals(text(lastHousekeeperMessage())));
        // Two calls in total: the page's own keyword and the option clicked.
        assertEquals(2, server.hits("/v1/homepage/guide/keywordreply"));
    }
}
