/*
 * Shows one question of an owner survey, either as a free-text box or as a five-face rating, and
 * writes the answer into the Questions object held by the hosting OwnerSurveyActivity. The 1-based
 * question number and a serialized Questions copy arrive as arguments from newInstance;
 * loadQuestion reads that copy only to build the view, while answers go into the activity's shared
 * instance fetched right after it. Picking a rating shows a popup for 1.2 seconds and then calls
 * activity.goToPage(-1), the same call the next-question button makes. On the last question the
 * button asks the activity to validate every page, then either posts the accepted answers as JSON
 * or opens a dialog whose button calls goToPage(0).
 */
package com.elvafen.rh.ui.activity.property;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.Questions;
import com.elvafen.rh.bridge.Questions.QuestionsBean;
import com.elvafen.rh.http.okhttp.callback.StringCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.dialog.SimpleDialogFragment;
import com.elvafen.rh.ui.view.dialog.SubmitSuccessDialog;
import com.elvafen.rh.ui.view.dialog.SurveyDialog;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Listens both to its own buttons through onClick and to the rating group through
 * onCheckedChanged, so both paths share the answered flag and the activity reference.
 */
public class OwnerSurveyFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Argument keys written by newInstance and read back by loadQuestion.
     */
    public static String KEY_INDEX = "index";
    public static String KEY_QUESTION_BEAN = "question_bean";

    private View rootView;

    private int questionIndex;
    private Questions questions;
    private TextView positionText;
    /**
     * Set by a remembered radio check, by non-empty text, by a rating pick or by the next-question
     * button; clearing the text box never resets it.
     */
    private boolean answered = false;
    /**
     * Stays 0 until loadQuestion reads the list; it is compared with questionIndex to tell whether
     * this is the last page, which decides the button text and whether the upload button exists.
     */
    private int totalQuestions;

    private RadioButton veryUnhappyButton;
    private RadioButton unhappyButton;
    private RadioButton normalButton;
    private RadioButton happyButton;
    private RadioButton veryHappyButton;

    private RadioGroup optionGroup;
    private TextView detailText;
    private LinearLayout buttonContainer;
    private TextView questionLabel;

    private Button uploadButton;
    /**
     * Assigned in onActivityCreated; the callbacks that call goToPage test it for null first.
     */
    private OwnerSurveyActivity activity;
    /**
     * Built lazily on the first rating pick and reused for every later pick on this page.
     */
    private SurveyDialog ratingPopup;
    private SubmitSuccessDialog submitSuccessDialog;

    /**
     * The index is 1-based: loadQuestion reads element index - 1 of the question list.
     */
    public static OwnerSurveyFragment newInstance(int index, Questions questions) {
        OwnerSurveyFragment fragment = new OwnerSurveyFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        args.putSerializable(KEY_QUESTION_BEAN, questions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a recreated view hierarchy reuses the same
        // widgets and any radio check they still hold.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.owner_survey_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (OwnerSurveyActivity) getActivity();
        // Views must be bound before loadQuestion writes into them.
        bindViews();
        loadQuestion();
        // The shared Questions instance is fetched only after loadQuestion; nothing in
        // loadQuestion reads it, and only the listeners that fire later write answers into it.
        questions = activity.getQuestions();
    }

    private void bindViews() {
        positionText = (TextView) rootView.findViewById(R.id.survey_fragment_position);
        buttonContainer = (LinearLayout) rootView.findViewById(R.id.ll_container_but);
        questionLabel = (TextView) rootView.findViewById(R.id.question_label);
        optionGroup = (RadioGroup) rootView.findViewById(R.id.survey_fragment_group);
    }

    public boolean isAnswered() {
        return answered;
    }

    /**
     * Builds an icon whose image follows the button state; an id of -1 leaves that state with no
     * image.
     */
    private StateListDrawable createStateDrawable(int normalId, int checkedId) {
        final StateListDrawable stateDrawable = new StateListDrawable();
        final Drawable normalDrawable = normalId == -1 ? null : ContextCompat.getDrawable(getContext(), normalId);
        final Drawable checkedDrawable = checkedId == -1 ? null : ContextCompat.getDrawable(getContext(), checkedId);
        // StateListDrawable uses the first entry that matches, so the selected and checked entries
        // must come before the empty catch-all set, or the normal image would always win.
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, checkedDrawable);
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        stateDrawable.addState(new int[]{}, normalDrawable);
        // setCompoundDrawables draws nothing useful without bounds, so they are set here from the
        // drawables' minimum size.
        stateDrawable.setBounds(0, 0,
                stateDrawable.getMinimumWidth(),
                stateDrawable.getMinimumHeight());
        return stateDrawable;
    }

    private void loadQuestion() {
        final Bundle args = getArguments();
        questionIndex = args.getInt(KEY_INDEX, 0);

        final Questions question = (Questions) args.getSerializable(KEY_QUESTION_BEAN);
        // With no bean or no list the method returns early, leaving totalQuestions at 0 and
        // neither input shown.
        if (question == null) {
            return;
        }

        final List<QuestionsBean> questionsBeans = question.getQuestions();
        if (questionsBeans == null) {
            return;
        }

        totalQuestions = questionsBeans.size();
        // Shows the position as this index over the list size, for example 3 of 10.
        positionText.setText(String.format(getString(R.string.question_total), questionIndex, questionsBeans.size()));
        // 1-based to 0-based: questionIndex 3 reads element 2.
        final QuestionsBean questionsBean = questionsBeans.get(questionIndex - 1);
        // Type 3 takes the text-entry path; any other type gets the five-face rating.
        if (questionsBean.getType() == 3) {
            setupTextQuestion(questionsBean);
        } else {
            detailText = (TextView) rootView.findViewById(R.id.survey_fragment_detail);
            detailText.setText(questionsBean.getContent() == null ? "" : questionsBean.getContent());
            // A check kept on the reused view counts as an answer, so the upload button starts
            // enabled when the page is revisited.
            int checkedId = optionGroup.getCheckedRadioButtonId();
            answered = checkedId != -1 ? true : false;
            setupRatingQuestion();
        }
        questionLabel.setText(questionIndex + "、" + questionsBean.getQuestion_label());
    }

    private void setupTextQuestion(QuestionsBean questionsBean) {
        final EditText editText = (EditText) rootView.findViewById(R.id.survey_fragment_editText);
        final Button descButton = (Button) rootView.findViewById(R.id.survey_fragment_button_upload_2);
        descButton.setOnClickListener(this);
        descButton.setVisibility(View.VISIBLE);
        // totalQuestions was set before this call, so the last page labels the button as upload
        // and every other page as next question.
        if (questionIndex == totalQuestions) {
            descButton.setText(getString(R.string.upload));
        } else {
            descButton.setText(getString(R.string.next_question));
        }
        editText.setHint(questionsBean.getContent() == null ? "" : questionsBean.getContent());
        editText.setVisibility(View.VISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only non-empty text is stored, trimmed, into the shared list; deleting all text
            // keeps the earlier content and the answered flag.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    final List<QuestionsBean> questions2 = questions.getQuestions();
                    // Returns when the list has exactly questionIndex - 1 elements, for example
                    // index 6 against a 5-element list, so the get below is not reached in that
                    // case.
                    if (questions.getQuestions().size() == questionIndex - 1) {
                        return;
                    }
                    questions2.get(questionIndex - 1).setContent(s.toString().trim());
                    answered = true;
                }
            }
        });
    }

    private void setupRatingQuestion() {
        // Only the last question shows the upload button, and its enabled state starts as the
        // answered flag.
        if (questionIndex == totalQuestions) {
            uploadButton = (Button) rootView.findViewById(R.id.survey_fragment_button_upload_1);
            uploadButton.setBackgroundResource(R.drawable.bg_blue_bound_white_selector);
            uploadButton.setOnClickListener(this);
            uploadButton.setVisibility(View.VISIBLE);
            if (answered) {
                uploadButton.setEnabled(true);
            } else {
                uploadButton.setEnabled(false);
            }
        }
        detailText.setVisibility(View.VISIBLE);
        optionGroup.setVisibility(View.VISIBLE);
        buttonContainer.setVisibility(View.VISIBLE);
        detailText.setVisibility(View.VISIBLE);
        final RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.survey_fragment_group);
        // Rating picks arrive in onCheckedChanged, which stores the score and shows the popup.
        radioGroup.setOnCheckedChangeListener(this);

        veryUnhappyButton = (RadioButton) rootView.findViewById(R.id.survey_fragment_button1);
        unhappyButton = (RadioButton) rootView.findViewById(R.id.survey_fragment_button2);
        normalButton = (RadioButton) rootView.findViewById(R.id.survey_fragment_button3);
        happyButton = (RadioButton) rootView.findViewById(R.id.survey_fragment_button4);
        veryHappyButton = (RadioButton) rootView.findViewById(R.id.survey_fragment_button5);
        // Each face gets a plain icon and a selected icon as its top drawable.
        veryUnhappyButton.setCompoundDrawables(null, createStateDrawable(R.drawable.icon_veryunhappy, R.drawable.icon_veryunhappy_selected),
                null, null);
        unhappyButton.setCompoundDrawables(null, createStateDrawable(R.drawable.icon_unhappy, R.drawable.icon_unhappy_selected),
                null, null);
        normalButton.setCompoundDrawables(null, createStateDrawable(R.drawable.icon_normal, R.drawable.icon_normal_selected),
                null, null);
        happyButton.setCompoundDrawables(null, createStateDrawable(R.drawable.icon_happy, R.drawable.icon_happy_selected),
                null, null);
        veryHappyButton.setCompoundDrawables(null, createStateDrawable(R.drawable.icon_veryhappy, R.drawable.icon_veryhappy_selected),
                null, null);
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, int checkedId) {
        // The group's y position is handed to the popup along with the x of the chosen face.
        final float y = optionGroup.getY();
        if (ratingPopup == null) {
            final WindowManager wm = getActivity().getWindowManager();
            final Display display = wm.getDefaultDisplay();
            final DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // The popup height is half the screen height minus 100 dp; on a 1920 px tall screen
            // where 100 dp is 300 px that gives 960 - 300 = 660.
            final int height = metrics.heightPixels / 2;
            ratingPopup = new SurveyDialog(getContext(), height - DensityUtils.dp2px(getActivity(), 100f), normalButton.getX());
            ratingPopup.setCanceledOnTouchOutside(false);
            ratingPopup.setCancelable(false);
        }
        // Any pick counts as an answer and unlocks the upload button, which exists only on the
        // last page.
        answered = true;
        if (uploadButton != null) {
            uploadButton.setEnabled(true);
        }
        switch (checkedId) {
            case R.id.survey_fragment_button1:
                showRatingPopup("很不满意", R.drawable.icon_veryunhappy, veryUnhappyButton.getX(), y);
                // Scores run from 1 for very unhappy to 5 for very happy and are stored as strings
                // in the question's content.
                questions.getQuestions().get(questionIndex - 1).setContent(String.valueOf(1));
                break;
            case R.id.survey_fragment_button2:
                showRatingPopup("不满意", R.drawable.icon_unhappy, unhappyButton.getX(), y);
                questions.getQuestions().get(questionIndex - 1).setContent(String.valueOf(2));
                break;
            case R.id.survey_fragment_button3:
                showRatingPopup("一般", R.drawable.icon_normal, normalButton.getX(), y);
                questions.getQuestions().get(questionIndex - 1).setContent(String.valueOf(3));
                break;
            case R.id.survey_fragment_button4:
                showRatingPopup("满意", R.drawable.icon_happy, happyButton.getX(), y);
                questions.getQuestions().get(questionIndex - 1).setContent(String.valueOf(4));
                break;
            case R.id.survey_fragment_button5:
                showRatingPopup("很满意", R.drawable.icon_veryhappy, veryHappyButton.getX(), y);
                questions.getQuestions().get(questionIndex - 1).setContent(String.valueOf(5));
                break;
        }
    }

    private void showRatingPopup(String content, int icon, float x, float y) {
        // While the popup is still showing, a new pick only stores its score and does not show the
        // popup again or queue another page change.
        if (ratingPopup == null || ratingPopup.isShowing()) {
            return;
        }
        ratingPopup.showSurvey(content, icon, x, y);
        ratingPopup.show();
        // After 1200 ms the popup is closed and the activity is asked to change page, so a rating
        // pick moves on by itself.
        optionGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                ratingPopup.dismiss();
                if (activity != null) {
                    activity.goToPage(-1);
                }
            }
        }, 1200);
    }

    @Override
    public void onClick(View v) {
        if (activity == null) {
            return;
        }
        // On any page but the last the button marks the page as answered even if the text is
        // empty, then moves on.
        if (questionIndex != totalQuestions) {
            answered = true;
            activity.goToPage(-1);
        } else {
            // 点击提交，检测是否全部回答完毕
            boolean allAnswered = activity.validateAll();
            if (allAnswered) {
                // 提交问卷
                submitSurvey();
            } else {
                // 未做完，确认用户要提交还是去做题
                ((SimpleDialogFragment) SimpleDialogFragment.builder(this.getContext(), this.getFragmentManager())
                        .setTitle(this.getString(R.string.you_have_some_questions_donot_choosed))
                        .setMessage(null)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .setPositiveButton(null)
                        .setNegativeButton(this.getString(R.string.cacel_choose))
                        .show()).setListener(new ISimpleDialogListener() {
                    @Override
                    public void onPositiveClick(int requestCode) {

                    }

                    @Override
                    public void onNegativeClick(int requestCode) {
                        // The only button in the incomplete-survey dialog sends the user to page
                        // 0.
                        activity.goToPage(0);
                    }
                });
            }
        }
    }

    private void submitSurvey() {
        // With no network only a toast is shown and nothing is sent.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), R.string.network_unavailable);
        } else {
            showLoadingDialog();
            final List<QuestionsBean> questionsBeans = this.questions.getQuestions();
            // Only answers that validatePage accepts are sent; the shared question list is
            // restored once the JSON is built.
            final List<QuestionsBean> tempQuestions = new ArrayList<>();
            // i is the 0-based page index handed to validatePage; a question is sent only when
            // that page validates.
            for (int i = 0; i < questionsBeans.size(); i++) {
                final QuestionsBean questionsBean = questionsBeans.get(i);
                if (activity.validatePage(i)) {
                    tempQuestions.add(questionsBean);
                }
            }
            // The shared list is swapped for the filtered list just long enough for Gson to
            // serialize it, then put back so every page still holds its answers.
            this.questions.setQuestions(tempQuestions);
            final String s = new Gson().toJson(questions);
            this.questions.setQuestions(questionsBeans);
            Logger.logError("ZZJ", "s====" + s);
            PortBusinessApi.getInstance().submitQuestionnaire(s, new StringCallback() {

                @Override
                public void onError(Request request, Exception e) {
                    // getContext is null once the fragment is detached, and then the callback does
                    // nothing.
                    if (getContext() == null) {
                        return;
                    }
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(String response) {
                    if (getContext() == null) {
                        return;
                    }
                    dismissLoadingDialog();
                    // The success dialog is created once and reused if a later submit succeeds
                    // again.
                    if (submitSuccessDialog == null) {
                        submitSuccessDialog = SubmitSuccessDialog.newInstance();
                        submitSuccessDialog.setListener(new SubmitSuccessDialog.OnEscClickListener() {
                            @Override
                            public void onEscClicked() {
                                // Closing the success dialog finishes the whole survey activity.
                                getActivity().finish();
                            }
                        });
                    }
                    submitSuccessDialog.show(getChildFragmentManager(), "SubmitSuccessDialog");
                }

            });
        }
    }

}
