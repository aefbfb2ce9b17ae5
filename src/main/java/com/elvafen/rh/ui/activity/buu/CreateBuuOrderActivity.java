/*
 * Collects a service order and submits it with photos. When the screen opens, the contact field is
 * filled from the login info and the user's cottages are turned into CottageVo entries, with the
 * first one selected. A date picker marks a visit date before today as invalid through
 * timeInvalid. submitOrder then runs the checks in validateInput, gathers the picked image files
 * that exist, builds the request map and calls submitWorkOrder. On success it sets orderResultCode
 * and finishes, which BuuActivity treats as a placed order. Photo picker and camera results come
 * back through onActivityResult into the PhotoSelectView.
 */
package com.elvafen.rh.ui.activity.buu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CottageBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.property.SelectCottageActivity;
import com.elvafen.rh.ui.view.ClearEditText;
import com.elvafen.rh.ui.view.PhotoSelectView;
import com.elvafen.rh.ui.view.spannerpopwindow.AbstractSpinerAdapter;
import com.elvafen.rh.ui.view.spannerpopwindow.SpinerPopWindow;
import com.elvafen.rh.utils.ImageLoaderUtils.Scheme;
import com.elvafen.rh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.SoftKeyboardAdjuster;
import com.elvafen.rh.utils.StringUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirko.android.datetimepicker.date.DatePickerDialog;

import okhttp3.Request;

public class CreateBuuOrderActivity extends BaseActivity{

    /**
     * The value BuuActivity checks in its onActivityResult to show the success toast and close
     * itself.
     */
    public static int orderResultCode = 2001;


    @BindView(R.id.ib_back)
    TextView ib_back;

    @BindView(R.id.btn_submit_repaire)
    Button mBtnSubmitRepaire;

    @BindView(R.id.owner_address_tv)
    TextView mOwnerAddressTv;//用户选择的房源

    @BindView(R.id.contact_info_tv)
    EditText mContactInfoTv;

    @BindView(R.id.question_desc_et)
    ClearEditText mQuestionDescEt;

    @BindView(R.id.ps_view)
    PhotoSelectView mPsView;

    @BindView(R.id.home_service_time_tv)
    TextView mHomeServiceTimeTv;

    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    private SelectCottageActivity.CottageVo selectedCottage;
    private List<CottageBean> cottages;
    private List<SelectCottageActivity.CottageVo> cottageVos = new ArrayList<>() ;
    private SpinerPopWindow popWindow;
    private CottageSpinnerAdapter cottageAdapter;
    /**
     * Filled from the service_id extra in loadCottages and may end up null when the extra is
     * absent; buildParams only sends it when it is non-empty.
     */
    private String serviceId = "";
    // 所选日期是否无效
    public boolean timeInvalid = false;
    /**
     * Used only to give the picker today's year, month and day as its starting date when the field
     * is initialised.
     */
    private final Calendar calendar = Calendar.getInstance();
    final DatePickerDialog datePicker = DatePickerDialog.newInstance(
            new DatePickerDialog.OnDateSetListener(){
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    // A new Calendar is read on each pick, so the picked date is compared with the
                    // current day rather than the day the screen opened.
                    Calendar calendar = Calendar.getInstance();
                    int yearNow = calendar.get(Calendar.YEAR);
                    int monthNow = calendar.get(Calendar.MONTH);//monthOfYear begin from 0
                    int dayNow = calendar.get(Calendar.DAY_OF_MONTH);
                    //只能选择当天及以后的日期
                    if(isNotEarlierThan(year,yearNow,monthOfYear,monthNow,dayOfMonth,dayNow)) {
                        timeInvalid = false;
                        // monthOfYear is zero-based, so 2 is shown as "03"; twoDigits pads each
                        // part to match the yyyy-MM-dd pattern that buildParams parses.
                        mHomeServiceTimeTv.setText(twoDigits(year) + "-" + twoDigits(monthOfYear + 1) + "-" +
                                twoDigits(dayOfMonth));
                        mHomeServiceTimeTv.setTextColor(getResources().getColor(R.color.text_color5));
                    }else{
                        timeInvalid = true;
                        mHomeServiceTimeTv.setText(R.string.please_select_correct_visit_date);
                        mHomeServiceTimeTv.setTextColor(getResources().getColor(R.color.red_text));
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH));

    @Override
    protected int getContentRes() {
        return R.layout.activity_create_buu_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first: ButterKnife.bind fills the view fields and creates
        // cottageAdapter, which loadCottages uses, and popWindow, which bindListeners uses.
        super.onCreate(savedInstanceState);
        initViews();
        loadCottages();
        bindListeners();
    }

    private void initViews(){
        ButterKnife.bind(this);

        // Lets the ScrollView take focus before its children.
        mScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mPsView.setEditable(true);
        mPsView.setDeleteable(true);

        popWindow = new SpinerPopWindow(this);
        cottageAdapter = new CottageSpinnerAdapter(this);
        popWindow.setAdapter(cottageAdapter);


        mQuestionDescEt.setFocusable(true);
        mQuestionDescEt.setFocusableInTouchMode(true);
        // The description field gets focus when the screen opens.
        mQuestionDescEt.requestFocus();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SoftKeyboardAdjuster.attach(this);
        }
    }

    private void loadCottages(){
        // serviceId is read before the login check so that it is set even when no one is logged
        // in.
        serviceId = getIntent().getStringExtra("service_id");
        LoginJsonBean loginUserInfo = ZJHApplication.getInstance().getLoginInfo();
        // With no login info, the contact field stays empty and no cottages are loaded, so
        // selectedCottage remains null.
        if(loginUserInfo == null) {
            return;
        }
        mContactInfoTv.setText(loginUserInfo.account);
        cottages = VillageCottageService.getInstance().getCottages();
        if(cottages != null && cottages.size() >0) {
            for (CottageBean cottageBean : cottages){
                SelectCottageActivity.CottageVo cottageVo = new SelectCottageActivity.CottageVo();
                cottageVo.setRoomId(cottageBean.getRoom_id());
                // The shown and submitted address is the cottage name followed directly by its
                // address, with no separator.
                cottageVo.setName(cottageBean.getName() + cottageBean.getAddress());
                cottageVo.setVillageId(cottageBean.getVillageID());
                cottageVos.add(cottageVo);
            }
            if(cottageVos == null || cottageVos.size() <= 0)
                return;
            // The first cottage is preselected, and the adapter is refreshed with index 0 as its
            // selection to match.
            selectedCottage = cottageVos.get(0);
            mOwnerAddressTv.setText(selectedCottage.getName() == null ? "" : selectedCottage.getName());
            cottageAdapter.refreshData(cottageVos, 0);
        }
    }

    private void bindListeners(){
        this.ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A pick in the popup updates selectedCottage through onCottageSelected.
        popWindow.setItemListener(new AbstractSpinerAdapter.OnItemSelectListener() {
            @Override
            public void onItemClick(int position) {
                onCottageSelected(position);
            }
        });

        mOwnerAddressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });



        mHomeServiceTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog instance is the datePicker field, so each click shows that same
                // picker.
                datePicker.show(getFragmentManager(),"TAG_CreateBuuOrderActivity");
            }
        });

        mBtnSubmitRepaire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitOrder();

            }
        });
    }

    private void submitOrder() {
        if (!validateInput()) {
            return;
        }
        List<File> files;
        // Only image paths that still point to existing files are sent; the count in imageNums
        // matches this list.
        files = toFileList(mPsView.getImagePathList());

        Map<String, Object> params = buildParams(files);

        // upload
        showSubmitDialog(R.string.submiting);
        PortBusinessApi.getInstance().submitWorkOrder(params, files, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // isFinishing guards both callbacks so a reply that arrives after the screen
                // closed does not touch the dialog or the result.
                handleSuccess(data);
            }

            public void handleSuccess(String result) {
                if (isFinishing())
                    return;
                dismissSubmitDialog();
                // Setting orderResultCode before finish is what lets BuuActivity see the order as
                // placed.
                setResult(orderResultCode,new Intent());
                finish();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                if (isFinishing())
                    return;
                // On error the dialog is dismissed and the form is left as it is, so the user can
                // submit again.
                dismissSubmitDialog();
            }
        });
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast: empty phone, bad phone
     * format, empty description, invalid date, then no date chosen. Because of this order, after
     * picking a past date the invalid-date toast is shown rather than the no-date one.
     */
    public boolean validateInput() {
        String phoneNumber = mContactInfoTv.getText().toString().trim();
        String description = mQuestionDescEt.getText().toString().trim();
        String serviceTime = mHomeServiceTimeTv.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(this, "联系电话不能为空");
            return false;
        }

        if (!StringUtils.isPhoneNumber(phoneNumber)) {
            ToastUtils.show(this, "请输入正确的手机号码");
            return false;
        }

        if (TextUtils.isEmpty(description)) {
            ToastUtils.show(this, getResources().getString(R.string.please_input_problem_description));
            return false;
        }
        if (timeInvalid) {
            ToastUtils.show(this, "请选择有效的日期");
            return false;
        }
        // Service time text that still contains 选择 is treated as no date chosen yet.
        if (!TextUtils.isEmpty(serviceTime) && serviceTime.contains("选择")) {
            ToastUtils.show(this, "请选择上门服务时间");
            return false;
        }
        return true;
    }

    private List<File> toFileList(List<String> filePaths) {
        List<File> files = new ArrayList<>();
        if (filePaths != null && filePaths.size() > 0) {
            for (int i = 0; i < filePaths.size(); i++) {
                String path = filePaths.get(i);
                if (path.startsWith("file:///")) {
                    path = Scheme.FILE.stripScheme(path);
                }
                File file = new File(path);
                if (file.exists()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * 创建多图片上传接口参数
     */
    private Map<String, Object> buildParams(List<File> files) {
        // If there is no login info, the map is returned empty, without any of the fields below.
        Map<String, Object> params = new HashMap<>();
        LoginJsonBean loginBean = ZJHApplication.getInstance().getLoginInfo();
        if (loginBean == null) {
            return params;
        }

        if(selectedCottage != null){
            String address = selectedCottage.getName();
            // user_address and village_id are sent only when a cottage was selected.
            Long villageId = selectedCottage.getVillageId();
            params.put("user_address", address);
            params.put("village_id", villageId);
        }

        String phone = mContactInfoTv.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            params.put("contact_phone", phone);
        }
        String description = mQuestionDescEt.getText().toString().trim();
        params.put("description", description);
        // Both branches store files.size(), so imageNums equals the number of existing files and
        // is 0 when none.
        if (files.size() <= 0) {
            params.put("imageNums", 0);
        } else {
            params.put("imageNums", files.size());
        }
        params.put("order_cate", 6);
        if (!timeInvalid) {
            // The yyyy-MM-dd text is parsed as midnight in the device's default time zone, then
            // converted from milliseconds to whole seconds and sent as a string; for example
            // 86400000 ms becomes "86400". Text that does not parse, such as a placeholder, is
            // caught and handle_time is left out.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                CharSequence text = mHomeServiceTimeTv.getText();
                Date date = df.parse(text.toString());
                long time = date.getTime();
                time = time / 1000;
                params.put("handle_time", "" + time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(serviceId))
            params.put("service_id",serviceId);
        return params;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The edit result replaces the whole image set; the camera and picker results below add to
        // it.
        if (requestCode == 5) { // 编辑图片
            ArrayList<String> imagePaths = (ArrayList<String>) data.getSerializableExtra("edit_result");
            if (imagePaths != null) {
                mPsView.resetImages(imagePaths);
            }
        } else if (requestCode == 34121) { //拍照
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the photo is read from the capture path the PhotoSelectView set up.
                mPsView.addImage(mPsView.getCapturePath());
            }

        } else if (requestCode == 34658) { // 选择图片
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            ArrayList<String> pathList = (ArrayList<String>) data.getSerializableExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES);
            if (pathList != null) {
                for (String imagePath : pathList) {
                    mPsView.addImage(imagePath);
                }
            }

        } else {
            // super is called only for request codes not handled above.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Pads single digits with a leading zero, for example 7 becomes "07" and 12 stays "12".
     */
    private static String twoDigits(int n) {
        return (n > 9) ? String.valueOf(n) : ("0" + String.valueOf(n));
    }

    /**
     * Adds nothing of its own; it fixes the item type of AbstractSpinerAdapter to CottageVo for
     * the cottage popup.
     */
    public class CottageSpinnerAdapter extends AbstractSpinerAdapter<SelectCottageActivity.CottageVo> {

        public CottageSpinnerAdapter(Context cxt){
            super(cxt);
        }
    }

    private void onCottageSelected(int position) {
        // Positions outside the list are ignored; with three cottages, position 3 or -1 leaves the
        // current selection unchanged.
        if(position < 0 || position > cottageVos.size() -1)
            return;
        selectedCottage = cottageVos.get(position);
        mOwnerAddressTv.setText(selectedCottage.getName());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN that falls outside the description field's visible rectangle, the
        // keyboard is hidden; the event is then dispatched as usual either way.
        Rect outRect = new Rect();
        mQuestionDescEt.getGlobalVisibleRect(outRect);
        float xPoint = ev.getRawX();
        float yPoint = ev.getRawY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !outRect.contains((int) xPoint, (int) yPoint)) {
            KeyboardUtils.hideKeyboard(this, mQuestionDescEt);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 选择的日期是否不早于当前日期
     * @return true:当天或之后 false:在当前日期之前
     */
    private boolean isNotEarlierThan(int yearSelected,int yearNow,int monthSelected,int monthNow,int daySelected,int dayNow){
        // Compares year first, then month, then day, so a later year wins whatever the month; in
        // the same year, month 4 against 5 is earlier even if the day is larger. The same day
        // counts as not earlier.
        if(yearSelected > yearNow){
            return true;
        }else if(yearSelected == yearNow){
            if(monthSelected > monthNow){
                return true;
            }else if(monthSelected == monthNow){
                if(daySelected >= dayNow){
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
}
