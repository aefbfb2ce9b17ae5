/*
 * Fragment where the user picks one of their houses, a visit date and a visitor count, applies for
 * a pass, then sees the returned QR code image and can send it by SMS or share it to WeChat.
 * initViews wires the click handlers and a text watcher that keeps the count field to positive
 * integers, and initData fills the house dropdown from VillageCottageService and preselects the
 * first entry. submitApply reads the three views, validateApply checks them, buildApplyParams
 * builds the request, and onApplyResult shows the QR image, refreshes the fragment tagged
 * "pass_history" and disables the submit button. The date picker listener sets invalidVisitDate,
 * which validation reads. onAttach registers a touch listener with the hosting
 * VisitorsApplyActivity, and the WeChat share also casts to that activity, so the fragment must be
 * hosted there.
 */
package com.elvafen.rh.ui.activity.property;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.ApplyPassResult;
import com.elvafen.rh.bridge.CottageBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.module.business.share.ShareDispatcher;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.view.spannerpopwindow.AbstractSpinerAdapter;
import com.elvafen.rh.ui.view.spannerpopwindow.SpinerPopWindow;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mirko.android.datetimepicker.date.DatePickerDialog;

import okhttp3.Request;

@SuppressLint("InflateParams")
public class PassApplyFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; rootView is kept because initViews finds every view through
		// it, so this must run before onActivityCreated.
		rootView = inflater.inflate(R.layout.fragment_pass_apply, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 进行初始化
		initViews();
		// Runs after initViews because it writes the default date and house into views that
		// initViews looks up.
		initData();
	}

	private View rootView;
	private TextView addressText;// 地址
	private TextView visitTimeText;// 拜访时间
	private EditText visitorNumberEdit;// 访客人数
	private LinearLayout qrCodeLayout;// 二维码布局
	private ImageView qrCodeImage;// 二维码
	private Button uploadButton;

	/**
	 * Shown while the typed count is above 250 and hidden otherwise.
	 */
	private TextView warningText;// 数量提示

	private void initViews() {
		addressText = (TextView) rootView.findViewById(R.id.tv_owner_address);
		visitTimeText = (TextView) rootView.findViewById(R.id.tv_visit_time);
		visitorNumberEdit = (EditText) rootView
				.findViewById(R.id.tv_visitor_number);
		uploadButton = (Button) rootView
				.findViewById(R.id.btn_apply_visit_upload);

		qrCodeLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_qr_code_layout);
		qrCodeImage = (ImageView) rootView.findViewById(R.id.iv_qr_code_image);

		// The SMS and WeChat buttons are kept only as locals; their clicks reach onClick, which
		// dispatches on the view id.
		Button btnSmsSend = (Button) rootView.findViewById(R.id.btn_send_by_sms);
        Button btnShareWechat = (Button) rootView.findViewById(R.id.btn_send_by_weichat);
        
        warningText = (TextView) rootView.findViewById(R.id.tv_warning);
        

		addressText.setOnClickListener(this);
		visitTimeText.setOnClickListener(this);
		// Clicks on the count field also reach onClick, where no case matches and the default
		// branch does nothing.
		visitorNumberEdit.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		btnSmsSend.setOnClickListener(this);
        btnShareWechat.setOnClickListener(this);

		// 判断输入框填入的值是否符合原则
		visitorNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Accepts only positive integers with no leading zero: "12" passes, while "0" or
				// "012" fail and clear the field.
				Pattern p = Pattern.compile("^[1-9]\\d*$");
				// Empty text returns early without touching the warning or visitorCount, so
				// visitorCount keeps the last valid value.
				if (TextUtils.isEmpty(s.toString()))
					return;
				// The watcher is removed while setText runs; otherwise setText would call
				// afterTextChanged again and recurse.
				visitorNumberEdit.removeTextChangedListener(this);
				if (p.matcher(s.toString()).matches()) {
					visitorNumberEdit.setText(s);
					// setText moves the cursor to the start, so it is put back at the end.
					visitorNumberEdit.setSelection(s.length());
					visitorCount = Integer.parseInt(s.toString());
					// The same 250 limit that validateApply enforces: 251 turns the text red and
					// shows the warning, while 250 does not.
					if(visitorCount > 250){
					    visitorNumberEdit.setTextColor(getResources().getColor(R.color.red_text));
					    warningText.setVisibility(View.VISIBLE);
					}else{
					    visitorNumberEdit.setTextColor(getResources().getColor(R.color.text_color5));
					    warningText.setVisibility(View.GONE);
					}
				} else {
					visitorNumberEdit.setText("");
				}
				visitorNumberEdit.addTextChangedListener(this);
			}
		});
	}

	private void initData() {
	    // Defaults to today in yyyy-MM-dd, the same shape the date picker writes.
	    visitTimeText.setText(DateUtils2.format2(System.currentTimeMillis(),
                "yyyy-MM-dd"));
		cottagePopWindow = new SpinerPopWindow(getActivity());
		cottageAdapter = new CottageAdapter(getActivity());
		cottagePopWindow.setAdapter(cottageAdapter);
		cottagePopWindow
				.setItemListener(new AbstractSpinerAdapter.OnItemSelectListener() {

					@Override
					public void onItemClick(int pos) {
						selectCottage(pos);
					}
				});
		// the user's houses to choose from, the first one chosen
		List<CottageBean> beans = VillageCottageService.getInstance().getCottages();
		if (beans != null) {
			for (CottageBean bean : beans) {
				SelectCottageActivity.CottageVo vo = new SelectCottageActivity.CottageVo();
				vo.setRoomId(bean.getRoom_id());
				vo.setVillageId(bean.getVillageID());
				// Name and address are joined with no separator; this text is shown in addressText
				// and later sent as "position".
				vo.setName(bean.getName() + bean.getAddress());
				cottages.add(vo);
			}
			// If the service returns null the list stays empty and selectedCottage stays null, so
			// submitting stops at the address prompt.
			cottageAdapter.refreshData(cottages, 0);
			selectCottage(0);
		}
	}

	private void selectCottage(int position) {
		// The bounds check keeps an out-of-range pick (or an empty house list) from throwing.
		if (position >= 0 && position <= cottages.size() - 1) {
			// The chosen entry supplies the village and room ids that submitApply sends.
			selectedCottage = cottages.get(position);
			addressText.setText(selectedCottage.getName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_owner_address:
			handleCottagePopClick();
			break;
		case R.id.tv_visit_time:
			handleDatePopClick();
			break;
		case R.id.btn_apply_visit_upload:
			submitApply();
			break;
		case R.id.btn_send_by_sms:
			String message = qrCode;
			sendSms(message);
			break;
        case R.id.btn_send_by_weichat:
            shareWechat();
            break;

		default:
			break;
		}
	}

	private List<SelectCottageActivity.CottageVo> cottages = new ArrayList<>();
	private SpinerPopWindow cottagePopWindow;
	private AbstractSpinerAdapter<SelectCottageActivity.CottageVo> cottageAdapter;
	private SelectCottageActivity.CottageVo selectedCottage = null;

	private void handleCottagePopClick() {
		// Matches the popup width to the address field so the dropdown lines up under it.
		cottagePopWindow.setWidth(addressText.getWidth());
		cottagePopWindow.showAsDropDown(addressText);
	}

	/**
	 * Captured when the fragment is constructed; it only supplies the date the picker opens on.
	 */
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Set by the date listener and read by validateApply; it stays false until a past date is
	 * picked.
	 */
	private boolean invalidVisitDate = false;

	private void handleDatePopClick() {
		// The isAdded check keeps a second tap from showing the same dialog instance twice.
		if (!datePickerDialog.isAdded()) {
			datePickerDialog.show(getActivity().getFragmentManager(), "TAG");
		}
	}

	/**
	 * Created once during field initialization, before any view exists; the listener touches
	 * visitTimeText only when a date is chosen.
	 */
	final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
			new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePickerDialog datePickerDialog,
						int year, int month, int day) {
					Calendar now = Calendar.getInstance();
					int nowYear = now.get(Calendar.YEAR);
					int nowMonth = now.get(Calendar.MONTH);
					int nowDay = now.get(Calendar.DAY_OF_MONTH);
					// Today counts as valid because isDateAfter compares the day with >=.
					if (isDateAfter(year, nowYear, month, nowMonth, day, nowDay)) {
						invalidVisitDate = false;
						// The picker's month is zero-based, hence the +1; month 0 and day 7 become
						// "01" and "07".
						visitTimeText.setText(formatTwoDigits(year) + "-"
								+ formatTwoDigits(month + 1) + "-"
								+ formatTwoDigits(day));
						visitTimeText.setTextColor(getResources().getColor(
								R.color.text_color5));
					} else {
						// A past date puts a red prompt in the field; validation then stops on
						// this flag rather than on the text.
						invalidVisitDate = true;
						visitTimeText
								.setText(R.string.please_select_correct_visit_date);
						visitTimeText
								.setTextColor(getResources().getColor(
										R.color.red_text));
					}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
			calendar.get(Calendar.DAY_OF_MONTH));

	/**
	 * Pads values below 10 with a leading zero: 3 gives "03" and 12 gives "12".
	 */
	private static String formatTwoDigits(int i) {
		if (i >= 10)
			return String.valueOf(i);
		return "0" + String.valueOf(i);
	}

	/**
	 * Updated only by the text watcher; submitApply parses the field again instead of reading this
	 * value.
	 */
	private int visitorCount;// 拜访人数

	/**
	 * Adds no behaviour of its own; it only fixes AbstractSpinerAdapter's item type to CottageVo.
	 */
	public class CottageAdapter extends AbstractSpinerAdapter<SelectCottageActivity.CottageVo>{

		public CottageAdapter(Context itemContext) {
			super(itemContext);
		}

	}

	/**
	 * Both fields stay null until a successful application; onApplyResult sets them, and the SMS
	 * and WeChat actions read them.
	 */
	private ApplyPassResult applyResult;
	private String qrCode;

	private void submitApply() {

		// The ids stay null when no house is selected, which validateApply turns into the address
		// prompt.
		Long villageId = null, roomId = null;

		SelectCottageActivity.CottageVo cottage = selectedCottage;
		if (cottage != null) {
			villageId = cottage.getVillageId();
			roomId = selectedCottage.getRoomId();
		}
		String position = addressText.getText().toString().trim();
		String passTime = visitTimeText.getText().toString().trim();
		String nums = visitorNumberEdit.getText().toString().trim();
		// An empty count field yields 0, which validation rejects.
		int number = 0;
		if (!TextUtils.isEmpty(nums)) {
			number = Integer.parseInt(nums);
		}

		if (!validateApply(villageId, roomId, position, passTime, number)) {
			return;
		}

		// The loading dialog appears only after validation passes; both callbacks dismiss it.
		showLoadingDialog();

		Map<String, Object> params = buildApplyParams(villageId, roomId,
				position, passTime, number);
		PortBusinessApi.getInstance().applyPass(params, null,
				new BusinessCallback<ApplyPassResult>() {
			          @Override
			          public void onSuccess(ApplyPassResult obj) {
				          ApplyPassResult result = obj;
				          onApplyResult(result);
			          }
					@Override
					public void onError(Request request, ResponseException e) {
						// The reply can arrive after the fragment has left its activity, so the
						// dialog is not touched then.
						if (getActivity() == null)
							return;
						// On error only the dialog is closed; the submit button stays enabled, so
						// the user can try again.
						dismissLoadingDialog();
					}
				});
	}
	
	private void onApplyResult(ApplyPassResult result) {
	    if (getActivity() == null)
	        return;
	    dismissLoadingDialog();
	    // A null result closes the dialog but leaves the form unchanged.
	    if (result == null) {
	        return;
	    }
	    applyResult = result;
	    // 显示二维码结果界面
	    qrCode = applyResult.getQrcode();
	    qrCodeLayout.setVisibility(View.VISIBLE);
	    // The QR string is used as the image source here, and the same string is the body the SMS
	    // button sends.
	    ImageLoaderUtils.displayImage(qrCode, qrCodeImage);
	    refreshHistory();
	    // Nothing in this fragment re-enables the button, so it allows one successful application
	    // per instance.
	    uploadButton.setEnabled(false);
	}
	
	/**
	 * On ACTION_DOWN, compares the raw touch point with the count field's global visible rect and
	 * hides the keyboard when the touch lands outside it.
	 */
	VisitorsApplyActivity.TouchListener touchListener = new VisitorsApplyActivity.TouchListener() {

        @Override
        public boolean handleTouch(MotionEvent ev) {
            Rect rect = new Rect();
            visitorNumberEdit.getGlobalVisibleRect(rect);
            float x = ev.getRawX();
            float y = ev.getRawY();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // 不在输入框的区域
                if (!rect.contains((int) x, (int) y)) {
                    KeyboardUtils.hideSoftInput(getActivity(), visitorNumberEdit);
                }
            }
            return true;
        }
    };

	/**
	 * The ids are added only when non-null, and userID only when login info and its id exist; type
	 * is always 1, as in the history query.
	 */
	private Map<String, Object> buildApplyParams(Long villageId, Long roomId,
			String position, String passTime, int nums) {
		Map<String, Object> params = new HashMap<>();
		if (villageId != null)
			params.put("villageID", villageId);
		if (roomId != null)
			params.put("cottageID", roomId);
		params.put("position", position);
		params.put("passTime", passTime);
		params.put("nums", nums);

        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        if (loginInfo != null) {
            Long userId = loginInfo.getUserID();
            if (userId != null) {
                params.put("userID", userId);
            }
        }
		params.put("type", 1);

		return params;
	}

	/**
	 * Checks run in order and the first failure shows one toast; for example, a valid address and
	 * date with a count of 0 give the visitor-number prompt.
	 */
	private boolean validateApply(Long villageId, Long roomId, String position,
			String passTime, int nums) {
		if (villageId == null || roomId == null || position == null) {
			ToastUtils.show(getActivity(), R.string.please_select_address, 1);
			return false;
		}
		if (TextUtils.isEmpty(passTime)) {
			ToastUtils.show(getActivity(), R.string.please_select_visit_date, 1);
			return false;
		}
		if (invalidVisitDate) {
			ToastUtils.show(getActivity(),
					R.string.please_select_correct_visit_date, 1);
			return false;
		}
		if (nums <= 0 || nums > 250) {
			ToastUtils.show(getActivity(),
					R.string.please_select_visitor_number, 1);
			return false;
		}
		return true;
	}

	private void refreshHistory() {
		// Looks up the history fragment by the tag "pass_history"; if no fragment has that tag,
		// nothing is refreshed.
		PassHistoryFragment historyFragment = (PassHistoryFragment) getFragmentManager()
				.findFragmentByTag("pass_history");
		if (historyFragment != null)
			historyFragment.refresh();
	}
	
	/**
	 * 通过SMS短信发送带键的内容，需要用户确认发送
	 * @param message 短信发送内容
	 */
	public void sendSms(String message){
		// "smsto:" has no recipient, so the composer opens with the body filled in and the user
		// chooses the number.
		Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", message);
        getActivity().startActivity(intent);
	}
	
    public void shareWechat(){
        ShareDispatcher qqShareDispatcher = new ShareDispatcher(
                (VisitorsApplyActivity) getActivity());
        String desc = applyResult.getVillageName();
        String url = applyResult.getWechat_share_url();
        Log.e("PassApplyFragment", "villageName=" + desc);
        // Without a share URL a toast is shown and nothing is shared.
        if (url == null) {
            ToastUtils.show(getActivity(), "分享图片链接出问题了");
            return;
        }
        // The title is fixed; the description names the village when one is returned and uses
        // fixed text otherwise.
        qqShareDispatcher.shareWebpageToWechat("热河服务", desc != null ? "欢迎光临" + desc + "，这是您的专属通行证" : "欢迎光临!&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;这是您的专属通行证",url);
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registers the single touchListener instance with the host activity each time the
		// fragment attaches.
		if (touchListener != null && getActivity() != null)
			((VisitorsApplyActivity) getActivity())
					.addTouchListener(touchListener);
	}

	/**
	 * Compares year, then zero-based month, then day; it is true for today or a later date. With
	 * the same year and month, day 10 against nowDay 10 gives true and day 9 gives false.
	 */
	private boolean isDateAfter(int year, int nowYear, int month, int nowMonth,
			int day, int nowDay) {
		if (year > nowYear)
			return true;
		if (year == nowYear) {
			if (month > nowMonth)
				return true;
			if (month == nowMonth) {
				if (day >= nowDay)
					return true;
			}
		}
		return false;
	}

}
