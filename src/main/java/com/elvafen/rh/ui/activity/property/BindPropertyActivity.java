/*
 * Links the logged-in user to a property room. It fills city, village and room from the intent,
 * asks the server what identity the user already holds there, and posts a binding request.
 * loadIntentData tries a property bean, then an authorization link, then a house list, then a
 * result Bundle, and the first that applies sets cityId, villageId and roomId. Those ids, together
 * with userIdentity, roomType, hasBoundUser and authorized, are shared state. Later steps read
 * them to pick the layout, the endpoint and the request parameters. An optional business photo is
 * uploaded first, and success either loads the next house, shows a prompt or leaves through
 * exitActivity or navigateAfterBind.
 */
package com.elvafen.rh.ui.activity.property;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.AuthorizeisExitBean;
import com.elvafen.rh.bridge.CityVillageVo;
import com.elvafen.rh.bridge.CompanyVo;
import com.elvafen.rh.bridge.HouseCustListBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.bridge.PropertyVerifyBean;
import com.elvafen.rh.bridge.UploadImageBean;
import com.elvafen.rh.bridge.UrlAuthorize;
import com.elvafen.rh.bridge.UserHouseBean;
import com.elvafen.rh.http.UrlBuilder;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.setting.ModifyActivity;
import com.elvafen.rh.ui.activity.user.SelectCityActivity;
import com.elvafen.rh.ui.activity.user.SelectVillageActivity;
import com.elvafen.rh.ui.activity.user.ShowImageActivity;
import com.elvafen.rh.ui.view.CommonDialog;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragment;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;
import com.elvafen.rh.ui.view.dialog.SelectDialog;
import com.elvafen.rh.utils.ImageLoaderUtils.Scheme;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.BitmapUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.ScreenUtils2;
import com.elvafen.rh.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirko.android.datetimepicker.date.DatePickerDialog;

import okhttp3.Request;

public class BindPropertyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Null until an intent source or a picker result sets them. openVillagePicker and
	 * openUnitPicker treat a null or 0 city or village id as not chosen. roomId is sent to the
	 * server under the company_id key.
	 */
	private Long cityId;
	private Long villageId;
	private Long roomId;

	/**
	 * Set from the editor results (request codes 7 and 6); jobTitle is also taken from the duty
	 * field at submit. Empty values are left out of requests, and when roomType is 3 they bring up
	 * the complete-department prompt.
	 */
	private String jobTitle;
	private String department;

	/**
	 * Text shown in the address row: village name plus position for a house entry, or the address
	 * taken straight from a link, a cottage or a company result.
	 */
	private String fullAddress = "";
	/**
	 * Sent as user_identity. The radio group sets 1, 2 or 3, a roomType of 3 forces 6, and house
	 * or server data may set 0, 4, 5 or 6.
	 */
	private int userIdentity;
	/**
	 * A non-empty list changes exit routing, adds is_zhenjia=1 to the request and turns on the
	 * next-house flow after a successful bind.
	 */
	private List<UserHouseBean> userHouses;
	private Long userId;

	private RelativeLayout nameLayout;
	private RelativeLayout villageLayout;
	private RelativeLayout cityLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout rolesLayout;
	private RelativeLayout houseCustLayout;
	private LinearLayout optionLayout;
	private TextView cityText;
	private TextView villageText;
	private TextView villageClerkText;
	private TextView addressText;
	private TextView clerkText;
	private TextView branchText;
	private TextView ownerNameText;
	private TextView identityDesText;
	private Button saveButton;
	private RelativeLayout bindBranchLayout;
	private RelativeLayout bindClerkLayout;
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;
	private TextView startTimeText;
	private TextView endTimeText;
	private RadioButton ownerRadio;
	private RadioButton familyMemberRadio;
	private RadioButton renterRadio;
	private RadioGroup ownerOrRenterGroup;
	/**
	 * Tapping it runs exitActivity, the same path as the back button.
	 */
	private LinearLayout successToastLayout;
	private LinearLayout rentTimeLayout;
	//身份认证进入
	private boolean fromIdentityAuth = false;
	//切换房产进入
	private boolean fromSwitchProperty = false;
	//通过链接进入
	private boolean fromAuthorizeLink = false;
	//已弹窗退出
	private boolean exitFromDialog = false;

	/**
	 * Source of the user id, the fallback real name, and the account that is sent as owner mobile.
	 */
	private LoginJsonBean userLoginBean;
	private PropertyBean propertyBean;

	/**
	 * Endpoint chosen by each submit path just before it calls postBinding. postBinding only reads
	 * this field, so every caller must assign it first.
	 */
	private String requestUrl;
	/**
	 * True once the room's identity is known to be something other than 0 or 4. It makes
	 * checkAndSubmit send the account as owner mobile, and it makes success exit at once instead
	 * of showing a prompt.
	 */
	private boolean hasBoundUser;
	/**
	 * Choices for the customer dialog and the entry the user picked. Once one is picked,
	 * postBinding adds its cid to every binding request.
	 */
	private List<HouseCustListBean.HouseCustBean> houseCustList;
	private HouseCustListBean.HouseCustBean selectedHouseCust;
	/**
	 * Authorization from the intent. When its room id equals roomId, submitBindingRequest switches
	 * to the QR-code endpoint and sends its qrcode string instead of an owner mobile.
	 */
	private UrlAuthorize authorizeBean;

	@BindView(R.id.img_business)
	ImageView imgBusiness;
	@BindView(R.id.edit_name)
	EditText editName;
	@BindView(R.id.edit_duty)
	EditText editDuty;
	@BindView(R.id.edit_email)
	EditText editEmail;
	/**
	 * Target file for the camera. It is saved in onSaveInstanceState and restored in onCreate so
	 * that request code 9 can still find the file if the activity is recreated while the camera is
	 * open.
	 */
	private String photoPath;
	/**
	 * Server URL returned by uploadBusinessPhoto; it is sent as photo only once an upload has
	 * succeeded.
	 */
	private String photoUrl;
	private TextView houseCustText;
	/**
	 * Houses still to bind, read from the size extra. In onBindSuccess, 1 goes to the main page
	 * and 2 or more shows the next-house dialog, which decrements this after switching.
	 */
	private int houseCount;
	/**
	 * A value of 3 gives the manager layout and identity 6 in applyRoomType and
	 * applyNameForBinding. It also makes submitBindingRequest require both department and job
	 * title.
	 */
	private int roomType;
	/**
	 * Set by loadAuthorizeStatus: true when isexist is non-zero, false on zero or on error. It
	 * chooses the description text, intercepts taps on the owner radio, and picks the success
	 * message for identities 2 and 3.
	 */
	private boolean authorized = false;

	/**
	 * Posts the photo preview 500 ms after a gallery or crop result.
	 */
	private static Handler mainHandler = new Handler();
	private String cityName = "";
	private String villageName = "";

	/**
	 * Rent period from the two date pickers, with months stored 1-based. postBinding sends both
	 * dates only when startYear is above 0, that is, once a start date has been picked.
	 */
	int startYear, startMonth, startDay, endYear, endMonth, endDay;

	@Override
	protected void initTitle() {
		super.initTitle();
		// The title back action goes through exitActivity, so it routes exactly like the system
		// back button.
		this.mTitleBuilder.addTitleRes(R.string.cottage_authentication, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});
	}


	@Override
	public void onBackPressed() {
		// Back never just pops this screen; it always runs exitActivity's routing.
		exitActivity();
	}

	/**
	 * Decides where leaving goes. Unless exitFromDialog is set, a non-empty house list plus the
	 * property_certify extra calls finish early, yet the method carries on. Identity-auth or
	 * from_settingpwd entries then open MainActivity on the mine page. An action extra returns the
	 * incoming intent as RESULT_OK. A non-empty house list opens MainActivity. finish() only marks
	 * the activity as finishing, so later statements in the same pass still run.
	 */
	public void exitActivity() {
		if(!exitFromDialog){
			if ((userHouses != null && userHouses.size() != 0) && getIntent().getBooleanExtra("property_certify", false)) {
				finish();
			}
		}
		ZJHApplication.getInstance().finishSelectionActivities(true);
		if (fromIdentityAuth || (getIntent() != null && getIntent().getBooleanExtra("from_settingpwd", false))) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("from_where", "IdentityAuthenticationActivity");
			intent.putExtra("show_page_index", MainActivity.PAGE_MINE);
			startActivity(intent);
			finish();
		} else {
			//带action进入时直接返回结果
			if (getIntent() != null && getIntent().getStringExtra("action") != null) {
				// The incoming intent is reused as the result, so the caller gets back every
				// original extra along with action.
				Intent intentData = getIntent();
				intentData.putExtra("action", getIntent().getStringExtra("action"));
				setResult(RESULT_OK, intentData);
				finish();
				return;
			}

			//通过用户有房子的关联
			if (null != userHouses && userHouses.size() != 0) {
				Intent intentMain = new Intent(this, MainActivity.class);
				startActivity(intentMain);
				finish();
			}

			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// photoPath is restored before anything else so that a pending camera result still has its
		// file. Views must be bound before loadIntentData because the apply methods write to them,
		// and listeners are attached last.
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photo_path");
		}
		bindViews();
		loadIntentData();
		setClickListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_path", photoPath);
	}

	/**
	 * Reads the login and the intent extras and sets the entry flags. It then tries sources in a
	 * fixed order: property bean, authorization link, house list, result Bundle; the first that
	 * applies ends the chain. For example, an intent carrying both property_bean and
	 * UrlAuthorize_bean is laid out only from the property bean, but authorizeBean stays set for
	 * the QR-code check at submit.
	 */
	private void loadIntentData() {
		userLoginBean = ZJHApplication.getInstance().getLoginInfo();
		if (userLoginBean != null) {
			userId = userLoginBean.getUserID();
		}

		//物业信息
		propertyBean = (PropertyBean) getIntent().getSerializableExtra("property_bean");

		//房子列表
		userHouses = (List<UserHouseBean>) getIntent().getSerializableExtra("user_house_bean");
		authorizeBean = (UrlAuthorize) getIntent().getSerializableExtra("UrlAuthorize_bean");
		// Defaults to 0 when absent; onBindSuccess only reacts to 1 or to 2 and above.
		houseCount = getIntent().getIntExtra("size", 0);
		String from = getIntent().getStringExtra("from_where");
		if (from != null && "IdentityAuthenticationActivity".equals(from)) {
			fromIdentityAuth = true;
			ZJHApplication.getInstance().finishLoginActivities();
		} else if (from != null && "SwitchPropertyActivity".equals(from)) {
			fromSwitchProperty = true;
		}
		if (applyPropertyBean()) return;
		if (applyUrlAuthorize()) return;
		if ((userHouses != null && userHouses.size() != 0)) {
			ZJHApplication.getInstance().finishLoginActivities();
			// Chooses which house is shown first; defaults to index 0.
			int position = getIntent().getIntExtra("position", 0);
			applyHouseBean(userHouses.get(position));
		} else {
			loadResultBundle();
		}
	}

	/**
	 * userHoses拿出来的房子设置数据
	 */
	private void applyHouseBean(UserHouseBean bean) {
		// Copies the house's location into the fields and views and picks the manager or owner
		// layout from identity 5 or 6. It then branches the same way as loadOwnerVerify's
		// callback. The next-house dialog in onBindSuccess reuses this method to load another
		// entry.
		cityId = bean.getCity_id();
		cityName = bean.getCity_name();
		villageId = bean.getVillage_id();
		villageName = bean.getVillage_name();
		roomId = bean.getRoom_id();
		// The village name is joined to the position text with no separator; village "A" and
		// position "3-101" give "A3-101".
		fullAddress = bean.getVillage_name() + bean.getPosition();
		cityText.setText(cityName);
		villageText.setText(villageName);
		addressText.setText(fullAddress);
		if (bean.getUser_identity() != null && (bean.getUser_identity() == 5 || bean.getUser_identity() == 6)) {
			showManagerMode();
		} else {
			showOwnerMode();
		}
		// A null identity becomes 0, which sends the house into the apply-for-yourself branch
		// below.
		userIdentity = bean.getUser_identity() == null ? 0 : bean.getUser_identity();
		String userName;
		// Falls back to the login's real name when the house record has none.
		if (TextUtils.isEmpty(bean.getUser_truename())) {
			userName = userLoginBean.getTruename();
		} else {
			userName = bean.getUser_truename();
		}
		editName.setText(userName);
		// applyRoleView disables the radios, so they are re-enabled before branching. Otherwise a
		// fixed role shown for an earlier house would leave them locked.
		enableRoleRadios();
		// 0、4：尚未关联，自行申请  5：管理员  6：职员
		if (userIdentity == 0 || userIdentity == 4) {
			hasBoundUser = false;
			applyNameForBinding(userName);
		} else if (userIdentity == 5 || userIdentity == 6) {
			hasBoundUser = true;
			applyManagerView(userIdentity, userName);
		} else {
			hasBoundUser = true;
			applyRoleView(userName, userIdentity);
		}
	}

	/**
	 * Returns false and clears fromAuthorizeLink when there is no link. Otherwise it applies the
	 * link's city, village and room, sets the layout through applyRoomType and disables the owner
	 * radio, leaving only renter or family member selectable. It then fetches the server's
	 * identity for that room.
	 */
	private boolean applyUrlAuthorize() {
		if (authorizeBean == null) {
			fromAuthorizeLink = false;
			return false;
		}
		cityId = authorizeBean.getCity_id();
		cityName = authorizeBean.getCity_name();
		villageId = authorizeBean.getVillage_id();
		villageName = authorizeBean.getVillage_name();
		roomId = authorizeBean.getRoom_id();
		fullAddress = authorizeBean.getRoom_address();
		addressText.setText(fullAddress);
		cityText.setText(cityName);
		villageText.setText(villageName);
		applyRoomType();
		fromAuthorizeLink = true;
		identityDesText.setText(R.string.tips_phone_number_incorrect_accept);
		ownerRadio.setEnabled(false);
		loadOwnerVerify();
		return true;
	}

	/**
	 * 链接房间属于物管身份还是租户
	 */
	private void applyRoomType() {
		// A null room type counts as 0. Type 3 switches to the manager layout and sets identity 6;
		// any other type gets the owner layout and leaves userIdentity for the radios or the
		// server to set. Callers invoke this only while authorizeBean is non-null.
		roomType = authorizeBean.getRoom_type() == null ? 0 : authorizeBean.getRoom_type();
		if (roomType == 3) {
			showManagerMode();
			userIdentity = 6;
		} else {
			showOwnerMode();
		}
		editName.setText(userLoginBean.getTruename());
		saveButton.setText(R.string.confirm_to_bind);
	}

	/**
	 * Fills the location from the property bean and the room from its first cottage entry, so the
	 * cottage list must not be empty. Identity 5 or 6 on that entry also sets roomType 3, which
	 * makes submit take the department-required path. It returns true so that no later source is
	 * tried.
	 */
	private boolean applyPropertyBean() {
		if (propertyBean == null) return false;
		fillFromPropertyBean();
		List<PropertyBean.CottageBean> cottage = propertyBean.getCottage();
		PropertyBean.CottageBean cottageBean = cottage.get(0);
		roomId = cottageBean.getRoom_id();
		fullAddress = cottageBean.getRoom_address();
		addressText.setText(fullAddress);
		int identity = cottageBean.getUser_identity() == null ? 0 : cottageBean.getUser_identity();
		editName.setText(userLoginBean.getTruename());
		if (identity == 5 || identity == 6) {
			showManagerMode();
			userIdentity = identity;
			roomType = 3;
		} else {
			showOwnerMode();
		}
		return true;
	}

	private void loadResultBundle() {
		// This is the last source: a result Bundle left by earlier pickers. Its city/village and
		// company parts are applied the same way as picker results in onActivityResult. With no
		// bundle the form stays empty.
		Bundle data = getIntent().getBundleExtra("result");
		if (data == null) {
			return;
		}
		applyCityVillageBundle(data);
		applyCompanyBundle(data);
		ZJHApplication.getInstance().finishSelectionActivities(false);
	}

	private void fillFromPropertyBean() {
		// The ids are always copied, but the texts are set only when non-empty, so empty names
		// never overwrite what the views already show.
		cityId = propertyBean.getCity_id();
		cityName = propertyBean.getCity_name();
		villageId = propertyBean.getVillage_id();
		villageName = propertyBean.getVillage_name();
		if (!TextUtils.isEmpty(cityName)){
			cityText.setText(cityName);
		}
		if (!TextUtils.isEmpty(villageName)){
			villageText.setText(villageName);
		}
	}

	private void bindViews() {
		// Must run before any apply method. It looks up every view used elsewhere except the
		// ButterKnife fields.
		cityLayout = (RelativeLayout) findViewById(R.id.rl_property_city);
		villageLayout = (RelativeLayout) findViewById(R.id.rl_property_village);
		addressLayout = (RelativeLayout) findViewById(R.id.rl_property_address);
		rolesLayout = (RelativeLayout) findViewById(R.id.rl_property_roles);
		nameLayout = (RelativeLayout) findViewById(R.id.rl_property_name);
		bindBranchLayout = (RelativeLayout) findViewById(R.id.bind_layout_branch);
		bindClerkLayout = (RelativeLayout) findViewById(R.id.bind_layout_clerk);
		optionLayout = (LinearLayout) findViewById(R.id.ll_property_option_layout);
		saveButton = (Button) findViewById(R.id.btn_property_save);
		cityText = (TextView) findViewById(R.id.property_my_location_city);
		villageText = (TextView) findViewById(R.id.property_my_location_village);
		addressText = (TextView) findViewById(R.id.property_my_location_address);
		houseCustText = (TextView) findViewById(R.id.property_house_cust);
		houseCustLayout = (RelativeLayout) findViewById(R.id.rl_house_cust);
		villageClerkText = (TextView) findViewById(R.id.bind_village_clerk);
		branchText = (TextView) findViewById(R.id.bind_text_branch);
		clerkText = (TextView) findViewById(R.id.bind_text_clerk);
		ownerOrRenterGroup = (RadioGroup) findViewById(R.id.owner_or_renter);
		familyMemberRadio = (RadioButton) findViewById(R.id.property_family_member);
		renterRadio = (RadioButton) findViewById(R.id.property_renter);
		ownerRadio = (RadioButton) findViewById(R.id.property_owner);
		ownerNameText = (TextView) findViewById(R.id.tv_property_owner_name);
		identityDesText = (TextView) findViewById(R.id.tv_idenity_des);
		successToastLayout = (LinearLayout) findViewById(R.id.ll_success_toast);
		//开始时间
		rentTimeLayout = (LinearLayout) findViewById(R.id.ll_rent_time);
		startTimeLayout = (RelativeLayout) findViewById(R.id.rl_add_household_start_time);
		startTimeText = (TextView) findViewById(R.id.add_household_start_time);
		endTimeLayout = (RelativeLayout) findViewById(R.id.rl_add_household_end_time);
		endTimeText = (TextView) findViewById(R.id.add_household_end_time);
	}

	private void showOwnerMode() {
		// The two modes toggle the same group of views, so whichever mode runs last decides the
		// layout.
		villageClerkText.setVisibility(View.GONE);
		ownerOrRenterGroup.setVisibility(View.VISIBLE);
		bindBranchLayout.setVisibility(View.GONE);
		bindClerkLayout.setVisibility(View.GONE);
		ownerRadio.setVisibility(View.VISIBLE);
		identityDesText.setVisibility(View.GONE);
		rentTimeLayout.setVisibility(View.GONE);
	}

	private void showManagerMode() {
		// Unlike showOwnerMode, this leaves ownerRadio's own visibility unchanged and hides only
		// its group.
		bindBranchLayout.setVisibility(View.VISIBLE);
		bindClerkLayout.setVisibility(View.VISIBLE);
		ownerOrRenterGroup.setVisibility(View.GONE);
		villageClerkText.setVisibility(View.VISIBLE);
		identityDesText.setVisibility(View.GONE);
		rentTimeLayout.setVisibility(View.GONE);
	}

	private void setClickListeners() {
		cityLayout.setOnClickListener(this);
		villageLayout.setOnClickListener(this);
		rolesLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		bindBranchLayout.setOnClickListener(this);
		bindClerkLayout.setOnClickListener(this);
		successToastLayout.setOnClickListener(this);
		houseCustLayout.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		imgBusiness.setOnClickListener(this);
		// On the first touch of an unchecked owner radio, when the room already has an
		// authorization, the touch is consumed so the radio does not check itself, and a dialog
		// decides instead. All other touches fall through to normal radio behaviour.
		ownerRadio.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && !ownerRadio.isChecked()) {
					if (authorized) {
						showAuthorizeChoiceDialog();
						return true;
					}
				}
				return false;
			}
		});
		// The checked radio id maps to identity 1 (property_owner), 2 (property_renter) or 3
		// (property_family_member). The description is then refreshed and the button switches to
		// apply mode.
		ownerOrRenterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.property_owner:
						userIdentity = 1;
						break;
					case R.id.property_renter:
						userIdentity = 2;
						break;
					case R.id.property_family_member:
						userIdentity = 3;
						break;
				}
				refreshIdentityDesc();
				saveButton.setText(R.string.apply_to_bind);
			}
		});
	}

	private void showAuthorizeChoiceDialog() {
		// Answering yes calls setChecked directly, which does not pass through the touch listener,
		// so the dialog is not shown again. Answering no checks the family-member radio instead.
		showConfirmDialog(this.getResources().getString(R.string.tianding_warm_prompt),
				this.getResources().getString(R.string.tianding_choose_authorize), true,
				R.string.tianding_yes, R.string.tianding_no, new ISimpleDialogListener() {
					@Override
					public void onPositiveClick(int which) {
						ownerRadio.setChecked(true);
					}

					@Override
					public void onNegativeClick(int which) {
						familyMemberRadio.setChecked(true);
					}
				});
	}

	private void showCompleteDeptDialog() {
		// Shown when roomType is 3 and either department or job title is missing. The positive
		// button only returns to the form. The negative one submits anyway with is_complaint 1, no
		// owner mobile, and only those of department and job title that are set.
		showConfirmDialog(this.getResources().getString(R.string.tianding_warm_prompt),
				this.getResources().getString(R.string.tianding_complete_department_info), true,
				R.string.tianding_back_to_input, R.string.tianding_continue_confirm, new ISimpleDialogListener() {
					@Override
					public void onPositiveClick(int which) {
					}

					@Override
					public void onNegativeClick(int which) {
						String name = editName.getText().toString().trim();
						Map<String, Object> params = new HashMap<>();
						requestUrl = "https://api.property-service.example/v1/cottage/binding";
						params.put("company_id", roomId);
						params.put("village_id", villageId);
						params.put("user_id", userId);
						params.put("is_complaint", 1);
						params.put("user_truename", name);
						params.put("user_identity", userIdentity);
						if (!TextUtils.isEmpty(jobTitle)) {
							params.put("jobtitle", jobTitle);
						}
						if (!TextUtils.isEmpty(department)) {
							params.put("department", department);
						}
						postBinding(params);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_property_city:
				openCityPicker();
				break;
			case R.id.rl_property_village:
				openVillagePicker();
				break;
			case R.id.rl_property_address:
				openUnitPicker();
				break;
			case R.id.rl_property_name:
				openNameEditor();
				break;
			case R.id.bind_layout_branch:
				openBranchEditor();
				break;
			case R.id.bind_layout_clerk:
				openClerkEditor();
				break;
			case R.id.btn_property_save:
				// A tag on the photo view means a photo was picked, so it is uploaded first and
				// the upload callback then runs checkAndSubmit. Without a tag, submission starts
				// straight away.
				if (imgBusiness.getTag() != null) {
					uploadBusinessPhoto();
				} else {
					checkAndSubmit();
				}
				break;
			case R.id.img_business:
				chooseBusinessPhoto();
				break;
			case R.id.ll_success_toast:
				exitActivity();
				break;
			case R.id.rl_house_cust:
				showHouseCustDialog();
				break;
			case R.id.rl_add_household_start_time:
				// isAdded stops the same picker fragment from being shown twice on a quick double
				// tap.
				if (!startDatePicker.isAdded())
					startDatePicker.show(getFragmentManager(), "TAG");
				break;
			case R.id.rl_add_household_end_time:
				if (!endDatePicker.isAdded())
					endDatePicker.show(getFragmentManager(), "TAG");
				break;
		}
	}

	public void chooseBusinessPhoto() {
		// Camera permission is required even for the gallery option. Without it the method only
		// requests permission with code 100 and returns.
		boolean cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
		if (!cameraPermission) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
			return;
		}
		final SelectDialog dialog = new SelectDialog(this);
		List<String> list = new ArrayList<>();
		list.add(getResources().getString(R.string.take_photo));
		list.add(getResources().getString(R.string.select_from_gallery));

		dialog.setItems(list);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// Positions follow the list order built above: 0 opens the camera and 1 opens the
				// gallery.
				switch (position) {
					case 0:
						openCamera();
						break;
					case 1:
						openGallery();
						break;
				}
			}
		});
		dialog.show();
	}

	private void openGallery() {
		// Request code 8; the result handler reads the preview from the fixed temporary file and
		// the path from the pic extra.
		startActivityForResult(new Intent(this, ShowImageActivity.class), 8);
	}

	private void openCamera() {
		// 如果sdcard可用
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// 开启相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			File destDir = new File(AppConstants.StoragePaths.captureDir);
			if (!destDir.exists()) {
				boolean result = destDir.mkdirs();
				if (!result) {
					Logger.logError(TAG, "mkdirs failure" + AppConstants.StoragePaths.captureDir);
				}
			}
			// The millisecond timestamp gives each shot a new name of the form IMG_<millis>.jpg,
			// which is kept in photoPath for request code 9.
			photoPath = destDir + "/IMG_" + System.currentTimeMillis() + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, 9);
		} else {
			ToastUtils.show(this, R.string.please_confirm_sdcard);
		}
	}

	private void showHouseCustDialog() {
		// A null or empty list shows nothing. Labels are built in list order, so the selected
		// position indexes houseCustList directly.
		if (houseCustList == null || houseCustList.size() == 0) return;

		int size = houseCustList.size();
		String[] houseCusts = new String[size];
		for (int i = 0; i < size; i++) {
			houseCusts[i] = houseCustList.get(i).getCname();
		}
		CustomListDialogFragment.show(this, "请选择客户", houseCusts,
				new OnListItemSelectedListener() {
					@Override
					public void onListItemSelected(String text, int position) {
						houseCustText.setText(text);
						selectedHouseCust = houseCustList.get(position);
					}
				});
	}

	private void checkAndSubmit() {
		// Owner mobile is the login account only when the user is already bound or chose owner
		// (identity 1). Otherwise it stays null, and submitBindingRequest then takes the no-owner
		// path unless roomType is 3. An empty name stops with a toast.
		String name = editName.getText().toString().trim();
		String phone = null;
		if (hasBoundUser || userIdentity == 1) {
			phone = userLoginBean.account;
		}
		if (TextUtils.isEmpty(name)) {
			ToastUtils.show(this, R.string.please_input_name, Toast.LENGTH_SHORT);
		} else {
			String title = editDuty.getText().toString().trim();
			if (!TextUtils.isEmpty(title)) jobTitle = title;
			submitBindingRequest(name, phone);
		}
	}

	private void submitBindingRequest(String userName, String ownerMobile) {
		// There are three routes. A room matching the link goes to the QR-code endpoint with the
		// qrcode string. roomType 3 requires department and job title and uses the account as
		// owner mobile. Otherwise a missing owner mobile diverts to submitWithoutOwner. The shared
		// fields added below send is_complaint 0.
		Map<String, Object> params = new HashMap<>();
		String title = editDuty.getText().toString().trim();
		if (!TextUtils.isEmpty(title)) jobTitle = title;
		// equals is called on the link's room id, so that id must be non-null whenever
		// authorizeBean is set.
		if (authorizeBean != null && authorizeBean.getRoom_id().equals(roomId)) {
			requestUrl = "https://api.property-service.example/v1/cottage/binding/byscanqrcode";
			params.put("qrcode_string", authorizeBean.getQrcode_string());
		} else {
			if (roomType == 3) {
				if (TextUtils.isEmpty(department) || TextUtils.isEmpty(jobTitle)) {
					showCompleteDeptDialog();
					return;
				}
				ownerMobile = userLoginBean.account;
			} else if (TextUtils.isEmpty(ownerMobile)) {
				submitWithoutOwner();
				return;
			}

			requestUrl = "https://api.property-service.example/v1/cottage/binding";
			params.put("company_id", roomId);
			params.put("village_id", villageId);
			params.put("ownermobile", ownerMobile);
		}
		params.put("user_id", userId);
		params.put("is_complaint", 0);
		params.put("user_truename", userName);
		params.put("user_identity", userIdentity);
		if (!TextUtils.isEmpty(jobTitle)) {
			params.put("jobtitle", jobTitle);
		}
		if (!TextUtils.isEmpty(department)) {
			params.put("department", department);
		}
		if (!TextUtils.isEmpty(editEmail.getText().toString().trim())) {
			params.put("email", editEmail.getText().toString().trim());
		}
		//判断用户名下有无房产。
		if (userHouses != null && userHouses.size() != 0) {
			// The flag is only ever added; it is never sent as 0.
			params.put("is_zhenjia", 1);
		}
		if (!TextUtils.isEmpty(photoUrl)) {
			params.put("photo", photoUrl);
		}
		postBinding(params);
	}

	private void postBinding(Map<String, Object> params) {
		// Adds the optional cid and rent dates, then posts to whatever requestUrl the caller set.
		if (selectedHouseCust != null) {
			params.put("cid", selectedHouseCust.getCid());
		}
		if (startYear > 0) {
			// Dates are written year-month-day without zero padding, so month 3 and day 5 end in
			// "-3-5".
			params.put("rent_start_time", startYear + "-" + startMonth + "-" + startDay);
			params.put("rent_end_time", endYear + "-" + endMonth + "-" + endDay);
		}
		PortBusinessApi.getInstance().postToUrl(params, requestUrl, new BusinessCallback<String>() {

			@Override
			public void onSuccess(String o) {
				handleSuccess(o);
			}

			// The response body is ignored, and nothing happens if the activity is already
			// finishing.
			public void handleSuccess(String json) {
				if (!isFinishing()) {
					onBindSuccess();
				}
			}

			@Override
			public void onError(Request call, ResponseException exception) {
				// Error code 200003 resubmits without an owner through submitWithoutOwner; any
				// other error causes no action here.
				if (exception.getCode() == 200003) {
					submitWithoutOwner();
				}

			}
		});
	}

	private void onBindSuccess() {
		// With a house list it records bind_cottage, then goes to the main page (houseCount 1) or
		// offers the next house (2 or more). With no list, users who are bound or came from a link
		// exit at once. New applicants see a message chosen by identity and authorized, followed
		// by navigateAfterBind.
		if ((userHouses != null && userHouses.size() != 0)) {
			SPUtils.getInstance().put("bind_cottage", true);
			if (houseCount == 1) {
				ToastUtils.show(BindPropertyActivity.this, "关联成功");
				Intent intent = new Intent(BindPropertyActivity.this, MainActivity.class);
				// The if has no braces, so it covers only the from_where extra; show_page_index
				// and property_certify are set in every case.
				if (getIntent() != null && getIntent().getBooleanExtra("from_settingpwd", false))
				intent.putExtra("from_where", "IdentityAuthenticationActivity");
				intent.putExtra("show_page_index", MainActivity.PAGE_MINE);
				SPUtils.getInstance().put("property_certify",true);
				startActivity(intent);
				finish();
			} else if (houseCount >= 2) {
				CommonDialog dialog = new CommonDialog(BindPropertyActivity.this, true, true,
						"认证成功", "该房产已认证成功，是否需要认证下一个房产?", "确认", "取消", Color.parseColor("#ffffff"), R.drawable.pic_pop_up_success).setListener(new CommonDialog.ClickListener() {
					@Override
					public void onConfirm() {
						// Only exactly two houses loop. The house not currently shown is loaded
						// (position 0 loads index 1, any other position loads 0), and houseCount
						// drops to 1 so the next success goes to the main page. Three or more
						// houses simply finish.
						if (houseCount == 2) {
							int position = getIntent().getIntExtra("position", 0);
							if (position == 0)
								applyHouseBean(userHouses.get(1));
							else
								applyHouseBean(userHouses.get(0));
							houseCount--;
						} else
							finish();
					}

					@Override
					public void onCancel() {
						// Set before exitActivity so that its early finish for house lists is
						// skipped.
						exitFromDialog = true;
						exitActivity();
					}
				});
				dialog.show();
			}
			return;
		}

		if (hasBoundUser || fromAuthorizeLink) {
			ToastUtils.show(this, "关联成功");
			SPUtils.getInstance().put("bind_cottage", true);
			exitActivity();
			return;
		}
		String message;
		// Identity 1 and an unauthorized 2 or 3 share one message, an authorized 2 or 3 gets the
		// alternative, and any other value such as 6 gets the enterprise-admin text.
		switch (userIdentity) {
			case 1:
				message = this.getResources().getString(R.string.tianding_community_service);
				break;
			case 2:
			case 3:
				if (authorized) {
					message = this.getResources().getString(R.string.tianding_community_service_or_authorize);
				} else {
					message = this.getResources().getString(R.string.tianding_community_service);
				}
				break;
			default:
				message = "联系企业管理员进行审核";
				break;
		}
		showConfirmDialog(this.getResources().getString(R.string.tianding_submit_success), message, false,
				R.string.tianding_know, new ISimpleDialogListener() {
					@Override
					public void onPositiveClick(int which) {
						navigateAfterBind();
					}

					@Override
					public void onNegativeClick(int which) {
					}
				});
	}

	private void navigateAfterBind() {
		// A switch-property entry returns RESULT_OK to its caller. An identity-auth entry restarts
		// the task at MainActivity's mine page using NEW_TASK with CLEAR_TASK. Any other entry
		// opens SwitchPropertyActivity with quick_open_door.
		ZJHApplication.getInstance().finishSelectionActivities(true);
		if (getIntent() != null && fromSwitchProperty) {
			setResult(RESULT_OK);
			finish();
		} else if (fromIdentityAuth) {
			Intent intent = new Intent(BindPropertyActivity.this, MainActivity.class);
			intent.putExtra("from_where", "IdentityAuthenticationActivity");
			intent.putExtra("show_page_index", MainActivity.PAGE_MINE);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(BindPropertyActivity.this, SwitchPropertyActivity.class);
			intent.putExtra("quick_open_door", true);
			startActivity(intent);
			finish();
		}
	}

	private void submitWithoutOwner() {
		// Fallback binding with is_complaint 1 and no owner mobile. It runs when the owner mobile
		// is unknown or when the server answered 200003. Department is not sent here. The name is
		// checked only after the map is built, so an empty name just shows a toast.
		String userName = editName.getText().toString().trim();
		Map<String, Object> params = new HashMap<>();
		requestUrl = "https://api.property-service.example/v1/cottage/binding";
		params.put("company_id", roomId);
		params.put("village_id", villageId);
		params.put("user_id", userId);
		params.put("is_complaint", 1);
		params.put("user_truename", userName);
		if (!TextUtils.isEmpty(photoUrl)) {
			params.put("photo", photoUrl);
		}
		if (!TextUtils.isEmpty(editEmail.getText().toString().trim())) {
			params.put("email", editEmail.getText().toString().trim());
		}
		if (!TextUtils.isEmpty(jobTitle)) {
			params.put("jobtitle", jobTitle);
		}
		params.put("user_identity", userIdentity);
		if (TextUtils.isEmpty(userName)) {
			ToastUtils.show(getApplicationContext(), R.string.please_input_name);
		} else {
			postBinding(params);
		}
	}

	private void openBranchEditor() {
		// Opens the shared text editor with the current text, a title and a length extra of 10.
		// The edited string returns under code 6 as the result extra.
		Intent intent = new Intent();
		String modify = branchText.getText().toString().trim();
		intent.setClass(this, ModifyActivity.class);
		intent.putExtra("modify", modify);
		intent.putExtra("titleName", "部门");
		intent.putExtra("length", 10);
		startActivityForResult(intent, 6);
	}

	private void openClerkEditor() {
		// Same editor as openBranchEditor, returning under code 7; onActivityResult stores the
		// result in jobTitle.
		Intent intent = new Intent();
		String modify = clerkText.getText().toString().trim();
		intent.setClass(this, ModifyActivity.class);
		intent.putExtra("length", 10);
		intent.putExtra("titleName", "职位");
		intent.putExtra("modify", modify);
		startActivityForResult(intent, 7);
	}

	private void openNameEditor() {
		// Same editor, returning under code 3; only the name field is updated.
		Intent intent = new Intent();
		String modify = editName.getText().toString().trim();
		intent.setClass(this, ModifyActivity.class);
		intent.putExtra("modify", modify);
		intent.putExtra("titleName", "真实姓名");
		intent.putExtra("length", 10);
		startActivityForResult(intent, 3);
	}

	private void openCityPicker() {
		// The city, village and unit pickers all use request code 1, so onActivityResult reads
		// both the city/village and the company part from one Bundle.
		Intent intent = new Intent(this, SelectCityActivity.class);
		intent.putExtra("from_bind_property", true);
		startActivityForResult(intent, 1);
	}

	private void openVillagePicker() {
		// A city must be chosen first; a null or 0 id only shows a toast.
		if (cityId == null || cityId == 0) {
			ToastUtils.show(this, R.string.please_select_city, 1);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, SelectVillageActivity.class);
			intent.putExtra("city_id", cityId);
			intent.putExtra("from_bind_property", true);
			startActivityForResult(intent, 1);
		}
	}

	private void openUnitPicker() {
		Intent intent = new Intent();
		// A village must be chosen first. The current city and village travel as a CityVillageVo
		// inside a Bundle under villageVo.
		if (villageId != null && villageId != 0) {
			intent.setClass(this, SelectUnitActivity.class);
			CityVillageVo cityVillage = new CityVillageVo();
			cityVillage.setCityID(cityId);
			cityVillage.setCityName(cityName);
			cityVillage.setVillageID(villageId);
			cityVillage.setVillageName(villageName);
			Bundle bundle = new Bundle();
			bundle.putSerializable("city_village", cityVillage);
			intent.putExtra("villageVo", bundle);
			intent.putExtra("from_bind_property", true);
			startActivityForResult(intent, 1);
		} else {
			ToastUtils.show(this, R.string.please_select_village, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only OK results with non-null data. Code 1 carries a Bundle, codes 3, 6 and 7
		// carry a plain string, and codes 9, 16 and 8 form the photo chain: camera, then crop,
		// then preview.
		if (data != null && resultCode == RESULT_OK) {
			Bundle resultBundle = data.getBundleExtra("result");
			switch (requestCode) {
				case 1:
					if (resultBundle == null) {
						return;
					}
					applyCityVillageBundle(resultBundle);
					applyCompanyBundle(resultBundle);
					break;
				case 2:
					applyCompanyBundle(resultBundle);
					break;
				case 3:
					// Here "result" is read as a String extra, not as the Bundle read above.
					String modifyResult = data.getStringExtra("result");
					editName.setText(modifyResult);
					break;
				case 6://选择部门
					department = data.getStringExtra("result");
					branchText.setText(department);
					break;
				case 7://选择职位
					jobTitle = data.getStringExtra("result");
					clerkText.setText(jobTitle);
					break;
				case 8://从相册选择
					if (resultCode == RESULT_OK) {
						final String path = "file:///sdcard/rh/temp_portrait.jpg";
						final Bitmap bitmap = BitmapUtils.decodeSampledBitmap(Scheme.FILE.stripScheme(path), ScreenUtils2.getScreenWidth(this), ScreenUtils2.getScreenHeight(this), 200);
						// The bitmap is decoded before posting, and the view is updated 500 ms
						// later. The tag set here is what makes the save button upload first.
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								imgBusiness.setImageBitmap(bitmap);
								String pic = data.getStringExtra("pic");
								imgBusiness.setTag(pic);
							}
						}, 500);
					}
					break;
				case 9://拍照
					if (resultCode == RESULT_OK)
						cropImage(Uri.fromFile(new File(photoPath)), 16);
					break;
				case 16://裁剪照片
					if (resultCode == RESULT_OK) {
						final String path1 = Scheme.FILE.stripScheme("file:///sdcard/rh/temp_portrait.jpg");
						final Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path1, ScreenUtils2.getScreenWidth(this), ScreenUtils2.getScreenHeight(this), 200);
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								imgBusiness.setImageBitmap(bitmap);
								// The tag holds the plain file path, which uploadBusinessPhoto
								// turns into file parameters.
								imgBusiness.setTag(path1);
							}
						}, 500);
					}
					break;
			}
			// isShown is false when the radio group or any ancestor is hidden, as in the manager
			// and fixed-role layouts; any handled result then resets the button to the confirm
			// text.
			if (!ownerOrRenterGroup.isShown()) {
				saveButton.setText(R.string.confirm_to_bind);
			}
		}
	}

	public void cropImage(Uri uri, int requestCode) {
		// Requests a 1:1 crop scaled to 320×320 JPEG, written to the fixed temporary file rather
		// than returned in the intent. Codes 16 and 8 read that file back.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);// 输出图片大小
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///sdcard/rh/temp_portrait.jpg"));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	private void applyCityVillageBundle(Bundle resultBundle) {
		// A missing city_village entry changes nothing. Otherwise both ids and names are replaced,
		// while roomId is left as it was.
		CityVillageVo cityVillage = (CityVillageVo) resultBundle.getSerializable("city_village");
		if (cityVillage == null) {
			return;
		}
		cityId = cityVillage.getCityID();
		cityName = cityVillage.getCityName();
		villageId = cityVillage.getVillageID();
		villageName = cityVillage.getVillageName();
		cityText.setText(cityName);
		villageText.setText(villageName);
	}

	private void applyCompanyBundle(Bundle resultBundle) {
		// A chosen company becomes the room. If it matches the link's room, the link layout is
		// restored and no verification is fetched. Otherwise the link flag is cleared, the address
		// is shown and the server is asked for the user's identity in that room.
		CompanyVo company = (CompanyVo) resultBundle.getSerializable("cottage");
		if (company == null) {
			return;
		}
		roomId = company.getCompany_id();
		fullAddress = company.getCompany_fullname();
		if (authorizeBean != null && authorizeBean.getRoom_id().equals(roomId)) {
			fromAuthorizeLink = true;
			applyRoomType();
			return;
		}
		fromAuthorizeLink = false;
		addressText.setText(fullAddress);
		loadOwnerVerify();
	}


	private void loadOwnerVerify() {
		// Needs both a login and a room. It sends the account and room id, and on success applies
		// the same identity branching as applyHouseBean. A null bean only closes the loading
		// dialog.
		if (userLoginBean == null || roomId == null) {
			return;
		}
		showLoadingDialog();
		String mobile = userLoginBean.getAccount();
		PortBusinessApi.getInstance().authorizeProperty(
				mobile, roomId, new BusinessCallback<PropertyVerifyBean>() {
					@Override
					public void onSuccess(PropertyVerifyBean o) {
						handleSuccess(o);
					}

					public void handleSuccess(PropertyVerifyBean bean) {
						if (isFinishing()) {
							return;
						}
						dismissLoadingDialog();
						if (bean == null) {
							return;
						}
						userIdentity = bean.getUser_identity() == null ? 0 : bean.getUser_identity();
						String userName;
						if (TextUtils.isEmpty(bean.getUser_truename())) {
							userName = userLoginBean.getTruename();
						} else {
							userName = bean.getUser_truename();
						}
						enableRoleRadios();
						// 0、4：尚未关联，自行申请  5：管理员  6：职员
						if (userIdentity == 0 || userIdentity == 4) {
							hasBoundUser = false;
							applyNameForBinding(userName);
						} else if (userIdentity == 5 || userIdentity == 6) {
							hasBoundUser = true;
							applyManagerView(userIdentity, userName);
						} else {
							hasBoundUser = true;
							applyRoleView(userName, userIdentity);
						}
					}

					@Override
					public void onError(Request call, ResponseException exception) {
						// An error only closes the dialog, leaving the previous layout and
						// identity in place.
						dismissLoadingDialog();
					}
				});
	}

	private void applyManagerView(int identity, String userName) {
		// For a fixed staff role, 5 shows the administrator label and any other value the clerk
		// label. Editors and radios are hidden because this role cannot be changed here.
		if (identity == 5) {
			villageClerkText.setText("管理员");
		} else {
			villageClerkText.setText("职员");
		}
		rolesLayout.setVisibility(View.GONE);
		bindBranchLayout.setVisibility(View.GONE);
		bindClerkLayout.setVisibility(View.GONE);
		ownerOrRenterGroup.setVisibility(View.GONE);
		villageClerkText.setVisibility(View.VISIBLE);
		editName.setText(userName);
		saveButton.setText(R.string.apply_to_bind);
	}

	/**
	 * 租户和业主选择
	 */
	private void applyNameForBinding(String userName) {
		// For an unbound user, roomType 3 forces clerk identity 6; otherwise the radios stay for
		// the user to choose. The server is then asked whether the room already has an
		// authorization, which later updates authorized and the description.
		if (roomType == 3) {
			showManagerMode();
			userIdentity = 6;
			villageClerkText.setText("职员");
		} else {
			showOwnerMode();
		}
		rolesLayout.setVisibility(View.GONE);
		saveButton.setText(R.string.apply_to_bind);
		editName.setText(userName);
		loadAuthorizeStatus();

	}

	private boolean loadAuthorizeStatus() {
		// The returned false never reflects the answer, which arrives later in the callback.
		PortBusinessApi.getInstance().checkAuthorizeExists(
				String.valueOf(roomId),
				new BusinessCallback<AuthorizeisExitBean>() {
					@Override
					public void onSuccess(AuthorizeisExitBean o) {
						handleSuccess(o);
					}

					public void handleSuccess(AuthorizeisExitBean bean) {
						// isexist 0 means no authorization; any other value counts as authorized.
						if (bean.getIsexist() == 0) {
							authorized = false;
						} else {
							authorized = true;
						}
						refreshIdentityDesc();
					}

					@Override
					public void onError(Request call, ResponseException exception) {
						authorized = false;
					}
				});
		return false;
	}

	private void refreshIdentityDesc() {
		// Unauthorized rooms get a single text. Authorized rooms get the service text for an owner
		// (1), the accept text for link entries, and the has-authorize text otherwise. For
		// example, authorized with identity 2 and no link gives has_authorize.
		if (authorized) {
			if (userIdentity == 1) {
				identityDesText.setText(R.string.tips_phone_number_incorrect_service);
			} else if (fromAuthorizeLink) {
				identityDesText.setText(R.string.tips_phone_number_incorrect_accept);
			} else {
				identityDesText.setText(R.string.tips_phone_number_has_authorize);
			}
		} else {
			identityDesText.setText(R.string.tips_phone_number_incorrect);
		}
	}

	private void applyRoleView(String userName, int identity) {
		// Shows an already-recorded resident role with the radios locked and the matching radio
		// checked. Identity 1 gets the correct text and 2 or 3 the add text; any other value
		// checks no radio but still gets the add text.
		optionLayout.setVisibility(View.VISIBLE);
		nameLayout.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		editName.setText(userName);
		saveButton.setText(R.string.confirm_to_bind);
		disableRoleRadios();
		if (identity == 1) {
			ownerRadio.setChecked(true);
			familyMemberRadio.setChecked(false);
			renterRadio.setChecked(false);
			identityDesText.setText(R.string.tips_phone_number_correct);
		} else {
			if (identity == 3) {
				ownerRadio.setChecked(false);
				familyMemberRadio.setChecked(true);
				renterRadio.setChecked(false);
			} else if (identity == 2) {
				ownerRadio.setChecked(false);
				familyMemberRadio.setChecked(false);
				renterRadio.setChecked(true);
			}
			identityDesText.setText(R.string.tips_phone_number_correct_add);
		}
	}

	private void disableRoleRadios() {
		ownerRadio.setEnabled(false);
		familyMemberRadio.setEnabled(false);
		renterRadio.setEnabled(false);
	}

	private void enableRoleRadios() {
		ownerRadio.setEnabled(true);
		familyMemberRadio.setEnabled(true);
		renterRadio.setEnabled(true);
	}

	private void uploadBusinessPhoto() {
		// Requires a network connection. It uploads the tagged path under the image key, then
		// stores photoUrl and re-enters checkAndSubmit. Errors only close the dialog, so pressing
		// save again retries the upload.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.show(this, R.string.please_check_network_connect, 1);
			return;
		}
		List<String> photos = new ArrayList<>();
		Object tag = imgBusiness.getTag();
		// A tag that is not a String adds nothing, leaving the photo list empty.
		if (tag != null && tag instanceof String) {
			photos.add(tag.toString());
		}

		Map files = new HashMap<>();
		files.put("image", UrlBuilder.buildFileParams(photos).get("file"));
		Map<String, Object> params = new HashMap<>();

		showSubmitDialog(R.string.submiting);

		PortBusinessApi.getInstance().uploadImage(
				params, files, new BusinessCallback<UploadImageBean>() {
					@Override
					public void onSuccess(UploadImageBean o) {
						handleSuccess(o);
					}

					public void handleSuccess(UploadImageBean bean) {
						if (isFinishing()) {
							return;
						}
						photoUrl = bean.getFile_url();
						dismissSubmitDialog();
						checkAndSubmit();
					}

					@Override
					public void onError(Request call, ResponseException exception) {
						if (isFinishing()) {
							return;
						}
						dismissSubmitDialog();
					}
				});
	}


	/**
	 * Read once at construction, so both pickers open on the date this activity was created.
	 */
	Calendar calendar = Calendar.getInstance();

	/**
	 * Picker months arrive 0-based, as with Calendar, so they are incremented before being stored
	 * and shown. The start date is not checked against the end date.
	 */
	final DatePickerDialog startDatePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
			startYear = year;
			startMonth = ++month;
			startDay = day;
			startTimeText.setText(startYear + "-" + startMonth + "-" + startDay);
			startTimeText.setTextColor(ContextCompat.getColor(BindPropertyActivity.this, R.color.color_14C9CC));
		}
	}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

	//结束时间选择
	final DatePickerDialog endDatePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
			// ++month converts the month to 1-based before it is compared with startMonth. A
			// rejected end date keeps the previous end values.
			if (isLaterDate(year, startYear, ++month, startMonth, day, startDay)) {
				endYear = year;
				endMonth = month;
				endDay = day;
				endTimeText.setText(endYear + "-" + endMonth + "-" + endDay);
				endTimeText.setTextColor(ContextCompat.getColor(BindPropertyActivity.this, R.color.color_14C9CC));
			} else {
				ToastUtils.show(BindPropertyActivity.this, "结束日期必须大于开始日期");
			}
		}
	}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

	/**
	 * 判断结束日期是否不早于开始日期
	 */
	private boolean isLaterDate(int yearEnd, int yearStart, int monthEnd, int monthStart, int dayEnd, int dayStart) {
		//结束年份在开始年份之后，可添加
		if (yearEnd > yearStart) {
			return true;
		} else if (yearEnd == yearStart) {
			//结束月份在开始月份之后，可添加
			if (monthEnd > monthStart) {
				return true;
			} else if (monthEnd == monthStart) {
				//结束天>=开始天，可添加
				if (dayEnd >= dayStart) {
					return true;
				}
			}
		}
		// Compares year, then month, then day, so equal dates pass. An end of month 4 day 30
		// against a start of month 5 day 10 in the same year fails at the month step. With no
		// start picked, startYear is 0 and any end date passes.
		return false;
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_associated_property;
	}
}
