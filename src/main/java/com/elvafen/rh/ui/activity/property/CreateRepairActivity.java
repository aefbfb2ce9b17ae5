/*
 * Builds and sends a repair work order from a form. The house comes pre-filled from the cached
 * cottage list, and the phone comes from the login account. The service type comes from a
 * two-level picker and the visit time from a calendar dialog. Each picker writes a selection field
 * (selectedCottage, serviceType, serviceChildType, handleTime) that submit reads later. submit
 * checks the network, then validateInput, then turns the photo paths into existing files and posts
 * one map of fields together with those files. Photos reach the photo view through
 * onActivityResult, from the camera, gallery and image-edit screens.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CottageBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.ServiceTypeBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.worksheet.MyWorkSheetNewActivity;
import com.elvafen.rh.ui.fragments.RepairCalendarFragment;
import com.elvafen.rh.ui.view.PhotoSelectView;
import com.elvafen.rh.ui.view.ServiceTypePickerView;
import com.elvafen.rh.utils.ImageLoaderUtils.Scheme;
import com.elvafen.rh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.StringUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;

/**
 * 报修：选择房屋、服务类型和上门时间，填写问题描述、联系电话并附上照片，提交一张工单（/v1/housekeep/workorder），
 * 成功后打开我的工单。
 */
public class CreateRepairActivity extends BaseActivity implements View.OnClickListener {

    /** Work-order category of a repair (the service-page order form sends 6). */
    public static final int ORDER_CATE_REPAIR = 1;

    private TextView addressView;
    private TextView serviceTypeView;
    private TextView timeView;
    private EditText phoneEdit;
    private EditText descriptionEdit;
    private PhotoSelectView photoSelectView;

    private ServiceTypePickerView serviceTypePicker;
    /**
     * Filled once in loadUserData. pickCottage steps through it by index, so this list's order is
     * the order in which houses appear.
     */
    private List<CottageBean> cottages = new ArrayList<>();
    /**
     * Stays null when no house is cached, and validateInput then blocks every submit.
     */
    private CottageBean selectedCottage;
    /**
     * Set only in onServiceTypePicked, and required by validateInput.
     */
    private String serviceType;
    /**
     * Reset to null on every pick, so a type without children never keeps the sub-type of an
     * earlier pick.
     */
    private String serviceChildType;
    /** Visit time in Unix seconds; 0 means as soon as possible. */
    private long handleTime = 0;

    @Override
    protected int getContentRes() {
        return R.layout.activity_create_repair;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.create_repair_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addressView = (TextView) findViewById(R.id.tv_repair_address);
        serviceTypeView = (TextView) findViewById(R.id.tv_repair_service_type);
        timeView = (TextView) findViewById(R.id.tv_repair_time);
        phoneEdit = (EditText) findViewById(R.id.et_repair_phone);
        descriptionEdit = (EditText) findViewById(R.id.et_repair_description);
        photoSelectView = (PhotoSelectView) findViewById(R.id.ps_repair_photos);
        photoSelectView.setEditable(true);
        photoSelectView.setDeleteable(true);
        Button submitButton = (Button) findViewById(R.id.btn_submit_repair);
        addressView.setOnClickListener(this);
        serviceTypeView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        serviceTypePicker = new ServiceTypePickerView(this);
        // Runs after the views are found, because it writes into phoneEdit and addressView.
        loadUserData();
    }

    /**
     * With no login the phone stays empty. With no cached houses nothing is selected, and the
     * address row keeps its layout text.
     */
    private void loadUserData() {
        LoginJsonBean login = ZJHApplication.getInstance().getLoginInfo();
        if (login != null) {
            phoneEdit.setText(login.getAccount());
        }
        List<CottageBean> list = VillageCottageService.getInstance().getCottages();
        if (list != null) {
            cottages.addAll(list);
        }
        if (cottages.size() > 0) {
            selectCottage(0);
        }
    }

    private void selectCottage(int index) {
        selectedCottage = cottages.get(index);
        addressView.setText(cottageName(selectedCottage));
    }

    private static String cottageName(CottageBean cottage) {
        // Null parts become empty so the label never reads "null". The same string is sent as
        // user_address.
        String name = cottage.getName() == null ? "" : cottage.getName();
        String address = cottage.getAddress() == null ? "" : cottage.getAddress();
        return name + address;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_repair_address:
                pickCottage();
                break;
            case R.id.tv_repair_service_type:
                serviceTypePicker.showPicker(new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View view) {
                        onServiceTypePicked(options1, options2);
                    }
                });
                break;
            case R.id.tv_repair_time:
                pickTime();
                break;
            case R.id.btn_submit_repair:
                submit();
                break;
        }
    }

    /** Cycles to the next of the user's houses; with one house nothing changes. */
    private void pickCottage() {
        if (cottages.size() <= 1) {
            return;
        }
        // With three houses and index 2 selected, (2 + 1) % 3 = 0 wraps back to the first house.
        // indexOf matches through CottageBean's equals.
        int next = (cottages.indexOf(selectedCottage) + 1) % cottages.size();
        selectCottage(next);
    }

    /**
     * Receives the picker's first two option indices. If the chosen type has no child list, or
     * childIndex is outside it, only the top-level name is kept. For example, a child list of size
     * 2 with childIndex 2 shows just the type name.
     */
    void onServiceTypePicked(int typeIndex, int childIndex) {
        ServiceTypeBean type = serviceTypePicker.getServiceType(typeIndex);
        serviceType = type.getName();
        serviceChildType = null;
        if (type.getChild() != null && childIndex >= 0 && childIndex < type.getChild().size()) {
            serviceChildType = type.getChild().get(childIndex).getName();
        }
        serviceTypeView.setText(serviceChildType == null ? serviceType : serviceType + " " + serviceChildType);
    }

    private void pickTime() {
        final RepairCalendarFragment calendar = new RepairCalendarFragment();
        calendar.setDateSelectionListener(new RepairCalendarFragment.DateSelectionListener() {
            @Override
            public void onDateSelected() {
                // A date picked without a time means "as soon as possible", which is sent as
                // handle_time 0.
                handleTime = 0;
                timeView.setText(R.string.repair_time_now);
                calendar.dismiss();
            }

            @Override
            public void onDateTimeSelected(long dateTime) {
                // The calendar gives milliseconds but the field holds seconds. Integer division
                // drops the remainder, so 90,500 ms becomes 90.
                handleTime = dateTime / 1000;
                // The label is formatted from the full millisecond value, so it never shows
                // seconds that the request drops.
                timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(dateTime)));
                calendar.dismiss();
            }
        });
        calendar.show(getSupportFragmentManager(), "RepairCalendarFragment");
    }

    /**
     * Checks in the order the form reads: house, service type, description, phone. Only the first
     * failure is shown.
     */
    boolean validateInput() {
        if (selectedCottage == null) {
            ToastUtils.show(this, R.string.to_get_keys_bind_property_first);
            return false;
        }
        if (TextUtils.isEmpty(serviceType)) {
            ToastUtils.show(this, R.string.please_select_service_type);
            return false;
        }
        // The text is trimmed first, so a description of only spaces counts as empty.
        if (TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
            ToastUtils.show(this, R.string.please_input_problem_description);
            return false;
        }
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "联系电话不能为空");
            return false;
        }
        // Runs after the emptiness check, so an empty phone gets its own message rather than the
        // format message.
        if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, "请输入正确的手机号码");
            return false;
        }
        return true;
    }

    private void submit() {
        // Network is checked before validation, so an offline user sees the network toast even
        // when the form is incomplete.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }
        if (!validateInput()) {
            return;
        }
        // Built before the params because imageNums must match the files actually uploaded, not
        // the selected paths. Missing files are dropped.
        List<File> files = toFileList(photoSelectView.getImagePathList());
        Map<String, Object> params = new HashMap<>();
        params.put("user_address", cottageName(selectedCottage));
        params.put("village_id", selectedCottage.getVillageID());
        params.put("room_id", selectedCottage.getRoom_id());
        params.put("contact_phone", phoneEdit.getText().toString().trim());
        params.put("description", descriptionEdit.getText().toString().trim());
        params.put("service_type", serviceType);
        if (serviceChildType != null) {
            params.put("service_child_type", serviceChildType);
        }
        // handle_time is sent as a decimal string, while imageNums and order_cate go in as
        // numbers.
        params.put("handle_time", "" + handleTime);
        params.put("imageNums", files.size());
        params.put("order_cate", ORDER_CATE_REPAIR);

        showSubmitDialog(R.string.submiting);
        PortBusinessApi.getInstance().submitWorkOrder(params, files, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Once the activity is finishing, the callback skips the dialog, toast and
                // navigation.
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
                ToastUtils.show(getApplicationContext(), R.string.repair_submit_success, Toast.LENGTH_SHORT);
                // Opens the user's work orders, then finishes so that Back does not return to the
                // filled-in form.
                startActivity(new Intent(CreateRepairActivity.this, MyWorkSheetNewActivity.class));
                finish();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
                ToastUtils.show(getApplicationContext(), e.getMessage());
            }
        });
    }

    private List<File> toFileList(List<String> paths) {
        List<File> files = new ArrayList<>();
        if (paths == null) {
            return files;
        }
        for (String path : paths) {
            if (path.startsWith("file:///")) {
                path = Scheme.FILE.stripScheme(path);
            }
            File file = new File(path);
            if (file.exists()) {
                files.add(file);
            }
        }
        return files;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 34121) { // 拍照
            if (resultCode == RESULT_OK) {
                // Adds the capture path the photo view prepared before launching the camera. A
                // cancelled capture adds nothing.
                photoSelectView.addImage(photoSelectView.getCapturePath());
            }
        } else if (requestCode == 34658) { // 选择图片
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            // The gallery result is a list of paths, and each is appended in order after the
            // photos already shown.
            ArrayList<String> pathList = (ArrayList<String>) data.getSerializableExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES);
            if (pathList != null) {
                for (String path : pathList) {
                    photoSelectView.addImage(path);
                }
            }
        } else if (requestCode == 5) { // 编辑图片
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("edit_result");
            if (paths != null) {
                // The edit screen returns the whole list, so it replaces the current photos
                // instead of appending to them.
                photoSelectView.resetImages(paths);
            }
        } else {
            // Any other request code goes to the base activity unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
