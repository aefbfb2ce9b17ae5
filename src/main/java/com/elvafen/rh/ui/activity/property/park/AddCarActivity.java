/*
 * Binds a car plate to a parking village. On create it binds the views, hides the system keyboard,
 * installs focus, touch and text listeners, and loads the villages asynchronously. The first
 * loaded village is the default. Plates are typed through a custom keyboard dialog fragment:
 * touching a field opens or reshows it, focus switches its mode, and the keyboard callbacks write
 * into whichever field has focus. The submit button stays grey and unclickable until the text
 * watchers see a non-empty province and a six-character number; submitting joins both fields and
 * calls relateCar.
 */
package com.elvafen.rh.ui.activity.property.park;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.ParkVillageBean;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.carhousekeeper.keyboard.KeyBoardDialogFragment;
import com.elvafen.rh.ui.activity.carhousekeeper.keyboard.KeyboardInputListener;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragmentWithBtn;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;
import com.elvafen.rh.ui.view.RoundRectDrawable;

import java.lang.reflect.Method;
import java.util.List;

import okhttp3.Request;

public class AddCarActivity extends BaseActivity implements KeyboardInputListener {
	@BindView(R.id.iv_select_village)
	ImageView mIvselectVillage;
	@BindView(R.id.car_id_container)
	LinearLayout mCarIdContainer;
	@BindView(R.id.tv_village_name)
	TextView mTvVillageName;
	@BindView(R.id.tv_number)
	EditText mTvNumber;
	@BindView(R.id.tv_province)
	EditText mTvProvince;
	@BindView(R.id.but_add_car)
	Button mButAddCar;
	/**
	 * Null until the load succeeds, and it stays null if the load fails because onError does
	 * nothing. A null or empty list blocks both submitting and the picker.
	 */
	public List<ParkVillageBean> villages;

	private KeyBoardDialogFragment  keyboardDialog;
	/**
	 * Index into villages; it starts at 0 so the first loaded village is used, and the picker
	 * overwrites it.
	 */
	private int                     selectedVillageIndex = 0;
    /**
     * Rebuilt on each submit as province text plus number text, e.g. "P" + "ABC123" gives
     * "PABC123".
     */
    private String plateNumber = "";


	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.addTitleRes(R.string.add_car);
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_add_car;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mCarIdContainer.setBackgroundDrawable(new RoundRectDrawable(Color.rgb(46, 107, 191), 10.0F));
        // Must run after ButterKnife.bind on the line above, because it invokes methods on the two
        // bound EditTexts.
        disableSoftInput();
        setInputListeners();
        bindListeners();
        loadVillages();
    }

	private void loadVillages() {
		PortBusinessApi.getInstance().getParkVillages(new BusinessCallback<List<ParkVillageBean>>() {
			@Override
			public void onSuccess(List<ParkVillageBean> t) {
				onVillagesLoaded(t);
			}

			private void onVillagesLoaded(List<ParkVillageBean> t) {
                villages = t;
                if (villages == null || villages.isEmpty()) {
                    mIvselectVillage.setVisibility(View.GONE);
                    return;
                }
                // The picker cannot run before villages is set, so this index is still 0 here.
                mTvVillageName.setText(villages.get(selectedVillageIndex).getVillage_name());
                // The picker icon only appears with two or more villages; with one there is
                // nothing to choose.
                mIvselectVillage.setVisibility(villages.size() > 1 ? View.VISIBLE : View.GONE);
            }

			@Override
			public void onError(Request request, ResponseException e) {
			}
        });
	}

	private void bindListeners() {
		mIvselectVillage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showVillagePicker();
			}
		});
		mButAddCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitBinding();
			}
		});
        // The button starts disabled; only the text watchers can enable it.
        setSubmitEnabled(false);
	}

	private void submitBinding() {
		if (villages == null || villages.size() == 0) {
            Toast.makeText(AddCarActivity.this, "无关联的项目!", Toast.LENGTH_SHORT).show();
            return;
        }
        // No format check happens here; the button's clickable state is the only gate on the
        // plate's shape.
        plateNumber = mTvProvince.getText().toString() + mTvNumber.getText().toString();
        PortBusinessApi.getInstance().relateCar(villages.get(selectedVillageIndex).getVillage_id(), plateNumber, new BusinessCallback<String>() {
			@Override
			public void onSuccess(String t) {
				onBindSuccess(t);
			}

			private void onBindSuccess(String t) {
                Toast.makeText(AddCarActivity.this, "关联成功", Toast.LENGTH_SHORT).show();
                // The activity closes only on success; on error it stays open with no message.
                finish();
            }

			@Override
			public void onError(Request request, ResponseException e) {
			}
        });

    }

	private void showVillagePicker() {
		if (villages == null || villages.size() == 0) {
			return;
		}
		// Kept parallel to villages, so the selectedIndex from the dialog maps to the same
		// village.
		String[] names = new String[villages.size()];
		for(int i = 0; i < villages.size(); i++) {
			names[i] = villages.get(i).getVillage_name();
		}
		CustomListDialogFragmentWithBtn.showWithButtons(this, getResources().getString(R.string.select_village_binded), names, new OnListItemSelectedListener() {
			@Override
			public void onListItemSelected(String content, int selectedIndex) {
                selectedVillageIndex = selectedIndex;
                mTvVillageName.setText(villages.get(selectedVillageIndex).getVillage_name());
            }
			}, R.string.cancel, getResources().getColorStateList(R.color.text_color5), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                CustomListDialogFragmentWithBtn.getInstance().dismiss();
            }
		});
	}

	//禁止系统键盘
	private void disableSoftInput() {
		// Hides the window's soft keyboard, and the reflective setShowSoftInputOnFocus(false)
		// stops it appearing on focus while the fields still take focus and a cursor. If the call
		// fails, the stack trace is printed and setup continues.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		try {
			Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
			method.setAccessible(true);
			method.invoke(mTvProvince, false);
			method.invoke(mTvNumber, false);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	//给文本框注入相关监听
	private void setInputListeners() {
		mTvProvince.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Before the first touch there is no dialog to switch; mode 1 is used for the
				// province and mode 2 for the number.
				if (keyboardDialog != null && hasFocus) {
					keyboardDialog.switchKeyboard(1);
				}
			}
		});
		mTvNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (keyboardDialog != null && hasFocus) {
					keyboardDialog.switchKeyboard(2);
				}
			}
		});
		// Returning false lets the EditText still handle the touch, so it gains focus and places
		// the cursor.
		mTvProvince.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showKeyboard(1);
				return false;
			}
		});
		mTvNumber.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showKeyboard(2);
				return false;
			}
		});
		mTvProvince.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
                String number = mTvNumber.getText().toString();
                // Enabled only when the province is non-empty and the number has exactly six
                // characters.
                if (!TextUtils.isEmpty(mTvProvince.getText().toString()) && number.length() == 6) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }
            }
		});
		mTvNumber.addTextChangedListener(new TextWatcher() {
			private CharSequence beforeText;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeText = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Tests the length of the sequence captured in beforeTextChanged, together with a
				// non-empty province.
				if (beforeText.length() == 6 && !TextUtils.isEmpty(mTvProvince.getText().toString())) {
					setSubmitEnabled(true);
				} else {
					setSubmitEnabled(false);
				}
			}
		});
	}

	private void setSubmitEnabled(boolean enabled) {
	    if (enabled) {
            mButAddCar.setBackgroundDrawable(new RoundRectDrawable(Color.rgb(30, 169, 176), 10.0F));
        } else {
            mButAddCar.setBackgroundDrawable(new RoundRectDrawable(Color.rgb(191, 191, 191), 10.0F));
        }
        // Unclickable is what actually blocks submission; the teal or grey background only shows
        // the state.
        mButAddCar.setClickable(enabled);
    }

	private void showKeyboard(int keyboardInputType) {
		//键盘展示
		if (keyboardDialog != null) {
			if (keyboardDialog.getDialog() != null)  {
				if (!keyboardDialog.getDialog().isShowing()) {
					keyboardDialog.getDialog().show();
				}
			} else {
				openKeyboardDialog(keyboardInputType);
			}
		} else {
			openKeyboardDialog(keyboardInputType);
		}
	}

	private void openKeyboardDialog(int keyboardInputType) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Any fragment already under the "keyboardDialog" tag is removed first, so only one
		// keyboard fragment is attached.
		Fragment prev = getFragmentManager().findFragmentByTag("keyboardDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		keyboardDialog = KeyBoardDialogFragment.newInstance(keyboardInputType);
		keyboardDialog.show(ft, "keyboardDialog");
	}

	@Override
	public void onDelete() {
		// The province holds a single entry, so delete clears it. In the number, the character
		// before the cursor is removed, e.g. "AB1" with the cursor at 3 becomes "AB". At position
		// 0 focus moves back to the province, which is then cleared.
		if (mTvProvince.hasFocus()) {
			mTvProvince.setText("");
		} else if (mTvNumber.hasFocus()) {
			int position = mTvNumber.getSelectionStart();
			if (position > 0) {
				mTvNumber.getText().delete(position - 1, position);
			} else {
				mTvProvince.requestFocus();
				mTvProvince.setText("");
			}
		}
	}

	@Override
	public void onKeyInput(String input) {
		// Input replaces the province, then focus jumps to the number with the cursor at its end.
		// Number input is inserted at the cursor, not appended.
		if (mTvProvince.hasFocus()) {
			mTvProvince.setText(input);
			mTvNumber.requestFocus();
			mTvNumber.setSelection(mTvNumber.getText().length());
		} else if (mTvNumber.hasFocus()) {
			mTvNumber.getText().insert(mTvNumber.getSelectionStart(), input);
		}
	}

	@Override
	public void onCancel2() {
		// Only the dialog is dismissed and the fragment is kept, so showKeyboard can reshow it
		// rather than create a new one.
		if (keyboardDialog != null) {
			if (keyboardDialog.getDialog() != null) {
				if (keyboardDialog.getDialog().isShowing()) {
					keyboardDialog.getDialog().dismiss();
				}
			}
		}
	}


}
