/*
 * Builds the add-member form from the room it is given and takes the member's identity from the
 * room's identity and the radio choice. It checks the inputs in order and posts them once. While
 * the request runs the submit button is disabled; success ends the screen with RESULT_OK, and
 * failure only re-enables the button.
 */
package com.elvafen.rh.ui.activity.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CottageBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 添加住户/职员
 *
 * Opened with the room ("cottage_bean", a CottageBean) by UserHouseActivity and
 * UserControlActivity. An owner (identity 1) adds a family member (3) or a tenant (2); a company
 * administrator (identity 5) adds a staff member (6) with department and job title. The member is
 * sent to /v1/cottage/residents/add; on success the screen returns RESULT_OK.
 */
public class AddHouseHoldActivity extends BaseActivity implements View.OnClickListener {

    private CottageBean cottage;
    /**
     * True only for a room whose identity is 5; it switches the title, the form and the identity
     * that is sent.
     */
    private boolean isStaff;

    private TextView addressText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private RadioGroup identityGroup;
    private LinearLayout staffLayout;
    private EditText departmentEdit;
    private EditText jobEdit;
    private Button submitButton;

    @Override
    protected int getContentRes() {
        return R.layout.activity_add_household;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cottage = (CottageBean) getIntent().getSerializableExtra("cottage_bean");
        // Testing the boxed identity for null first avoids an unboxing exception; a missing bean
        // or identity means not staff.
        isStaff = cottage != null && cottage.getIdentity() != null && cottage.getIdentity() == 5;
        mTitleBuilder.addTitleRes(isStaff ? R.string.add_clerk : R.string.add_household);
        initViews();
    }

    private void initViews() {
        addressText = (TextView) findViewById(R.id.tv_add_household_address);
        nameEdit = (EditText) findViewById(R.id.edit_add_household_name);
        phoneEdit = (EditText) findViewById(R.id.edit_add_household_phone);
        identityGroup = (RadioGroup) findViewById(R.id.rg_add_household_identity);
        staffLayout = (LinearLayout) findViewById(R.id.ll_add_household_staff);
        departmentEdit = (EditText) findViewById(R.id.edit_add_household_department);
        jobEdit = (EditText) findViewById(R.id.edit_add_household_job);
        submitButton = (Button) findViewById(R.id.btn_add_household_submit);
        submitButton.setOnClickListener(this);

        if (cottage != null) {
            // A null part becomes empty; for example, a name of "Block A" with no address shows
            // just "Block A".
            String village = cottage.getName() == null ? "" : cottage.getName();
            String room = cottage.getAddress() == null ? "" : cottage.getAddress();
            addressText.setText(village + room);
        }
        // Staff members pick no identity but fill in department and job; residents do the reverse.
        identityGroup.setVisibility(isStaff ? View.GONE : View.VISIBLE);
        staffLayout.setVisibility(isStaff ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_household_submit) {
            submit();
        }
    }

    /**
     * The member's identity: staff (6) for an administrator's room, else the checked radio, family
     * member (3) or tenant (2).
     */
    private int chosenIdentity() {
        if (isStaff) {
            return 6;
        }
        // Anything but the tenant radio, including no check at all, counts as a family member.
        return identityGroup.getCheckedRadioButtonId() == R.id.rb_add_household_tenant ? 2 : 3;
    }

    private void submit() {
        // Without a room id nothing can be sent, so the user is asked to choose a room.
        if (cottage == null || cottage.getRoom_id() == null) {
            ToastUtils.show(this, R.string.please_select_room);
            return;
        }
        // Both values are trimmed, so input of only spaces counts as empty.
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, R.string.please_input_name);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, R.string.please_input_cellphone);
            return;
        }
        // Checks run in order and stop at the first failure, which shows only its own message; the
        // network check comes last, just before sending.
        if (!DensityUtils.isMobileNumber(phone)) {
            ToastUtils.show(this, R.string.please_input_true_cellphone);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("room_id", cottage.getRoom_id());
        params.put("user_truename", name);
        params.put("user_mobile", phone);
        params.put("user_identity", chosenIdentity());
        // Department and job title are sent only for staff and only when filled in; an empty one
        // leaves its key out.
        if (isStaff) {
            String department = departmentEdit.getText().toString().trim();
            String job = jobEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(department)) {
                params.put("department", department);
            }
            if (!TextUtils.isEmpty(job)) {
                params.put("jobtitle", job);
            }
        }

        // Disabling the button and showing the dialog keeps a second tap from posting the member
        // twice.
        submitButton.setEnabled(false);
        showSubmitDialog(R.string.submiting);
        PortBusinessApi.getInstance().addResidents(params, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // An answer that arrives while the screen is already finishing is ignored.
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
                ToastUtils.show(AddHouseHoldActivity.this, R.string.add_household_success);
                // RESULT_OK tells the opening screen that a member was added.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                // No message is shown here; the button is enabled again so the user can retry.
                dismissSubmitDialog();
                submitButton.setEnabled(true);
            }
        });
    }
}
