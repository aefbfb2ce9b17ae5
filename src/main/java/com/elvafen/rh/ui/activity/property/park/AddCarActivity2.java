/*
 * Lets the user enter a licence plate and link it to a parking project picked from a list loaded
 * from the server. onCreate binds the views, reads the default village, turns off the system
 * keyboard on the eight plate fields and wires listeners, then starts the project request.
 * Focusing or touching a field opens a custom keyboard dialog fragment whose type depends on the
 * field; its callbacks, onKeyInput, onDelete and onCancel2, fill or clear the focused field and
 * move focus forward or back. One TextWatcher on every field enables the clear and add buttons. On
 * submit the fields are joined and sent with the id of the selected project.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.ParkVillageBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.carhousekeeper.keyboard.KeyBoardDialogFragment;
import com.elvafen.rh.ui.activity.carhousekeeper.keyboard.KeyboardInputListener;
import com.elvafen.rh.ui.view.RoundRectDrawable;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragmentWithBtn;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;
import com.elvafen.rh.utils.ToastUtils;

import java.lang.reflect.Method;
import java.util.List;

import okhttp3.Request;

/**
 * Implements KeyboardInputListener so that key, delete and cancel events from the custom keyboard
 * arrive through onKeyInput, onDelete and onCancel2.
 */
public class AddCarActivity2 extends BaseActivity implements KeyboardInputListener {


    @BindView(R.id.tv_village_name)
    TextView mTvVillageName;
    @BindView(R.id.iv_select_village)
    ImageView mIvselectVillage;
    @BindView(R.id.tv_province)
    EditText mTvProvince;//省份简称

    @BindView(R.id.tv_city)
    EditText mTvCity;//城市代号

    @BindView(R.id.tv_number_1)
    EditText mTvNumber1;
    @BindView(R.id.tv_number_2)
    EditText mTvNumber2;
    @BindView(R.id.tv_number_3)
    EditText mTvNumber3;
    @BindView(R.id.tv_number_4)
    EditText mTvNumber4;
    @BindView(R.id.tv_number_5)
    EditText mTvNumber5;
    @BindView(R.id.tv_number_6)
    EditText mTvNumber6;

    @BindView(R.id.car_id_rl_container)
    RelativeLayout mCarIdContainer;
    @BindView(R.id.but_add_car)
    Button mButAddCar;
    @BindView(R.id.but_clear_car)
    Button mButClearCar;

    /**
     * Stays null until loadVillages returns a non-empty list; submitCarBinding and
     * showVillagePicker both check it for null or empty before use.
     */
    public List<ParkVillageBean> villages;
    /**
     * Index into villages; it starts at 0 and is then set by the default-village match or by the
     * picker, and submitCarBinding reads it.
     */
    private int selectedVillageIndex = 0;

    /**
     * Rebuilt from the eight fields on every submit.
     */
    private String carNumber = "";
    private DefaultVillage village;//默认小区，用于预选项目

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.add_car);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_add_car_2;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any bound field is used; every view field below is null until this call.
        ButterKnife.bind(this);
        // Read before loadVillages so that its response can look up the default village's id.
        village = ZJHApplication.getInstance().getDefaultVillage();
        mCarIdContainer.setBackgroundDrawable(new RoundRectDrawable(Color.parseColor("#52BBFF"), 10.0f));
        // The system keyboard is turned off before the listeners are attached, so focusing a field
        // brings up only the custom keyboard.
        disableSoftKeyboard();
        bindInputListeners();
        bindClickListeners();
        // Runs last because its callback writes to mTvVillageName and mIvselectVillage, which are
        // bound above.
        loadVillages();
    }

    private void loadVillages() {
        // The loading dialog is dismissed in both onSuccess and onError.
        showLoadingDialog();
        PortBusinessApi.getInstance().getParkVillages(new BusinessCallback<List<ParkVillageBean>>() {
            @Override
            public void onSuccess(List<ParkVillageBean> bean) {
                showVillages(bean);
            }

            private void showVillages(List<ParkVillageBean> villages) {
                dismissLoadingDialog();
                // With no projects the screen cannot bind anything, so it shows a toast and closes
                // itself.
                if (villages == null || villages.size() == 0) {
                    ToastUtils.show(AddCarActivity2.this, "您没有可以停车的项目");
                    finish();
                    return;
                }
                AddCarActivity2.this.villages = villages;
                // The first project's name is shown in case no project matches the default
                // village.
                mTvVillageName.setText(AddCarActivity2.this.villages.get(selectedVillageIndex).getVillage_name());
                //选中默认小区
                for (int i = 0; i < AddCarActivity2.this.villages.size(); i++) {
                    // Ids are compared with ==, and the loop stops at the first match; for
                    // example, if the default id equals that of villages[2], the index becomes 2
                    // and that name is shown.
                    if (village.getVillageID() == AddCarActivity2.this.villages.get(i).getVillage_id()) {
                        selectedVillageIndex = i;
                        mTvVillageName.setText(AddCarActivity2.this.villages.get(selectedVillageIndex).getVillage_name());
                        break;
                    }
                }
                // With one project or fewer the picker arrow is hidden (INVISIBLE still keeps its
                // layout space), but the name view still opens the picker.
                mIvselectVillage.setVisibility(villages.size() <= 1 ? View.INVISIBLE : View.VISIBLE);

            }

            @Override
            public void onError(Request call, ResponseException e) {
                // On failure only the dialog is dismissed; villages stays null, so submitting
                // shows a toast and the picker does nothing.
                dismissLoadingDialog();
            }

        });
    }

    private void bindClickListeners() {
        // One listener is shared by the arrow and the name so that both open the same picker.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVillagePicker();
            }
        };
        mIvselectVillage.setOnClickListener(clickListener);
        mTvVillageName.setOnClickListener(clickListener);
        mButAddCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is asynchronous, so the event below is tracked on every tap,
                // whatever the outcome.
                submitCarBinding();
                StatTracker.trackEvent(AddCarActivity2.this, "me_more_mycar_add_keep", null);

            }
        });
        mButClearCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each setText fires textWatcher, which updates the buttons; they are then
                // disabled explicitly.
                mTvProvince.setText("");
                mTvCity.setText("");
                mTvNumber1.setText("");
                mTvNumber2.setText("");
                mTvNumber3.setText("");
                mTvNumber4.setText("");
                mTvNumber5.setText("");
                mTvNumber6.setText("");
                setAddButtonEnabled(false);
                setClearButtonEnabled(false);
                // clearField sets the text again and resets each field to the empty background
                // style.
                clearField(mTvProvince, true);
                clearField(mTvCity, true);
                clearField(mTvNumber1, true);
                clearField(mTvNumber2, true);
                clearField(mTvNumber3, true);
                clearField(mTvNumber4, true);
                clearField(mTvNumber5, true);
                clearField(mTvNumber6, true);
                //清空就获得焦点
                mTvProvince.requestFocus();
            }
        });

        // Both buttons start disabled; textWatcher enables them once there is input.
        setAddButtonEnabled(false);
        setClearButtonEnabled(false);
    }

    private void submitCarBinding() {
        // Guards against submitting before the projects are loaded or after the load failed.
        if (villages == null || villages.size() == 0) {
            Toast.makeText(this, "无关联的项目!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Joins the fields in on-screen order: province, city, then number1 to number6. Empty
        // fields add nothing, so a plate with number6 left empty comes out seven characters long.
        carNumber = new StringBuffer().append(mTvProvince.getText()).append(mTvCity.getText()).append(mTvNumber1.getText()).append(mTvNumber2.getText())
                .append(mTvNumber3.getText()).append(mTvNumber4.getText()).append(mTvNumber5.getText()).append(mTvNumber6.getText()).toString();
        // Sends the id of the project at selectedVillageIndex together with the joined plate.
        PortBusinessApi.getInstance().relateCar(villages.get(selectedVillageIndex).getVillage_id(), carNumber, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String bean) {
                handleBindSuccess(bean);
            }

            private void handleBindSuccess(String msg) {
                // On success a toast is shown and the screen finishes.
                Toast.makeText(AddCarActivity2.this, "关联成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(Request call, ResponseException e) {
            }
        });
    }

    private void showVillagePicker() {
        if (villages == null || villages.size() == 0) {
            return;
        }
        // Names are built in the same order as villages, so the index the dialog returns maps
        // straight back into the list.
        String[] villageNames = new String[villages.size()];
        for (int i = 0; i < villages.size(); i++) {
            villageNames[i] = villages.get(i).getVillage_name();
        }
        CustomListDialogFragmentWithBtn.showWithButtons(
                AddCarActivity2.this,
                getResources().getString(R.string.select_village_binded),
                villageNames,
                new OnListItemSelectedListener() {

                    @Override
                    public void onListItemSelected(String title, int index) {
                        // Stores the choice; the next submit uses this index.
                        selectedVillageIndex = index;
                        mTvVillageName.setText(villages.get(selectedVillageIndex).getVillage_name());
                    }
                },
                R.string.cancel, getResources().getColorStateList(R.color.text_color5), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel dismisses the dialog through its shared instance.
                        CustomListDialogFragmentWithBtn.getInstance().dismiss();
                    }
                });
    }

    /**
     * 关闭软键盘
     */
    private void disableSoftKeyboard() {
        // Keeps the system keyboard hidden when the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            // setShowSoftInputOnFocus is looked up by reflection and called with false on each
            // field; if the lookup or any call throws, the fields after it are skipped and the
            // stack trace is printed.
            final Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(mTvProvince, false);
            method.invoke(mTvCity, false);
            method.invoke(mTvNumber1, false);
            method.invoke(mTvNumber2, false);
            method.invoke(mTvNumber3, false);
            method.invoke(mTvNumber4, false);
            method.invoke(mTvNumber5, false);
            method.invoke(mTvNumber6, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 键盘类型：1 为字母键盘，2 为数字键盘
     */
    private int getKeyboardType(View view) {
        // Defaults to 2. Only the province field always gets 1. number5 gets 1 only when province
        // is "粤" and city is "z" in either case; if either of those fields is empty, it stays 2.
        int type = 2;
        switch (view.getId()) {
            case R.id.tv_province:
                type = 1;
                break;
            case R.id.tv_city:

                break;
            case R.id.tv_number_1:

                break;
            case R.id.tv_number_2:

                break;
            case R.id.tv_number_3:

                break;
            case R.id.tv_number_4:

                break;
            case R.id.tv_number_5:
                String province = mTvProvince.getText().toString();
                String city = mTvCity.getText().toString();
                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                    if (province.equals("粤") && city.equalsIgnoreCase("z")) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                }

                break;
            case R.id.tv_number_6:

                break;
        }
        return type;
    }

    /**
     * The type is worked out on every focus change, but a keyboard is shown only when a field
     * gains focus.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            int type = getKeyboardType(view);
            if (hasFocus) {
                showKeyboard(type);
            }
        }
    };
    /**
     * Shows the keyboard on every touch, including on a field that already has focus. It returns
     * false so the EditText still handles the touch itself.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int type = getKeyboardType(view);
            showKeyboard(type);
            return false;
        }
    };
    /**
     * One watcher is shared by all eight fields and checks all of them on every change, whichever
     * field changed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clear is enabled as soon as any field has text.
            if (TextUtils.isEmpty(mTvProvince.getText().toString()) && TextUtils.isEmpty(mTvCity.getText().toString()) &&
                    TextUtils.isEmpty(mTvNumber1.getText().toString()) && TextUtils.isEmpty(mTvNumber2.getText().toString()) &&
                    TextUtils.isEmpty(mTvNumber3.getText().toString()) && TextUtils.isEmpty(mTvNumber4.getText().toString()) &&
                    TextUtils.isEmpty(mTvNumber5.getText().toString()) && TextUtils.isEmpty(mTvNumber6.getText().toString())) {
                setClearButtonEnabled(false);
            } else {
                setClearButtonEnabled(true);
            }

            // Add needs province, city and number1 to number4, plus at least one of number5 and
            // number6. For example, seven filled fields with number6 empty enable it.
            if (!TextUtils.isEmpty(mTvProvince.getText().toString()) && !TextUtils.isEmpty(mTvCity.getText().toString()) &&
                    !TextUtils.isEmpty(mTvNumber1.getText().toString()) && !TextUtils.isEmpty(mTvNumber2.getText().toString()) &&
                    !TextUtils.isEmpty(mTvNumber3.getText().toString()) && !TextUtils.isEmpty(mTvNumber4.getText().toString()) &&
                    (!TextUtils.isEmpty(mTvNumber5.getText().toString()) || !TextUtils.isEmpty(mTvNumber6.getText().toString()))) {
                setAddButtonEnabled(true);
            } else {
                setAddButtonEnabled(false);
            }
        }
    };

    /**
     * Each of the eight fields gets the same focus, touch and text listeners.
     */
    private void bindInputListeners() {
        mTvProvince.setOnFocusChangeListener(focusChangeListener);
        mTvCity.setOnFocusChangeListener(focusChangeListener);
        mTvNumber1.setOnFocusChangeListener(focusChangeListener);
        mTvNumber2.setOnFocusChangeListener(focusChangeListener);
        mTvNumber3.setOnFocusChangeListener(focusChangeListener);
        mTvNumber4.setOnFocusChangeListener(focusChangeListener);
        mTvNumber5.setOnFocusChangeListener(focusChangeListener);
        mTvNumber6.setOnFocusChangeListener(focusChangeListener);
        mTvProvince.setOnTouchListener(touchListener);
        mTvCity.setOnTouchListener(touchListener);
        mTvNumber1.setOnTouchListener(touchListener);
        mTvNumber2.setOnTouchListener(touchListener);
        mTvNumber3.setOnTouchListener(touchListener);
        mTvNumber4.setOnTouchListener(touchListener);
        mTvNumber5.setOnTouchListener(touchListener);
        mTvNumber6.setOnTouchListener(touchListener);
        mTvProvince.addTextChangedListener(textWatcher);
        mTvCity.addTextChangedListener(textWatcher);
        mTvNumber1.addTextChangedListener(textWatcher);
        mTvNumber2.addTextChangedListener(textWatcher);
        mTvNumber3.addTextChangedListener(textWatcher);
        mTvNumber4.addTextChangedListener(textWatcher);
        mTvNumber5.addTextChangedListener(textWatcher);
        mTvNumber6.addTextChangedListener(textWatcher);
    }

    private void setAddButtonEnabled(boolean enabled) {
        mButAddCar.setEnabled(enabled);
    }

    private void setClearButtonEnabled(boolean enabled) {
        mButClearCar.setEnabled(enabled);
    }

    /**
     * Holds the keyboard fragments; showKeyboard removes both before it creates a new one.
     */
    private KeyBoardDialogFragment strKeyboardFragment, numKeyboardFragment;
    /**
     * Tag of the keyboard currently shown; onCancel2 sets it to null.
     */
    private String keyboardTag;

    /**
     * 显示键盘
     *
     * @param type 1 为字母键盘，2 为数字键盘
     */
    private void showKeyboard(int type) {
        // One transaction both removes the old keyboard and shows the new one.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        String tag = type == 1 ? "str_keyboard_tag" : "num_keyboard_tag";
        //如果已经显示了需要的键盘
        if (!TextUtils.isEmpty(keyboardTag)) {
            Fragment dialogFragment = getFragmentManager().findFragmentByTag(keyboardTag);
            if (tag.equals(keyboardTag) && dialogFragment != null) {
                if (dialogFragment instanceof KeyBoardDialogFragment) {
                    Dialog dialog = ((KeyBoardDialogFragment) dialogFragment).getDialog();
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }
                return;
            }
        }
        //如果显示了其他键盘，需要移除其他键盘
        if (strKeyboardFragment != null) {
            transaction.remove(strKeyboardFragment);
            strKeyboardFragment = null;
        }
        if (numKeyboardFragment != null) {
            transaction.remove(numKeyboardFragment);
            numKeyboardFragment = null;
        }
        // The tag is recorded before showing, so the next call can find this fragment.
        keyboardTag = tag;
        if (type == 1) {
            if (strKeyboardFragment == null) {
                strKeyboardFragment = KeyBoardDialogFragment.newInstance(1);
            }
            // DialogFragment.show(transaction, tag) adds the fragment and commits the transaction.
            strKeyboardFragment.show(transaction, keyboardTag);
        } else if (type == 2) {
            if (numKeyboardFragment == null) {
                numKeyboardFragment = KeyBoardDialogFragment.newInstance(2);
            }
            numKeyboardFragment.show(transaction, keyboardTag);
        }
    }

    @Override
    public void onKeyInput(String key) {
        // Only the focused field takes the key, and focus then moves to the next field, so typing
        // fills province, city and number1 to number6 in turn.
        if (mTvProvince.hasFocus()) {
            // Passing false sets the filled background and puts the cursor at position 0.
            setFieldText(mTvProvince, key, false);
            mTvCity.requestFocus();
        } else if (mTvCity.hasFocus()) {
            setFieldText(mTvCity, key, false);
            mTvNumber1.requestFocus();
        } else if (mTvNumber1.hasFocus()) {
            setFieldText(mTvNumber1, key, false);
            mTvNumber2.requestFocus();
        } else if (mTvNumber2.hasFocus()) {
            setFieldText(mTvNumber2, key, false);
            mTvNumber3.requestFocus();
        } else if (mTvNumber3.hasFocus()) {
            setFieldText(mTvNumber3, key, false);
            mTvNumber4.requestFocus();
        } else if (mTvNumber4.hasFocus()) {
            setFieldText(mTvNumber4, key, false);
            mTvNumber5.requestFocus();
        } else if (mTvNumber5.hasFocus()) {
            setFieldText(mTvNumber5, key, false);
            mTvNumber6.requestFocus();
        } else if (mTvNumber6.hasFocus()) {
            // The last field keeps focus, so each further key replaces its text, and the cursor is
            // moved to the end.
            setFieldText(mTvNumber6, key, false);
            mTvNumber6.setText(key);
            mTvNumber6.setSelection(key.length());
        }
    }

    /**
     * Clears the field and sets the empty background style.
     */
    private void clearField(EditText field, boolean change) {
        setFieldText(field, "", true);
    }

    /**
     * isClear chooses between the empty-style background and the filled-style one; only the filled
     * path moves the cursor to 0.
     */
    private void setFieldText(EditText field, String key, boolean isClear) {
        if (isClear) {
            field.setText(key);
            field.setBackgroundResource(R.drawable.shape_rectangle_with);
        } else {
            field.setText(key);
            field.setSelection(0);
            field.setBackgroundResource(R.drawable.shape_rectangle_with_with);
        }
    }

    @Override
    public void onDelete() {
        // The province field is the first, so a delete there clears it and focus stays put.
        if (mTvProvince.hasFocus()) {
            clearField(mTvProvince, true);
        } else if (mTvCity.hasFocus()) {
            // A delete on a field with text clears that field. On an empty field it moves focus
            // back one field and clears that one; for example, deleting on an empty number3 clears
            // number2 and focuses it. The focus change can also switch the keyboard type.
            if (TextUtils.isEmpty(mTvCity.getText().toString().trim())) {
                mTvProvince.requestFocus();
                clearField(mTvProvince, true);
            } else {
                clearField(mTvCity, true);
            }
        } else if (mTvNumber1.hasFocus()) {
            if (TextUtils.isEmpty(mTvNumber1.getText().toString().trim())) {
                mTvCity.requestFocus();
                clearField(mTvCity, true);
            } else {
                clearField(mTvNumber1, true);
            }
        } else if (mTvNumber2.hasFocus()) {
            if (TextUtils.isEmpty(mTvNumber2.getText().toString().trim())) {
                mTvNumber1.requestFocus();
                clearField(mTvNumber1, true);
            } else {
                clearField(mTvNumber2, true);
            }

        } else if (mTvNumber3.hasFocus()) {
            if (TextUtils.isEmpty(mTvNumber3.getText().toString().trim())) {
                mTvNumber2.requestFocus();
                clearField(mTvNumber2, true);
            } else {
                clearField(mTvNumber3, true);
            }
        } else if (mTvNumber4.hasFocus()) {
            if (TextUtils.isEmpty(mTvNumber4.getText().toString().trim())) {
                mTvNumber3.requestFocus();
                clearField(mTvNumber3, true);
            } else {
                clearField(mTvNumber4, true);
            }
        } else if (mTvNumber5.hasFocus()) {
            if (TextUtils.isEmpty(mTvNumber5.getText().toString().trim())) {
                mTvNumber4.requestFocus();
                clearField(mTvNumber4, true);
            } else {
                clearField(mTvNumber5, true);
            }
        } else if (mTvNumber6.hasFocus()) {
            if (TextUtils.isEmpty(mTvNumber6.getText().toString().trim())) {
                mTvNumber5.requestFocus();
                clearField(mTvNumber5, true);
            } else {
                clearField(mTvNumber6, true);
            }

        }
    }

    @Override
    public void onCancel2() {
        // Dismisses any keyboard dialog that is showing and queues the fragments for removal.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (strKeyboardFragment != null) {
            if (strKeyboardFragment.getDialog() != null && strKeyboardFragment.getDialog().isShowing()) {
                strKeyboardFragment.getDialog().dismiss();
            }
            transaction.remove(strKeyboardFragment);
        }
        if (numKeyboardFragment != null) {
            if (numKeyboardFragment.getDialog() != null && numKeyboardFragment.getDialog().isShowing()) {
                numKeyboardFragment.getDialog().dismiss();
            }
            transaction.remove(numKeyboardFragment);
        }
        // With the tag cleared, the next showKeyboard skips the re-show branch and builds a new
        // keyboard.
        keyboardTag = null;
    }
}
