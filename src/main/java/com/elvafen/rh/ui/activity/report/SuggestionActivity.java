/*
 * Feedback screen: the user picks a content type with two radio buttons, types text, attaches
 * photos through PhotoSelectView and submits them in one upload. On creation it binds the views,
 * turns two hint texts into tappable links, schedules the soft keyboard, wires listeners, fetches
 * common questions from the server to show as links, and asks for camera permission. Submission
 * calls validateContent first, which stores the trimmed, converted text in the content field that
 * buildSubmitParams then reads, so that order must hold. Photo results arrive in onActivityResult
 * and go into PhotoSelectView; a successful upload may report a card result and closes the screen.
 */
package com.elvafen.rh.ui.activity.report;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.HasGuanJiaBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.SuggestionQuestionBeans;
import com.elvafen.rh.db.dao.MainServiceCardDao;
import com.elvafen.rh.http.UrlBuilder;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.CreateRepairActivity;
import com.elvafen.rh.ui.activity.property.MyChatActivity;
import com.elvafen.rh.ui.view.PhotoSelectView;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.SoftKeyboardAdjuster;
import com.elvafen.rh.utils.ToastUtils;
import com.elvafen.rh.utils.text.TextConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * @classDescription:意见反馈
 */
public class SuggestionActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText suggestionEditText;
	private LinearLayout questionLayout;
	private ScrollView scrollView;
	private String content;
	private PhotoSelectView photoSelectView;
	private TextView spanText;
	private TextView myOrderText;
	private TextView titleCenterText;
	private RadioGroup radioGroup;
	private RadioButton leftRadioButton;
	private RadioButton rightRadioButton;
	/**
	 * Feedback category sent as content_type: 1 when the left radio button is chosen, 2 for the
	 * right one; it starts at 1, the same value the left button sets.
	 */
	private int contentType = 1;

	/**
	 * Extra read from the launching intent; when it is non-empty, a successful submit reports it
	 * to MainServiceCardDao and sets RESULT_OK for the caller.
	 */
	private String openFailedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SoftKeyboardAdjuster is attached only on API 19 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SoftKeyboardAdjuster.attach(this);
		}
		// initViews must run first, because readIntentData, setListeners and the question loader
		// all use the view fields it assigns.
		initViews();
		readIntentData();
		setListeners();
		loadSuggestionQuestions();
		requestCameraPermission();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatTracker.trackPageStart(this, "me_function_help");
	}

	/**
	 * Requests the camera permission at startup only if it is not already granted, using request
	 * code 100.
	 */
	private void requestCameraPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CAMERA}, 100);
		}
	}

	/**
	 * Load commom questions from server
	 */
	private void loadSuggestionQuestions() {
		// Without a network it shows a toast and leaves the question area empty; nothing retries
		// the load later.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.show(this, R.string.please_check_network_connect);
			return;
		}
		showLoadingDialog();
		PortBusinessApi.getInstance().getSuggestionQuestions(new BusinessCallback<List<SuggestionQuestionBeans>>() {
			@Override
			public void onSuccess(List<SuggestionQuestionBeans> suggestionQuestionBeanses) {
				handleResult(suggestionQuestionBeanses);
			}

			public void handleResult(List<SuggestionQuestionBeans> result) {
				// The activity may have closed while the request ran, so it returns before
				// touching the dialog or any views.
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
				// A null list leaves the question area empty, but the loading dialog has already
				// been closed.
				if (result == null) {
					return;
				}
				addQuestionViews(result);
			}

			@Override
			public void onError(Request response, ResponseException exception) {
				// On failure only the loading dialog is closed; no message is shown.
				dismissLoadingDialog();
			}
		});
	}

	private void setListeners() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch sets both buttons explicitly along with contentType, so the two
				// buttons and the field stay in agreement.
				switch (checkedId) {
					case R.id.suggestion_leftButton:
						leftRadioButton.setChecked(true);
						rightRadioButton.setChecked(false);
						contentType = 1;
						break;
					case R.id.suggestion_rightButton:
						leftRadioButton.setChecked(false);
						contentType = 2;
						rightRadioButton.setChecked(true);
						break;
				}
			}
		});
		// Touching the scroll area pulls focus away from the edit text and hides the keyboard;
		// returning false lets the ScrollView still handle the touch and scroll.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				KeyboardUtils.hideSoftInput(SuggestionActivity.this,
						suggestionEditText);
				return false;
			}
		});
	}

	private void initViews() {
		photoSelectView = (PhotoSelectView) findViewById(R.id.suggestion_photo_select);
		questionLayout = (LinearLayout) findViewById(R.id.suggestion_linearLayout);
		suggestionEditText = (EditText) findViewById(R.id.et_suggestion);
		scrollView = (ScrollView) findViewById(R.id.suggestion_scrollView);
		// FOCUS_BEFORE_DESCENDANTS, together with focusable in touch mode below, lets the
		// ScrollView itself take focus, which the touch listener relies on to move focus off the
		// EditText.
		scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.ib_right).setOnClickListener(this);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		findViewById(R.id.btn_upload_suggestion).setOnClickListener(this);
		spanText = (TextView) findViewById(R.id.suggestion_span_text);
		myOrderText = (TextView) findViewById(R.id.suggestion_to_my_order_activity);
		titleCenterText = (TextView) findViewById(R.id.title_center_text);
		DensityUtils.styleTitleText(titleCenterText);
		radioGroup = (RadioGroup) findViewById(R.id.suggestion_radioGroup);
		leftRadioButton = (RadioButton) findViewById(R.id.suggestion_leftButton);
		rightRadioButton = (RadioButton) findViewById(R.id.suggestion_rightButton);
		photoSelectView.setDeleteable(true);
		photoSelectView.setCanSelectGallery(3);
		// Index 0 links the housekeeper phrase inside spanText to the housekeeper chat check;
		// index 1 links the worksheet phrase inside myOrderText to repair creation.
		setClickableSpan(spanText.getText().toString(),getString(R.string.private_house_keeper),0);
		setClickableSpan(myOrderText.getText().toString(),getString(R.string.my_worksheet),1);
	}

	/**
	 * 将第一处匹配的文字设为可点击链接：0 打开管家聊天，1 新建报修
	 */
	private void setClickableSpan(String str, String searchColor, final int i) {
		// searchColor is compiled as a regular expression, and only the first match is linked; if
		// nothing matches, the TextView keeps its plain text.
		SpannableString spannable = new SpannableString(str);
		Pattern p = Pattern.compile(searchColor);
		Matcher m = p.matcher(str);
		if (!m.find()) {
			return;
		}
		String matched = m.group();
		if (TextUtils.isEmpty(matched)) {
			return;
		}
		// indexOf finds the first occurrence of the matched text. For example, a four-character
		// match starting at 6 gives the span 6 to 10, with the end exclusive.
		int start = spannable.toString().indexOf(matched);
		int end = start + matched.length();
		spannable.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// The link is drawn in main blue and underlined, which replaces the default link
				// color.
				ds.setColor(getResources().getColor(R.color.main_blue));
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent();
				// Parameter i picks the tap action: 0 asks the server whether the housekeeper chat
				// is open for the village, and 1 opens repair creation.
				switch (i) {
					case 0:
						checkGuanJiaOpen();
						break;
					case 1:
						// A village id of 0 is treated as no bound property, so a toast asks the
						// user to bind one instead of opening CreateRepairActivity.
						if (ZJHApplication.getInstance().getVillageId() == 0
								&& ZJHApplication.getInstance().getVillageId() == 0) {
							ToastUtils.show(SuggestionActivity.this,
									R.string.to_get_keys_bind_property_first);
						} else {
							intent.setClass(SuggestionActivity.this, CreateRepairActivity.class);
							startActivity(intent);
						}
						break;
					default:
						break;
				}
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The same index picks which TextView gets the span. LinkMovementMethod is what lets the
		// ClickableSpan receive taps, and the highlight color sets the press feedback.
		switch (i) {
			case 0:
				spanText.setHighlightColor(getResources().getColor(R.color.main_blue));
				spanText.setText(spannable);
				spanText.setMovementMethod(LinkMovementMethod.getInstance());
				break;
			case 1:
				myOrderText.setHighlightColor(getResources().getColor(R.color.main_blue));
				myOrderText.setText(spannable);
				myOrderText.setMovementMethod(LinkMovementMethod.getInstance());
				break;
			default:
				break;
		}
	}

	/**
	 * Queries the butler endpoint with the current village id. If the result reports it open, the
	 * chat screen starts and this screen finishes. A null result, a closed flag or an error all
	 * show the same alert, whose buttons take no action.
	 */
	private void checkGuanJiaOpen() {
		PortBusinessApi.getInstance().getButler(ZJHApplication.getInstance().getVillageId(), new BusinessCallback<HasGuanJiaBean>() {
			@Override
			public void onSuccess(HasGuanJiaBean data) {
				handleResult(data);
			}

			public void handleResult(HasGuanJiaBean result) {
				if (result != null && result.isIs_open()) {
					Intent intent = new Intent();
					intent.setClass(SuggestionActivity.this, MyChatActivity.class);
					startActivity(intent);
					finish();
				} else {
					showAlertDialog("当前项目暂未开通此功能", "如有疑问请咨询物业服务中心", new ISimpleDialogListener() {
						@Override
						public void onPositiveClick(int requestCode) {

						}

						@Override
						public void onNegativeClick(int requestCode) {

						}
					});
				}
			}

			@Override
			public void onError(Request response, ResponseException exception) {
				showAlertDialog("当前项目暂未开通此功能", "如有疑问请咨询物业服务中心", new ISimpleDialogListener() {
					@Override
					public void onPositiveClick(int requestCode) {

					}

					@Override
					public void onNegativeClick(int requestCode) {

					}
				});
			}
		});
	}

	private void readIntentData() {
		// The keyboard is shown 500 ms later by a post on the edit text, which gives the view time
		// to be laid out and focused; the intent extra itself is read at once.
		suggestionEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyboardUtils.showSoftInput(SuggestionActivity.this,
						suggestionEditText);
			}
		}, 500);

		openFailedId = getIntent().getStringExtra("open_failed_id");
	}

	/**
	 * Checks run in this order: network, then content validation, then photo collection. The same
	 * photo path list feeds both the params, as imageNums, and the file map.
	 */
	private void submitSuggestion() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.show(getApplicationContext(),
					R.string.network_unavailable);
			return;
		}
		if (!validateContent()) {
			return;
		}
		ArrayList<String> photos = photoSelectView.getImagePathList();
		Map<String, Object> params = buildSubmitParams(photos);
		Map<String, Object> files = UrlBuilder.buildImageFiles(photos);
		showSubmitDialog(R.string.submiting);
		PortBusinessApi api = PortBusinessApi.getInstance();
		api.submitFeedback(params, files, new BusinessCallback<String>() {

			@Override
			public void onSuccess(String data) {
				handleResult(data);
			}

			public void handleResult(String data) {
				// The dialog and toast are touched only if the activity is still alive. On success
				// the screen always finishes, and it returns RESULT_OK only when an open_failed_id
				// was supplied.
				if (isFinishing()) {
					return;
				}
				dismissSubmitDialog();
				ToastUtils.show(getApplicationContext(), R.string.upload_suggestion_ok_we_will, Toast.LENGTH_SHORT);
				if (!TextUtils.isEmpty(openFailedId)) {
					MainServiceCardDao.getInstance().onCardResult(openFailedId);
					setResult(RESULT_OK);
				}
				finish();
			}

			@Override
			public void onError(Request response, ResponseException exception) {
				// On failure the dialog closes and the screen stays open with the typed text
				// intact, so the user can submit again.
				if (isFinishing()) {
					return;
				}
				dismissSubmitDialog();
			}

		});
	}

	/**
	 * Reads the content field set by validateContent, so it must run after that method. The keys
	 * contacts, userID and village_id are added only when the login info and its account are
	 * non-null; the other keys are always sent, and version is the app version name prefixed with
	 * v.
	 */
	private Map<String, Object> buildSubmitParams(List<String> imgPathList) {
		LoginJsonBean userInfo = ZJHApplication.getInstance().getLoginInfo();
		Map<String, Object> params = new HashMap<>();
		params.put("content", content);
		params.put("content_type", contentType);
		if (userInfo != null && userInfo.getAccount() != null) {
			params.put("contacts", userInfo.getAccount());
			params.put("userID", userInfo.getUserID());
			params.put("village_id", ZJHApplication.getInstance().getVillageId());
		}
		params.put("source", "android");
		params.put("type", 1);
		params.put("version", "v" + DensityUtils.getVersionName(getApplicationContext()));
		params.put("ipaddress", "127.0.0.1");
		params.put("imageNums", imgPathList.size());
		return params;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatTracker.trackPageEnd(this, "me_function_help");
		KeyboardUtils.hideSoftInput(SuggestionActivity.this,
				suggestionEditText);
	}

	private boolean validateContent() {
		// Stores the trimmed text in the content field as a side effect. Whitespace-only input
		// becomes empty and is rejected with a toast; non-empty text then passes through
		// TextConverter before upload.
		content = suggestionEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(this, R.string.suggestion_not_allow_empty,
					Toast.LENGTH_SHORT);
			return false;
		}
		content = TextConverter.convert(content);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 34121 adds the single capture path that PhotoSelectView recorded. Code 34658 adds
		// each path from the multi-select result list. Code 5 replaces the whole image list with
		// the edit_result list. A non-OK result leaves the images unchanged, and any other code
		// goes to the base class.
		switch (requestCode) {
			case 34121:
				if (resultCode != RESULT_OK) {
					return;
				}
				photoSelectView.addImage(photoSelectView.getCapturePath());
				break;
			case 34658:
				if (resultCode != RESULT_OK) {
					return;
				}
				if (data == null) {
					return;
				}

				ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES);
				if (list != null) {
					for (String url : list) {
						photoSelectView.addImage(url);
					}
				}
				break;
			case 5:
				if (resultCode != RESULT_OK) {
					return;
				}
				ArrayList<String> list2 = (ArrayList<String>) data.getSerializableExtra("edit_result");
				photoSelectView.resetImages(list2);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * 出现常见问题
	 *
	 * @param questions
	 */
	private void addQuestionViews(List<SuggestionQuestionBeans> questions) {
		// Builds one underlined blue TextView per question, each with a 15dp top margin, and
		// appends it to questionLayout; tapping one opens CommonQuestionsActivity with that
		// question bean. A null entry ends the loop, so entries after it are not shown.
		int size = questions.size();
		for (int i = 0; i < size; i++) {
			final SuggestionQuestionBeans question = questions.get(i);
			if (question == null) {
				return;
			}
			TextView q = new TextView(this);
			q.setText(question.getMenu_name() == null ? "" : question.getMenu_name());
			q.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.text_small_circle, null), null, null, null);
			q.setCompoundDrawablePadding(DensityUtils.dip2px(this, 6));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, DensityUtils.dip2px(this, 15), 0, 0);
			q.setLayoutParams(lp);
			q.setTextSize(15);
			q.setTextColor(getResources().getColor(R.color.main_blue));
			q.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			q.getPaint().setAntiAlias(true);
			q.setClickable(true);
			questionLayout.addView(q);
			q.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转到常见问题列表
					Intent intent = new Intent(getBaseContext(), CommonQuestionsActivity.class);
					intent.putExtra(CommonQuestionsActivity.EXTRA_BEANS, question);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// After the default back handling finishes this activity, MainActivity is started, so
		// leaving through the back key or ib_back lands on the main screen.
		super.onBackPressed();
		// 返回后打开主页
		startActivity(new Intent(this, MainActivity.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back:
				onBackPressed();
				break;
			case R.id.btn_upload_suggestion:
				submitSuggestion();
				break;
			// ib_right opens the list of feedback the user has already sent.
			case R.id.ib_right:
				startActivity(new Intent(getApplicationContext(), SuggestionListsActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_suggestion;
	}

}
