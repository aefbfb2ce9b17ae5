/*
 * Walks a resident through a questionnaire against a stub API server. The test opens the survey
 * list, picks a questionnaire and answers its pager of question fragments one page at a time, then
 * submits. It reads the saved answers back from the server's store and checks that the list no
 * longer offers that questionnaire. A second test skips the ratings and expects a warning and no
 * request. page() finds a question's fragment by its index argument, so tests can reach any page
 * whatever the pager shows.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logInToVillageOne;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionSurveyActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own stub server as the API base, and tearDown stops it. The login to
        // village one gives the list something to offer.
        server = StubServer.start().useAsApiBase();
        logInToVillageOne();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private OwnerSurveyActivity openSurvey() {
        QuestionSurveyActivity list = Robolectric.buildActivity(QuestionSurveyActivity.class).setup().get();
        // Hit counts add up per server; waiting for 1 makes sure the list has loaded before its
        // row is clicked.
        waitForHits(server, "/v1/questionnaire/question", 1);
        HouseTestSupport.clickItem((RecyclerView) list.findViewById(R.id.list_question), "物业服务满意度调查");
        OwnerSurveyActivity survey = HouseTestSupport.next(list, OwnerSurveyActivity.class);
        waitForHits(server, "/v1/questionnaire/question/questions", 1);
        return survey;
    }

    /** Each question is answered on its page; the last page sends the answers and they are kept. */
    @Test
    public void aQuestionnaireIsAnsweredAndSubmitted() {
        OwnerSurveyActivity survey = openSurvey();
        assertEquals("感谢您抽空填写问卷", ((TextView) survey.findViewById(R.id.tv_survey_welcome)).getText().toString());

        ((RadioGroup) page(survey, 1).getView().findViewById(R.id.survey_fragment_group)).check(R.id.survey_fragment_button5);
        // Choosing a rating on page 1 is the only input. The 1500 ms idle gives the screen time to
        // turn the pager, and the next assertion shows it reached index 1, the second page.
        idle(1500);
        ViewPager pager = (ViewPager) survey.findViewById(R.id.vp_owner_survey);
        assertEquals(1, pager.getCurrentItem());
        ((RadioGroup) page(survey, 2).getView().findViewById(R.id.survey_fragment_group)).check(R.id.survey_fragment_button4);
        idle(1500);
        assertEquals(2, pager.getCurrentItem());

        Fragment last = page(survey, 3);
        ((EditText) last.getView().findViewById(R.id.survey_fragment_editText)).setText("希望增加绿化");
        last.getView().findViewById(R.id.survey_fragment_button_upload_2).performClick();
        waitForHits(server, "/v1/questionnaire/question/submit", 1);

        // The stub store keeps the submission under the questionnaire's qv_id 11. Answers come
        // back in page order: each rating as its button's number (button5 gives "5", button4 gives
        // "4"), then the free text.
        JsonObject answers = server.store().find("questionnaire_answers", "qv_id", "11");
        assertNotNull(answers);
        JsonArray given = answers.getAsJsonArray("questions");
        assertEquals("5", given.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("4", given.get(1).getAsJsonObject().get("content").getAsString());
        assertEquals("希望增加绿化", given.get(2).getAsJsonObject().get("content").getAsString());

        // an answered questionnaire is no longer offered
        QuestionSurveyActivity again = Robolectric.buildActivity(QuestionSurveyActivity.class).setup().get();
        // The count is cumulative for this server, so waiting for 4 waits past the earlier calls
        // for the reopened list's own fetch.
        waitForHits(server, "/v1/questionnaire/question", 4);
        assertEquals("您暂没有需要填写的问卷", ((TextView) again.findViewById(R.id.tv_question_des)).getText().toString());
    }

    /** Sending with a rating left out asks the user first, and nothing is sent. */
    @Test
    public void anUnansweredQuestionStopsTheSubmit() {
        OwnerSurveyActivity survey = openSurvey();
        ((ViewPager) survey.findViewById(R.id.vp_owner_survey)).setCurrentItem(2);
        idle(100);
        Fragment last = page(survey, 3);
        ((EditText) last.getView().findViewById(R.id.survey_fragment_editText)).setText("无");
        last.getView().findViewById(R.id.survey_fragment_button_upload_2).performClick();
        idle(200);
        String shown = HouseTestSupport.texts(HouseTestSupport.dialog(survey).getDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(survey.getString(R.string.you_have_some_questions_donot_choosed)));
        // Zero hits on the submit path shows that the warning stopped the request.
        assertEquals(0, server.hits("/v1/questionnaire/question/submit"));
    }

    /** The page of question n (1-based). */
    private static Fragment page(OwnerSurveyActivity survey, int n) {
        // Fragments attach on the main looper, so a short idle comes first. Matching uses the
        // KEY_INDEX argument and not the pager position, so page n sits at pager index n-1. If no
        // page matches, the test fails with an AssertionError.
        idle(50);
        for (Fragment f : survey.getSupportFragmentManager().getFragments()) {
            if (f instanceof OwnerSurveyFragment && f.getArguments().getInt(OwnerSurveyFragment.KEY_INDEX) == n) {
                return f;
            }
        }
        throw new AssertionError("no page " + n);
    }
}
