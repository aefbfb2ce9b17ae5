/*
 * Tests user feedback while logged in, using the HouseTestSupport helpers and the stub server from
 * LoginFlowTestBase. The form first loads the common question categories. Sending feedback posts
 * it and closes the form, and the list screen then shows it with the reply the server holds. Blank
 * text, even spaces only, is refused by a toast and nothing is posted.
 */
package com.elvafen.rh.ui.activity.report;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.property.HouseTestSupport;
import com.elvafen.rh.ui.activity.register.LoginFlowTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest extends LoginFlowTestBase {

    @Before
    public void setUp() {
        // Logs in against the server started by the base class's @Before, which JUnit runs before
        // this subclass's own.
        logIn("13800000001", "abc12345");
    }

    /** Feedback is sent, then listed with the service desk's reply; common questions are shown. */
    @Test
    public void feedbackIsSentAndListedWithItsReply() {
        SuggestionActivity feedback = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // Waits for the question list request, so the categories are laid out before they are
        // counted.
        waitForHits(server, "/v1/public/feedback/problem_list", 1);
        // the label plus the two seeded categories
        assertEquals(3, ((LinearLayout) feedback.findViewById(R.id.suggestion_linearLayout)).getChildCount());

        ((EditText) feedback.findViewById(R.id.et_suggestion)).setText("楼道灯坏了");
        feedback.findViewById(R.id.btn_upload_suggestion).performClick();
        waitForHits(server, "/v1/public/feedback", 1);
        // The form is finishing once the post has reached the server.
        assertTrue(feedback.isFinishing());

        SuggestionListsActivity lists = Robolectric.buildActivity(SuggestionListsActivity.class).setup().get();
        waitForHits(server, "/v1/public/feedback/reply_list", 1);
        ListView list = ((PullToRefreshListView) lists.findViewById(R.id.suggestion_list)).getRefreshableView();
        String rows = HouseTestSupport.rows(list);
        // rows is the assertion message, so a failure shows what the list held.
        assertTrue(rows, rows.contains("楼道灯坏了") && rows.contains("已收到您的反馈"));
    }

    /** Blank feedback is refused with the app's message and nothing is sent. */
    @Test
    public void blankFeedbackIsRefused() {
        SuggestionActivity feedback = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_suggestion)).setText("   ");
        feedback.findViewById(R.id.btn_upload_suggestion).performClick();
        // A short idle lets any request the click started reach the server before the zero-hit
        // check.
        idle(200);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.hits("/v1/public/feedback"));
    }
}
