/*
 * Runs a form for applying to move items out: the user picks a cottage, a pass date, a text
 * description and photos, and the form is sent as a pass application of type 2. onCreate binds the
 * views, fills the cottage adapter from VillageCottageService with the current cottage
 * preselected, and attaches a text watcher. Both the text watcher and the date picker callback
 * call refreshUploadButton. That method combines the shared dateInvalid flag with the description
 * text to enable or disable the upload button. Submitting validates the fields, builds the request
 * maps and calls PortBusinessApi.applyPass. On success it opens ThingsOrderSuccessActivity and
 * finishes; photos chosen elsewhere come back through onActivityResult.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.ApplyPassResult;
import com.elvafen.rh.bridge.CottageBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.http.UrlBuilder;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.ClearEditText;
import com.elvafen.rh.ui.view.PhotoSelectView;
import com.elvafen.rh.ui.view.spannerpopwindow.AbstractSpinerAdapter;
import com.elvafen.rh.ui.view.spannerpopwindow.SpinerPopWindow;
import com.elvafen.rh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirko.android.datetimepicker.date.DatePickerDialog;

import okhttp3.Request;

/**
 * 事件搬出申请
 */

public class ThingsPassApplyActivity extends BaseActivity implements View.OnClickListener {
    private TextView ownerAddressView;
    private TextView passTimeView;
    private Button uploadButton;
    private PhotoSelectView photoSelectView;
    private ClearEditText detailInput;
    private List<CottageBean> cottageList;
    /**
     * Starts empty so loadCottages can append one display entry per CottageBean; spinner positions
     * index into this list.
     */
    private List<SelectCottageActivity.CottageVo> cottageVos = new ArrayList<SelectCottageActivity.CottageVo>();
    /**
     * Read by submitApply for the village and room ids; while it stays null, validation rejects
     * the submission with the address prompt.
     */
    private SelectCottageActivity.CottageVo selectedCottage = null;
    private CottageSpinerAdapter cottageAdapter;
    private SpinerPopWindow spinnerPopWindow;

    /**
     * Starts true, so no submission passes validation until a date on or after today has been
     * picked. The date picker callback sets it, and refreshUploadButton and validateInput read it.
     */
    private boolean dateInvalid = true;

    @Override
    protected void initTitle() {
        super.initTitle();
        // The right-hand title action opens the application history screen.
        mTitleBuilder.initTitleBar(0, null, null, getString(R.string.things_pass),
                0, 0, getString(R.string.apply_history), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ThingsPassApplyActivity.this, ThingsPassHistoryActivity.class);
                        startActivity(intent);
                    }
                }, null
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initShare();
        bindViews();
        initSpinner();
        bindTextWatcher();
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        photoSelectView = (PhotoSelectView) findViewById(R.id.ps_thingpass_fragment);
        ownerAddressView = (TextView) findViewById(R.id.tv_things_owner_address);
        passTimeView = (TextView) findViewById(R.id.tv_things_pass_time);
        detailInput = (ClearEditText) findViewById(R.id.tv_things_detail);
        uploadButton = (Button) findViewById(R.id.btn_apply_things_upload);

        // Lets the user remove chosen photos and lays the thumbnails out in four columns.
        photoSelectView.setDeleteable(true);

        photoSelectView.setNumColumns(4);

        ownerAddressView.setOnClickListener(this);
        passTimeView.setOnClickListener(this);
        uploadButton.setOnClickListener(this);

    }

    private void initSpinner() {
        passTimeView.setHint(getResources().getString(R.string.please_choose_things_date));
        spinnerPopWindow = new SpinerPopWindow(this);
        cottageAdapter = new CottageSpinerAdapter(this);
        spinnerPopWindow.setAdapter(cottageAdapter);
        // A spinner row click is passed on by index; selectCottageAt ignores indices outside
        // cottageVos.
        spinnerPopWindow.setItemListener(new AbstractSpinerAdapter.OnItemSelectListener() {
            @Override
            public void onItemClick(int i) {
                selectCottageAt(i);
            }
        });

        // Runs after the adapter exists, because loadCottages ends by pushing the list into
        // cottageAdapter.
        loadCottages();
    }

    private void bindTextWatcher() {
        detailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed after every edit, so clearing the description disables the button
                // again.
                refreshUploadButton();
            }
        });
    }

    private void selectCottageAt(int i) {
        // Rejects negative indices and any index at or past the list size, leaving the current
        // selection unchanged.
        if (i < 0 || i > cottageVos.size() - 1) {
            return;
        }
        selectedCottage = cottageVos.get(i);
        ownerAddressView.setText(selectedCottage.getName());
    }

    private void loadCottages() {
        cottageList = VillageCottageService.getInstance().getCottages();
        // With no cottages available, nothing is selected, so submission fails validation with the
        // address prompt.
        if (null == cottageList || cottageList.size() <= 0) {
            return;
        }

        for (CottageBean cb : cottageList) {
            SelectCottageActivity.CottageVo cv = new SelectCottageActivity.CottageVo();
            cv.setRoomId(cb.getRoom_id());
            // The display name joins name and address with no separator.
            cv.setName(cb.getName() + cb.getAddress());
            cv.setVillageId(cb.getVillageID());

            cottageVos.add(cv);
        }

        if (null == cottageVos || cottageVos.size() <= 0) {
            return;
        }

        // The selection is the service's current cottage object itself, not one of the entries
        // built above. Its name is overwritten in place with name plus address, so it matches the
        // list entries' format.
        selectedCottage = VillageCottageService.getInstance().getCurrentCottage();
        selectedCottage.setName(selectedCottage.getName() + selectedCottage.getAddress());

        ownerAddressView.setText(selectedCottage.getName() == null ? "" : selectedCottage.getName());
        // 默认选择系统设定的当前房屋
        int selectPosition = 0;
        // Compares only village ids and does not stop at the first hit, so the last matching entry
        // wins; with no match the adapter highlights position 0.
        for (int i = 0; i < cottageVos.size(); i++) {
            if (selectedCottage.getVillageId() == cottageVos.get(i).getVillageId()) {
                selectPosition = i;
            }
        }
        cottageAdapter.refreshData(cottageVos, selectPosition);
    }


    @Override
    protected int getContentRes() {
        return R.layout.activity_visitors_apply_new;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every registered listener sees each touch before normal dispatch, and their boolean
        // results are ignored, so they cannot consume the event.
        for (DispatchTouchListener listener : touchListeners) {
            listener.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface DispatchTouchListener {
        boolean handleTouch(MotionEvent e);
    }

    /**
     * Listeners are only ever added here; nothing in this class removes them.
     */
    private ArrayList<DispatchTouchListener> touchListeners = new ArrayList<>(10);

    public void addTouchListener(DispatchTouchListener listener) {
        this.touchListeners.add(listener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply_things_upload:
                submitApply();
                break;
            case R.id.tv_things_pass_time:
                // Showing the dialog fragment again while it is already added would add the same
                // fragment twice, so a repeated tap does nothing.
                if (visitDatePicker.isAdded() == false) {
                    visitDatePicker.show(getFragmentManager(), "TAG");
                }
                break;
        }
    }

    /**
     * 提交申请
     */
    private void submitApply() {
        // Boxed so that "no cottage selected" can reach validateInput as null.
        Long villageId = null;
        Long roomId = null;
        if (null != selectedCottage) {
            villageId = selectedCottage.getVillageId();
            roomId = selectedCottage.getRoomId();
        }
        String ownerAddress = ownerAddressView.getText().toString().trim();
        String passTime = passTimeView.getText().toString().trim();
        String detail = detailInput.getText().toString().trim();
        ArrayList<String> pictures = photoSelectView.getImagePathList();
        // The photos are collected but not validated, so an application with zero images is
        // allowed.
        if (!validateInput(villageId, roomId, ownerAddress, passTime, detail)) {
            return;
        }
        // 网络请求
        showLoadingDialog();
        Map<String, Object> params = buildApplyParams(pictures, villageId, roomId, ownerAddress, passTime, detail);
        Map<String, Object> images = UrlBuilder.buildImageParams(pictures);
        PortBusinessApi.getInstance().applyPass(params, images, new BusinessCallback<ApplyPassResult>() {
            @Override
            public void onSuccess(ApplyPassResult result) {
                handleResult(result);
            }

            private void handleResult(ApplyPassResult result) {
                dismissLoadingDialog();
                // A null result only closes the dialog, and the user stays on the form.
                if (null == result) {
                    return;
                }
                showSuccess(result);
                // The button is disabled before finish so it cannot send a second request while
                // the activity closes.
                uploadButton.setEnabled(false);
                finish();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Failures only close the dialog, and the form keeps its contents for another try.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 显示提交成功
     */
    private void showSuccess(ApplyPassResult result) {
        Intent intent = new Intent(this, ThingsOrderSuccessActivity.class);
        // Passes 1 as the origin marker, with the server result under the "APPLY_PASS_BEAN" key.
        intent.putExtra(ThingsOrderSuccessActivity.EXTRA_FROM_WHERE, 1);
        intent.putExtra("APPLY_PASS_BEAN", result);
        startActivity(intent);
    }

    private Map<String, Object> buildApplyParams(List<String> pictures, Long villageId, Long roomId, String ownerAddress, String passTime, String detail) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The ids are added only when present; after validateInput succeeds both are non-null.
        if (null != villageId) {
            params.put("villageID", villageId);
        }
        if (null != roomId) {
            params.put("cottageID", roomId);
        }
        // imageNums is the list size, or 0 for a null or empty list; the image files themselves go
        // in the separate map from UrlBuilder.buildImageParams.
        if (null != pictures && pictures.size() > 0) {
            params.put("imageNums", pictures.size());
        } else {
            params.put("imageNums", 0);
        }
        params.put("position", ownerAddress);
        params.put("passTime", passTime);
        params.put("things", detail);
        // userID is sent only when login info and its user id both exist, otherwise the key is
        // left out.
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        if (loginJsonBean != null) {
            Long userId = loginJsonBean.getUserID();
            if (userId != null) {
                params.put("userID", userId);
            }
        }
        // Fixed type code for this screen's applications.
        params.put("type", 2);
        return params;
    }

    /**
     * 验证用户输入信息
     */
    private boolean validateInput(Long villageId, Long roomId, String ownerAddress, String passTime, String detail) {
        // The checks run in a fixed order and stop at the first failure with one toast: address,
        // empty date, date before today, then empty description.
        if (null == villageId || null == roomId || null == ownerAddress) {
            ToastUtils.show(this, R.string.please_select_address, 1);
            return false;
        }
        if (TextUtils.isEmpty(passTime)) {
            ToastUtils.show(this, R.string.please_select_things_pass_time, 1);
            return false;
        }
        // Catches a date text that is present but was rejected by the picker callback, since that
        // path writes an error message into the same view.
        if (dateInvalid) {
            ToastUtils.show(this, R.string.please_select_correct_visit_date, 1);
            return false;
        }

        if (TextUtils.isEmpty(detail)) {
            ToastUtils.show(this, R.string.please_input_things_detail, 1);
            return false;
        }
        return true;
    }

    private void refreshUploadButton() {
        String detail = detailInput.getText().toString();
        // The button is enabled only when the description is non-empty and the last picked date
        // was accepted.
        boolean enabled = (!TextUtils.isEmpty(detail) && detail.length() > 0);
        uploadButton.setEnabled(enabled && !dateInvalid);
    }

    /**
     * Left-pads single digits: 7 becomes "07", and 12 stays "12".
     */
    private static String padTwoDigits(int n) {
        if (n >= 10) {
            return String.valueOf(n);
        } else {
            return ("0" + String.valueOf(n));
        }
    }

    /**
     * Must be declared before visitDatePicker, because that field's initializer reads it. Field
     * initializers run in source order, so the picker opens on the date this activity instance was
     * created.
     */
    private final Calendar calendar = Calendar.getInstance();
    final DatePickerDialog visitDatePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
            // "Today" is read again at selection time, so the comparison uses the current date
            // rather than the creation-time calendar.
            Calendar now = Calendar.getInstance();
            int cy = now.get(now.YEAR);
            int cm = now.get(now.MONTH);
            int cd = now.get(now.DAY_OF_MONTH);
            if (isDateNotBefore(year, cy, monthOfYear, cm, dayOfMonth, cd)) {
                dateInvalid = false;
                // monthOfYear is zero-based. For example, year 2030, monthOfYear 2 and day 5 are
                // formatted as "2030-03-05".
                passTimeView.setText(new StringBuilder().append(padTwoDigits(year)).append("-")
                        .append(padTwoDigits((monthOfYear + 1))).append("-").append(padTwoDigits(dayOfMonth)));
                passTimeView.setTextColor(getResources().getColor(R.color.color_3BD7D7));
            } else {
                dateInvalid = true;
                passTimeView.setText(R.string.please_select_correct_visit_date);
                passTimeView.setTextColor(getResources().getColor(R.color.red_text));
            }
            // Runs on both branches so the upload button reflects the new dateInvalid value at
            // once.
            refreshUploadButton();
        }
    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Replaces the whole photo set with the edited list returned under "edit_result".
            case 5:
                // 编辑图片返回
                if (resultCode != RESULT_OK) {
                    break;
                }
                @SuppressWarnings("unchecked")
                ArrayList<String> tempSelectBitmap = (ArrayList<String>) data.getSerializableExtra("edit_result");
                photoSelectView.resetImages(tempSelectBitmap);
                break;
            // Adds the single photo at the capture path that photoSelectView holds.
            case 34121:
                // 拍照回来
                if (resultCode != RESULT_OK) {
                    break;
                }
                photoSelectView.addImage(photoSelectView.getCapturePath());
                break;
            // Appends each returned path in order; a missing intent or path list adds nothing.
            case 34658:
                // 多选图片返回
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (data == null) {
                    break;
                }
                @SuppressWarnings("unchecked")
                ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES);
                if (null != paths) {
                    for (String imgUrl : paths) {
                        photoSelectView.addImage(imgUrl);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Compares year, then month, then day; an equal date counts as not before. For example, same
     * year and month with start day 14 and today 15 returns false, while start month 4 against
     * month 3 returns true whatever the days.
     */
    private boolean isDateNotBefore(int startYear, int nowYear, int startMonth, int nowMonth, int startDay, int nowDay) {
        if (startYear > nowYear) {
            return true;
        } else if (startYear == nowYear) {
            if (startMonth > nowMonth) {
                return true;
            } else if (startMonth == nowMonth) {
                if (startDay >= nowDay) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Adds no behaviour of its own; it fixes the item type of the spinner adapter to CottageVo.
     */
    public class CottageSpinerAdapter extends AbstractSpinerAdapter<SelectCottageActivity.CottageVo> {
        public CottageSpinerAdapter(Context context) {
            super(context);
        }

    }
}
