/*
 * Lets the user enter or edit one car: make and model come back from CarTypeListActivity, color
 * from CarSelectColorActivity, and the plate is typed on a custom keyboard dialog while the system
 * soft keyboard stays hidden. The starting intent supplies village and cottage ids and, when
 * editing, a car_bean that prefills the fields. Save checks the inputs and hands a parameter map
 * to CarDetailPresenter. onUserCarAdded returns the car to the caller with result code 2 and
 * closes the screen. The keyboard dialog edits the two plate fields through onKeyInput, onDelete
 * and onCancel2.
 */
package com.elvafen.rh.ui.activity.carhousekeeper;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.UserCarBean;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.carhousekeeper.presenter.CarDetailPresenter;
import com.elvafen.rh.ui.activity.carhousekeeper.presenter.CarDetailView;
import com.elvafen.rh.ui.activity.carhousekeeper.keyboard.KeyBoardDialogFragment;
import com.elvafen.rh.ui.activity.carhousekeeper.keyboard.KeyboardInputListener;
import com.elvafen.rh.utils.CarColorUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CarDetailActivity extends BaseActivity implements
		 CarDetailView,KeyboardInputListener
{
	/**
	 * Created in loadCarData during initViews, so it exists before any click can reach the save
	 * button.
	 */
	private CarDetailPresenter presenter;
	
	/**
	 * provinceEdit holds the single leading plate character and numberEdit the rest; isCarNumValid
	 * joins them into carId.
	 */
	private EditText provinceEdit,numberEdit;
	private LinearLayout carTypeLayout;
	private TextView carInfoText;
	private TextView colorText;
	private Button saveButton; 
	private RelativeLayout carNumLayout;
	
	private String companyName,carName,brandName;
	/**
	 * Set only by isCarNumValid, so it holds the plate from the last validation, which
	 * onUserCarAdded reports.
	 */
	private String carId;
	/**
	 * colorId is an index into the array from CarColorUtils.getCarColors, taken from the car_bean
	 * or from the color screen's car_color_id.
	 */
	private int villageId,cottageId,colorId;
	/**
	 * Stays 0 when no car_bean is passed, as when CarHouseKeeperActivity.startCarDetail opens this
	 * screen to add a car.
	 */
	private int userCarId;
	
	private UserCarBean carBean;
	
	/**
	 * Kept so focus changes can switch its layout and hideKeyboard can dismiss it; null until
	 * showKeyboard first runs.
	 */
	private KeyBoardDialogFragment keyBoardFragment ;
	@Override
	protected int getContentRes()
	{
		return R.layout.activity_car_detail;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	@Override
	protected void initTitle()
	{
		super.initTitle();
		mTitleBuilder
				.addTitleRes(R.string.car_detail_title);
	}

	private void initViews(){
		carNumLayout = (RelativeLayout) findViewById(R.id.car_num_input_rl);
		provinceEdit = (EditText) findViewById(R.id.province_input_et);
        carTypeLayout = (LinearLayout) findViewById(R.id.car_type_layout);
        carInfoText = (TextView)findViewById(R.id.car_info_tv);
        colorText = (TextView)findViewById(R.id.car_detail_color_name_tv);
        numberEdit = (EditText) findViewById(R.id.num_input_et);   
        saveButton = (Button)findViewById(R.id.car_save_btn);
        
        setupSoftInput();
        setupListeners();
    	
        bindClickListeners();
        loadCarData();
        
	}
	
	private void loadCarData(){
		presenter = new CarDetailPresenter(this);
		// Missing village_id or cottage_id extras read as 0 through getInt.
		Bundle extras = getIntent().getExtras();
		villageId = extras.getInt("village_id");
		cottageId = extras.getInt("cottage_id");
		carBean = extras.getParcelable("car_bean");
		if (carBean!=null) {
			userCarId = carBean.getUser_car_id();
			brandName = carBean.getBrand_name();
			carName  = carBean.getCar_name();
			companyName = carBean.getCompany_name();
			carInfoText.setText(companyName+" "+carName);
			colorId = carBean.getColor();
			// The stored color id is used directly as an array index, so an id outside the array
			// throws.
			String[] carColors = CarColorUtils.getCarColors(this);
			colorText.setText(carColors[carBean.getColor()]);

			// This local shadows the carId field, which stays unset until isCarNumValid runs.
			// Splitting needs at least one character: a seven-character plate puts its first
			// character in provinceEdit and the other six in numberEdit.
			String carId = carBean.getCar_id();
			String province = carId.substring(0, 1);
			String number = carId.substring(1);
			provinceEdit.setText(province);
			numberEdit.setText(number);
		}
	}
	 
	public boolean isCarNumValid(){
		carId = provinceEdit.getText()+numberEdit.getText().toString().trim();
		if (TextUtils.isEmpty(carId)) return false;
		 // Accepts one character in the CJK range U+4E00–U+9FA5, one uppercase letter, then five
		 // from A–Z, digits or underscore: seven in all. matches() needs the whole string to fit,
		 // so a province character plus "A12345" passes, while lowercase letters or an eighth
		 // character fail.
		 String reg = "[\u4E00-\u9FA5]{1}[A-Z]{1}[A-Z_0-9]{5}";
		return carId.matches(reg);
		
	}
	
	private void bindClickListeners() {
		carTypeLayout.setOnClickListener(clickListener);
		colorText.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
	}
	 
	/**
	 * Request codes 1 and 5 are sent, but onActivityResult separates the replies by result code
	 * only.
	 */
	View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.car_type_layout:
				Intent intent = new Intent(CarDetailActivity.this,CarTypeListActivity.class);
                
                startActivityForResult(intent,1);
				break;
			case R.id.car_detail_color_name_tv:
				Intent colorIntent = new Intent(CarDetailActivity.this,CarSelectColorActivity.class);
				startActivityForResult(colorIntent, 5);
				break;
			case R.id.car_save_btn:
				// The three checks run in order, and the first one that fails shows its toast and
				// stops the save. An empty type or color label means nothing has been chosen yet.
				if (TextUtils.isEmpty(carInfoText.getText())) {
			    	ToastUtils.show(CarDetailActivity.this, getString(R.string.car_info_type_hint_str));
			    	return;
			     }
				if (TextUtils.isEmpty(colorText.getText())) {
			    	ToastUtils.show(CarDetailActivity.this, getString(R.string.car_info_color_hint_str));
			    	return;
			     }
				
				if (!isCarNumValid()) {
					 ToastUtils.show(CarDetailActivity.this,getString(R.string.car_num_error_str));
                     return;
                 }
				
				// For a new car user_car_id is 0, and color carries the index, not the label.
				Map<String,Object> map = new HashMap<>();
				map.put("user_car_id", userCarId);
				map.put("village_id", villageId);
				map.put("cottage_id", cottageId);
				map.put("car_id", carId);
				map.put("color", colorId);
				map.put("brand_name", brandName);
				map.put("company_name", companyName);
				map.put("car_name", carName);
				presenter.addUserCar(map);
				break;
			default:
				break;
			}
		}
	};
	
	private void showKeyboard(int inputTyp) {
		// Any earlier keyboardDialog fragment is removed in the same transaction that shows the
		// new one, so only one fragment holds that tag.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		 Fragment prev = getFragmentManager().findFragmentByTag("keyboardDialog");
	        if (prev != null) {
	            ft.remove(prev);
	        }
		keyBoardFragment = KeyBoardDialogFragment.newInstance(inputTyp);
		keyBoardFragment.show(ft,"keyboardDialog");
	}
	
	/**
     * 禁止系统输入框，使用自定义键盘
     */
    private void setupSoftInput() {
        //禁止系统输入框弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // If the method cannot be found or invoked, the exception is only printed, and the
        // window's always-hidden mode set above is left to keep the system keyboard away.
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(provinceEdit, false);
            method.invoke(numberEdit, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 1：省份键盘，2：号码键盘
    private void setupListeners() {

        provinceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Switches the layout only on a keyboard that already exists; opening one is left
                // to the touch and click handlers.
                if(keyBoardFragment!=null&&hasFocus){
                    keyBoardFragment.switchKeyboard(1);
                }
            }
        });

        numberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(keyBoardFragment!=null&&hasFocus){
                    keyBoardFragment.switchKeyboard(2);
                }
            }
        });
        carNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(provinceEdit.hasFocus()){
                    showOrCreateKeyboard(1);
                }else if(numberEdit.hasFocus()){
                    showOrCreateKeyboard(2);
                }

            }
        });
        provinceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch, so it gains focus and
                // places its cursor, which fires the focus listener above.
                showOrCreateKeyboard(1);
                return false;
            }
        });

        numberEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showOrCreateKeyboard(2);
                return false;
            }
        });
    }
    
    private void showOrCreateKeyboard(int type) {
        // A fragment that still has its dialog is shown again as it is, with no type switch,
        // because the focus listeners choose the layout. With no fragment, or a fragment with no
        // dialog, a new one of the given type is made.
        if(keyBoardFragment != null){
            if (keyBoardFragment.getDialog()!= null) {
                if (!keyBoardFragment.getDialog().isShowing())
                	keyBoardFragment.getDialog().show();
            }else{
                showKeyboard(type);
            }
        }else{
            showKeyboard(type);
        }
    }

	@Override
	public void onDelete() {
		if(provinceEdit.hasFocus()){
            provinceEdit.setText("");
        }else if(numberEdit.hasFocus()){
            // Deletes the character before the cursor. With the cursor at position 0, backspace
            // moves to the province field and clears it.
            int index = numberEdit.getSelectionStart();
            if(index>0){
                numberEdit.getText().delete(index-1,index);
            }else{
                provinceEdit.requestFocus();
                provinceEdit.setText("");
            }
        }
		
	}

	@Override
	public void onKeyInput(String key) {
		if(provinceEdit.hasFocus()){
            // A province key replaces the field's content and moves the cursor to the end of the
            // number field, so typing continues there.
            provinceEdit.setText(key);
            numberEdit.requestFocus();
            numberEdit.setSelection(numberEdit.getText().length());
        }else if(numberEdit.hasFocus()){
            // Inserts at the cursor rather than appending, so a key typed after moving the cursor
            // lands mid-text.
            numberEdit.getText().insert(numberEdit.getSelectionStart(),key);
        }
		
	}

	@Override
	public void onCancel2() {
		hideKeyboard();
		
	}
	
	private void hideKeyboard(){
        if(keyBoardFragment != null){
            if(keyBoardFragment.getDialog() != null){
                if(keyBoardFragment.getDialog().isShowing()){
                	keyBoardFragment.getDialog().dismiss();
                }
            }
        }
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // 1 carries the make and model extras and 5 the color index. A cancelled child returns
        // code 0, which falls to default, so data, which may then be null, is never read.
        switch (resultCode){
            case 1:
                Bundle extras = data.getExtras();
                companyName = extras.getString("car_company_name");
                carName = extras.getString("car_name");
                brandName = extras.getString("brand_name");
                carInfoText.setText(companyName+" "+carName);
                break;
            case 5:
            	Bundle bundle = data.getExtras();
                colorId = bundle.getInt("car_color_id");
                String[] carColors = CarColorUtils.getCarColors(this);
                colorText.setText(carColors[colorId]);
                break;
            default:
                break;
        }
    }

	@Override
	public void onUserCarAdded(int userCarId) {
		//返回数据
		UserCarBean data = new UserCarBean();
        data.setBrand_name(brandName);
        data.setCompany_name(companyName);
        data.setCar_name(carName);
        data.setColor(colorId);
        data.setUser_car_id(userCarId);
        data.setCar_id(carId);
        Intent mIntent = new Intent(this, CarHouseKeeperActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("user_custom_car", data);
        mIntent.putExtras(mBundle);
        // CarHouseKeeperActivity.onActivityResult handles result code 2 by reading the bean from
        // user_custom_car.
        setResult(2, mIntent);
		finish();
	}
	
}
