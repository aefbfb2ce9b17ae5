/*
 * Form screen for a visitor application: address, visit date and number of visitors, sent through
 * PortBusinessApi.applyInvite. onCreate picks a title bar from the EXTRA_FROM_WHERE extra, binds
 * the views, wires the listeners and fills the default address from VillageCottageService. The
 * count watcher and the date picker both update shared fields (visitorCount, inviteDate,
 * dateInvalid) and then call updateSubmitEnabled. submitApply checks those fields again before
 * sending. On success it opens SubscribeSuccessActivity for a result, and whatever result comes
 * back is passed on as this screen's own result before it finishes.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CottageBean;
import com.elvafen.rh.bridge.VisitorRecordBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.property.park.SubscribeSuccessActivity;
import com.elvafen.rh.ui.activity.property.park.VisitorRecordFragment;
import com.elvafen.rh.ui.activity.property.park.VisitorRecordsActivity;
import com.elvafen.rh.ui.activity.property.visit.MyVisitorActivity;
import com.elvafen.rh.ui.view.ClearEditText;
import com.elvafen.rh.utils.ToastUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mirko.android.datetimepicker.date.DatePickerDialog;

import okhttp3.Request;

/**
 * 访客申请页
 */
public class VisitorApplicationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Value 0 or a missing extra (read as -1) gives the "my apply" title button, and value 1 gives
     * the "apply history" button.
     */
    public static String EXTRA_FROM_WHERE = "from_where"; // 从那个页面（历史或者申请）跳转而来

    private TextView ownerAddressText, dateText; // 业主地址、时间

    private ClearEditText inoutNumberEdit; // 出入人数

    private Button uploadButton; // 提交按钮

    private List<CottageBean> cottages;

    private String userPlace, inviteDate;

    /**
     * -1 means no room id is known yet; submitApply sends cottage_id only when this has been
     * replaced.
     */
    private Long cottageId = -1L;

    private int visitorCount; // 来访人数

    /**
     * Starts true, so the submit button stays disabled until a date of today or later is picked.
     */
    private boolean dateInvalid = true;


    /**
     * Sent as "is_car" unless it equals -1, and it starts at 0.
     */
    int carFlag = 0;

    @Override
    protected int getContentRes() {
        return R.layout.activity_visitor_application;
    }

    /**
     * 初始化标题
     */
    @Override
    protected void initTitle() {
        super.initTitle();
    }


    private void initHistoryTitle() {
        // The right-hand title button opens VisitorRecordsActivity.
        mTitleBuilder.initTitleBar(0, null, null, getString(R.string.visitors_apply),
                0, 0, getString(R.string.apply_history), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(VisitorApplicationActivity.this, VisitorRecordsActivity.class);
                        startActivity(i);
                    }
                }, null);
    }


    private void initMyApplyTitle() {
        // The right-hand title button opens MyVisitorActivity.
        mTitleBuilder.initTitleBar(0, null, null, getString(R.string.visitors_apply),
                0, 0, getString(R.string.my_apply), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(VisitorApplicationActivity.this, MyVisitorActivity.class);
                        startActivity(i);
                    }
                }, null);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(EXTRA_FROM_WHERE, -1);
        Log.e("ZZJ",type+"");
        switch (type) {
            case 0:
                initMyApplyTitle();
                break;
            case 1:
                initHistoryTitle();
                break;
            default:
                initMyApplyTitle();
                break;
        }
        // Views must be found before setListeners and loadCottageInfo use them.
        bindViews();
        setListeners();
        loadCottageInfo();
    }

    private void bindViews() {
        ownerAddressText = (TextView) findViewById(R.id.tv_visitor_apply_owner_address);
        dateText = (TextView) findViewById(R.id.tv_visitor_apply_date);
        inoutNumberEdit = (ClearEditText) findViewById(R.id.cle_visitor_apply_inout_number);
        uploadButton = (Button) findViewById(R.id.btn_apply_visit_upload);
    }

    private void setListeners() {
        ownerAddressText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        inoutNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on the text before the change, so the clear icon shows based on the old
                // length and only while the field is focused.
                if (inoutNumberEdit.focused) {
                    inoutNumberEdit.setClearIconVisible(s.length() > 0 ? true : false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterInput(s);
                updateSubmitEnabled();
            }

            /**
             * 过滤非法字符
             */
            private void filterInput(Editable s) {
                // The pattern accepts only a positive whole number with no leading zero: "12"
                // matches, while "05" and "0" do not and the field is cleared.
                String reg = "^[1-9]\\d*$";
                Pattern pattern = Pattern.compile(reg);
                if (!TextUtils.isEmpty(s.toString())) {
                    // The watcher is removed before setText so that rewriting the text does not
                    // call afterTextChanged again; it is added back at the end.
                    inoutNumberEdit.removeTextChangedListener(this);
                    boolean match = pattern.matcher(s.toString()).matches();
                    if (match) {
                        inoutNumberEdit.setText(s);
                        // Puts the cursor back at the end after the text is set again.
                        inoutNumberEdit.setSelection(s.length());
                        visitorCount = Integer.parseInt(s.toString());
                        // Counts above 249 turn red and the field shakes. Any shake already
                        // running is cleared first, so it starts again on each new keystroke.
                        if (visitorCount > 249) {
                            inoutNumberEdit.setTextColor(getResources().getColor(R.color.red_text));
                            if (inoutNumberEdit.isShaking()) {
                                inoutNumberEdit.clearAnimation();
                            }
                            inoutNumberEdit.setShakeAnimation();
                        } else {
                            inoutNumberEdit.setTextColor(getResources().getColor(R.color.main_blue));
                        }
                    } else {
                        inoutNumberEdit.setText("");
                    }
                    inoutNumberEdit.addTextChangedListener(this);
                }

            }
        });
    }

    /**
     * 设置默认地址
     */
    private void loadCottageInfo() {
        // The address is filled only when the service has at least one cottage. The text is the
        // current cottage's name followed by its address.
        cottages = VillageCottageService.getInstance().getCottages();
        if (cottages != null && cottages.size() > 0) {

            SelectCottageActivity.CottageVo cottageInfo = VillageCottageService.getInstance().getCurrentCottage();
            userPlace = cottageInfo.getName() + cottageInfo.getAddress();
            if (!TextUtils.isEmpty(userPlace)) {
                ownerAddressText.setText(userPlace);
                Long cid = cottageInfo.getRoomId();
                // cottageId keeps -1 when the current cottage has no room id.
                if (cid != null) {
                    cottageId = cid;
                }
            }
        }
    }


    /**
     * 检查前面几个输入项，决定提交按钮的状态
     */
    private void updateSubmitEnabled() {
        String sNum = inoutNumberEdit.getText().toString();
        // The button depends only on a non-empty count and a valid date; the 1 to 249 range is
        // checked later in submitApply.
        final boolean hasNumber = !TextUtils.isEmpty(sNum) && sNum.length() > 0;
        uploadButton.setEnabled(hasNumber && !dateInvalid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_visitor_apply_date: // 日期
                showDatePicker();
                break;
            case R.id.btn_apply_visit_upload: // 提交
                submitApply();
                break;
            // The address text is registered for clicks too, but its taps reach this default and
            // do nothing.
            default:
                break;
        }
    }


    /**
     * 弹出日期选择框
     */
    private void showDatePicker() {
        // The picker opens on today's date.
        Calendar cl = Calendar.getInstance();
        DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                int nowYear = c.get(Calendar.YEAR);
                int nowMonth = c.get(Calendar.MONTH);
                int nowDay = c.get(Calendar.DAY_OF_MONTH);
                // monthOfYear and Calendar.MONTH are both zero-based, so they compare directly.
                // The +1 is added only when the date is formatted: month index 2 becomes "03".
                if (isValidVisitDate(year, nowYear, monthOfYear, nowMonth, dayOfMonth, nowDay)) {
                    dateInvalid = false;
                    inviteDate = padTwoDigits(year) + "-" + padTwoDigits(monthOfYear + 1) + "-" + padTwoDigits(dayOfMonth);
                    dateText.setText(inviteDate);
                    dateText.setTextColor(getResources().getColor(R.color.main_blue));
                } else {
                    dateInvalid = true;
                    dateText.setText(R.string.please_select_correct_visit_date);
                    dateText.setTextColor(getResources().getColor(R.color.red_text));
                }
                // Called on both outcomes, so an invalid pick disables the submit button again.
                updateSubmitEnabled();
            }
        }, cl.get(Calendar.YEAR), cl.get(Calendar.MONTH), cl.get(Calendar.DAY_OF_MONTH)).show(getFragmentManager(), "TAG");

    }

    /**
     * 是否是合法的时间
     */
    private boolean isValidVisitDate(int ys, int yn, int ms, int mn, int ds, int dn) {
        // Compares year, then month, then day. The result is true for today or any later date; for
        // example, the same year and month with the picked day below today's gives false.
        if (ys > yn) {
            return true;
        } else if (ys == yn) {
            if (ms > mn) {
                return true;
            } else if (ms == mn) {
                if (ds >= dn) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String padTwoDigits(int number) {
        // Pads one-digit values with a leading zero: 7 gives "07" and 12 gives "12". The year goes
        // through this too and is returned unchanged.
        if (number >= 10) {
            return String.valueOf(number);
        } else {
            return "0" + String.valueOf(number);
        }
    }


    /**
     * 提交访客申请
     */
    private void submitApply() {
        Map<String, Object> params = new HashMap<>();
        // A missing room id only shows a toast and does not stop submission; the request is then
        // sent without cottage_id.
        if (cottageId != -1L) {
            params.put("cottage_id", cottageId);
        } else {
            ToastUtils.show(getApplicationContext(), "查找不到该物业ID，请重新登录");
        }
        // From here each failed check shows a toast and returns, in order: address, date, then
        // visitor count.
        if (!TextUtils.isEmpty(userPlace)) {
            params.put("user_place", userPlace);
        } else {
            ToastUtils.show(getApplicationContext(), R.string.please_select_cottage);
            return;
        }
        if (TextUtils.isEmpty(inviteDate) || dateInvalid) {

            ToastUtils.show(getApplicationContext(), R.string.please_select_correct_visit_date);

            return;
        } else {
            params.put("invite_date", inviteDate);
        }
        // Accepts 1 to 249. A count of 300 gives the "too many" toast, and 0 gives the "select a
        // number" toast.
        if (visitorCount <= 0 || visitorCount > 249) {
            if (visitorCount > 249)
                ToastUtils.show(getApplicationContext(), R.string.your_visitors_too_many);
            else
                ToastUtils.show(getApplicationContext(), R.string.please_select_visitor_number);
            return;
        } else {
            params.put("invite_num", visitorCount);
        }

        if (carFlag != -1)
            params.put("is_car", carFlag);

        // The loading dialog stays up until onSuccess or onError dismisses it.
        showLoadingDialog();
        PortBusinessApi.getInstance().applyInvite(params, new BusinessCallback<VisitorRecordBean.RowsBean>() {
            @Override
            public void onSuccess(VisitorRecordBean.RowsBean o) {
                VisitorRecordBean.RowsBean rowsBean = o;
                showResult(rowsBean);
            }

            public void showResult(VisitorRecordBean.RowsBean rowsBean) {
                // If the activity is already finishing, it returns before dismissing the dialog. A
                // null result only dismisses the dialog and opens no page.
                if (isFinishing())
                    return;
                dismissLoadingDialog();
                if (rowsBean == null)
                    return;
                openSuccessPage(rowsBean);
            }

            @Override
            public void onError(Request response, ResponseException Exception) {
                // Only dismisses the dialog; no error message is shown here.
                dismissLoadingDialog();
            }
        });
    }


    private void openSuccessPage(VisitorRecordBean.RowsBean bean) {
        Intent i = new Intent(VisitorApplicationActivity.this, SubscribeSuccessActivity.class);
        i.putExtra(VisitorRecordFragment.EXTRA_BEAN, bean);
        // Request code 20 and from-where value 2 are what the success page receives.
        i.putExtra(SubscribeSuccessActivity.EXTRA_FROM_WHERE, 2);
        startActivityForResult(i, 20);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, from any request code, is passed on to this screen's caller before it
        // closes.
        setResult(resultCode);
        finish();
    }
}
