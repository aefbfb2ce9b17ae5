/*
 * Form for applying for a pass of type 2: the user picks a cottage and a visit date, types a
 * description, may attach photos, and submits. Cottages come from VillageCottageService in
 * loadCottages, and the date comes from a DatePickerDialog whose callback sets dateInvalid.
 * updateSubmitState combines that flag with the description text to enable the upload button.
 * submitApply validates the input again, builds a form map and an image map, and calls
 * PortBusinessApi.applyPass; a non-null result opens ThingsOrderSuccessActivity. Photo results
 * come back through onActivityResult into PhotoSelectView, and the host must be a
 * ThingsPassApplyActivity, which receives a touch listener on attach.
 */
package com.elvafen.rh.ui.activity.property;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.view.ClearEditText;
import com.elvafen.rh.ui.view.PhotoSelectView;
import com.elvafen.rh.ui.view.spannerpopwindow.AbstractSpinerAdapter;
import com.elvafen.rh.ui.view.spannerpopwindow.SpinerPopWindow;
import com.elvafen.rh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.elvafen.rh.utils.ToastUtils;
import com.elvafen.rh.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirko.android.datetimepicker.date.DatePickerDialog;

import okhttp3.Request;

/**
 * The lint suppression covers onCreateView, which inflates the layout with a null parent, so no
 * container supplies layout parameters for the root view.
 */
@SuppressLint("InflateParams")
public class ThingsPassApplyFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private PhotoSelectView photoSelectView;
    /**
     * Raw list from the service; it is read only inside loadCottages to build cottageVos.
     */
    private List<CottageBean> cottageBeans;
    /**
     * Spinner items, one per CottageBean in the same order, so the positions passed to
     * onCottageSelected index directly into this list.
     */
    private List<SelectCottageActivity.CottageVo> cottageVos = new ArrayList<>();
    private TextView ownerAddressView;
    private TextView passTimeView;
    private ClearEditText detailEdit;
    private Button uploadButton;

    private SpinerPopWindow spinnerPopWindow;
    private CottageSpinnerAdapter cottageAdapter;

    /**
     * Null until loadCottages finds cottages or the user picks an item. submitApply reads the
     * village and room ids from it, and a null value makes validateInput reject the form.
     */
    private SelectCottageActivity.CottageVo selectedCottage = null;

    /**
     * Declared before datePickerDialog because field initializers run in source order, and the
     * dialog reads its initial year, month and day from this value, taken when the fragment is
     * constructed.
     */
    final private Calendar calendar = Calendar.getInstance();

    /**
     * Starts true, so validateInput rejects every submission until a date not before today has
     * been picked; each pick rewrites it.
     */
    private boolean dateInvalid = true;

    /**
     * Each pick is compared with today through isNotBefore. Today or later is shown as
     * year-month-day in the accent colour; an earlier day replaces the text with an error message
     * in red. In both cases updateSubmitState then re-evaluates the button.
     */
    final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new  DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            Calendar current = Calendar.getInstance();
            int currentYear = current.get(Calendar.YEAR);
            int currentMon  = current.get(Calendar.MONTH);
            int currentDay  = current.get(Calendar.DAY_OF_MONTH);
            if (isNotBefore(year, currentYear, monthOfYear, currentMon, dayOfMonth, currentDay)) {
                dateInvalid = false;
                // The picked month is compared against Calendar.MONTH, which is zero-based, so one
                // is added for display: monthOfYear 0 becomes 1 and is shown as 01.
                int pickedMonth = monthOfYear + 1;
                int pickedDay = dayOfMonth;
                passTimeView.setText(new StringBuilder().append(padTwoDigits(year))
                        .append("-").append(padTwoDigits(pickedMonth)).append("-").append(padTwoDigits(pickedDay)));
                passTimeView.setTextColor(getResources().getColor(R.color.color_3BD7D7));
            } else {
                dateInvalid = true;
                passTimeView.setText(R.string.please_select_correct_visit_date);
                passTimeView.setTextColor(getResources().getColor(R.color.red_text));
            }
            updateSubmitState();
        }
    },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));

    /**
     * Registered with the host activity in onAttach. On each ACTION_DOWN whose raw screen point
     * falls outside the detail field's global visible rectangle, the soft keyboard is hidden;
     * other actions and touches inside the field leave it alone.
     */
    ThingsPassApplyActivity.DispatchTouchListener touchListener = new ThingsPassApplyActivity.DispatchTouchListener() {
        @Override
        public boolean handleTouch(MotionEvent ev) {
            // hide the keyboard when touching outside the detail input
            Rect r = new Rect();
            detailEdit.getGlobalVisibleRect(r);
            float rawX = ev.getRawX();
            float rawY = ev.getRawY();
            if (ev.getAction()==MotionEvent.ACTION_DOWN){
                if (!r.contains((int)rawX,(int)rawY)){
                    KeyboardUtils.hideSoftInput(getActivity(),detailEdit);
                }
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_things_pass_apply, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initSpinner and addDetailWatcher use passTimeView, ownerAddressView and
        // detailEdit, which initViews looks up first.
        initViews();
        initSpinner();
        addDetailWatcher();

    }

    private void initViews() {
        photoSelectView = (PhotoSelectView) rootView.findViewById(R.id.ps_thingpass_fragment);
        ownerAddressView = (TextView) rootView.findViewById(R.id.tv_things_owner_address);
        passTimeView = (TextView) rootView.findViewById(R.id.tv_things_pass_time);
        detailEdit = (ClearEditText)rootView.findViewById(R.id.tv_things_detail);
        uploadButton = (Button)rootView.findViewById(R.id.btn_apply_things_upload);

        // Thumbnails are laid out four per row, and the user can remove selected images.
        photoSelectView.setDeleteable(true);
        photoSelectView.setNumColumns(4);

        ownerAddressView.setOnClickListener(this);
        passTimeView.setOnClickListener(this);
        uploadButton.setOnClickListener(this);


    }

    private void initSpinner() {
        // for things pass
        passTimeView.setHint(getResources().getString(R.string.please_choose_things_date));

        // init cottage spinner
        spinnerPopWindow = new SpinerPopWindow(getActivity());
        cottageAdapter = new CottageSpinnerAdapter(getActivity());
        spinnerPopWindow.setAdapter(cottageAdapter);
        spinnerPopWindow.setItemListener(new AbstractSpinerAdapter.OnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                onCottageSelected(pos);
            }
        });

        // Runs after the adapter is attached because loadCottages pushes its items and the
        // selected position into cottageAdapter.
        loadCottages();
    }

    /**
     * watch detail edit.
     */
    private void addDetailWatcher() {
        detailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
    }

    /**
     * update submit button state.
     */
    private void updateSubmitState() {
        // check detail
        String detail = detailEdit.getText().toString();
        // The button is enabled only when the description has text and the last picked date was
        // valid. Whitespace-only text counts as non-empty here, but submitApply trims it, so
        // validateInput then rejects it.
        boolean validDetail = !TextUtils.isEmpty(detail) && detail.length() > 0;
        uploadButton.setEnabled(validDetail && !dateInvalid);
    }

    /**
     * load cottage list into the spinner.
     */
    private void loadCottages() {
        // Each CottageBean becomes a CottageVo whose display name is the bean's name followed
        // directly by its address. The service's current cottage becomes selectedCottage, and its
        // name with the address appended is shown. With no cottages, nothing is shown and
        // selectedCottage stays null.
        cottageBeans = VillageCottageService.getInstance().getCottages();
        if (cottageBeans != null && cottageBeans.size() > 0) {
            for (CottageBean bean : cottageBeans) {
                SelectCottageActivity.CottageVo vo = new SelectCottageActivity.CottageVo();
                vo.setRoomId(bean.getRoom_id());
                vo.setName(bean.getName()+bean.getAddress());
                vo.setVillageId(bean.getVillageID());
                cottageVos.add(vo);
            }
            if (cottageVos != null && cottageVos.size() > 0) {
                selectedCottage = VillageCottageService.getInstance().getCurrentCottage();
                selectedCottage.setName(selectedCottage.getName() + selectedCottage.getAddress());
                String selectedName = selectedCottage.getName() == null ? "" : selectedCottage.getName();
                ownerAddressView.setText(selectedName);
                int selectedPos = 0;
                // The loop does not stop at the first match, so with several cottages in one
                // village the last one is highlighted; with no match, position 0 is used.
                for (int index = 0; index < cottageVos.size(); index++ ) {
                    if (selectedCottage.getVillageId() == cottageVos.get(index).getVillageId()) {
                        selectedPos = index;
                    }
                }
                cottageAdapter.refreshData(cottageVos, selectedPos);
            }
        }
    }


    private void onCottageSelected(int position) {
        // Positions outside the list, such as -1, are ignored, and the previous selection is kept.
        if (position >= 0 && position <= cottageVos.size() - 1) {
            selectedCottage = cottageVos.get(position);
            ownerAddressView.setText(selectedCottage.getName());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_things_owner_address:
                // do nothing
                break;
            case R.id.tv_things_pass_time:
                // isAdded skips a second show of the same dialog instance on repeated taps,
                // because adding an already added fragment fails.
                if (!datePickerDialog.isAdded()) {
                    datePickerDialog.show(getActivity().getFragmentManager(), "TAG");
                }
                break;
            case R.id.btn_apply_things_upload:
                submitApply();
                break;
        }
    }

    /**
     * Left-pads numbers below 10 with a zero: 7 gives 07, and 12 stays 12.
     */
    private static String padTwoDigits(int num) {
        if (num >= 10) {
            return String.valueOf(num);
        } else {
            return "0" + String.valueOf(num);
        }
    }



    /**
     * send apply.
     */
    private void submitApply() {

        // Both ids stay null when no cottage is selected, which validateInput reports as a missing
        // address.
        Long villageId = null;
        Long roomId = null;
        if (selectedCottage != null) {
            villageId = selectedCottage.getVillageId();
            roomId = selectedCottage.getRoomId();
        }

        // The address sent is the text on screen, that is the name with the address built in
        // loadCottages or the name of the chosen spinner item.
        final String cottageAddress = ownerAddressView.getText().toString().trim();//directly display name.
        // This is whatever the view shows: empty while only the hint is visible, the error message
        // after an earlier date, or the formatted date. For that reason validateInput also checks
        // dateInvalid.
        final String passTime = passTimeView.getText().toString().trim();
        final String detail = detailEdit.getText().toString().trim();

        ArrayList<String> images = photoSelectView.getImagePathList();

        boolean inputNotEmpty = validateInput(villageId, roomId, cottageAddress, passTime, detail);

        if (inputNotEmpty) {
            showLoadingDialog();
            // Form fields and image files travel as two separate maps; the form map carries only
            // the image count.
            Map<String, Object> params = buildApplyParams(images, villageId, roomId, cottageAddress, passTime, detail);
            Map<String, Object> imageParams = UrlBuilder.buildImageParams(images);
            PortBusinessApi.getInstance().applyPass(params, imageParams, new BusinessCallback<ApplyPassResult>() {
                @Override
                public void onSuccess(ApplyPassResult responseObject) {
                    handleResult(responseObject);
                }

                // The response can arrive after the fragment is detached; a null getActivity()
                // skips all UI work, including dismissing the dialog. A null result closes the
                // dialog without navigating and leaves the button enabled. After success the
                // button stays disabled until a detail edit runs updateSubmitState again.
                public void handleResult(ApplyPassResult bean) {
                    if (getActivity() == null) {
                        return;
                    }
                    dismissLoadingDialog();
                    if (bean == null) {
                        return;
                    }
                    openSuccessPage(bean);
                    uploadButton.setEnabled(false);
                }

                @Override
                public void onError(Request call, ResponseException resException) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Errors only close the loading dialog; no message is shown here.
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * open success page.
     */
    private void openSuccessPage(ApplyPassResult bean) {
        Intent intent = new Intent(getActivity(), ThingsOrderSuccessActivity.class);
        // The value 1 marks entry from this form. ThingsPassHistoryActivity sends 2 and puts its
        // bean under a different key.
        intent.putExtra(ThingsOrderSuccessActivity.EXTRA_FROM_WHERE, 1);
        intent.putExtra("APPLY_PASS_BEAN", bean);
        startActivity(intent);
    }

    /**
     * build apply pass params.
     */
    private Map<String, Object> buildApplyParams(List<String> images, Long villageId, Long roomId,
                                                 String cottageAddress, String passTime, String detail) {
        Map<String, Object> params = new HashMap<String, Object>();

        if (villageId != null) {
            params.put("villageID", villageId);
        }
        if (roomId != null) {
            params.put("cottageID", roomId);
        }

        // imageNums is the list size, for example 3 for three photos, or 0 when the list is null
        // or empty.
        if (images != null && images.size() > 0) {
            params.put("imageNums", images.size());
        } else {
            params.put("imageNums", 0);
        }

        params.put("position", cottageAddress);
        params.put("passTime", passTime);
        params.put("things", detail);

        // userID is added only when login info exists and carries a non-null id; otherwise the key
        // is left out.
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        if (loginInfo != null) {
            Long userId = loginInfo.getUserID();
            if (userId != null) {
                params.put("userID", userId);
            }
        }
        // The same type value 2 is sent by the history list request in ThingsPassHistoryActivity.
        params.put("type", 2);
        return params;
    }


    /**
     * validate apply pass.
     */
    private boolean validateInput(Long villageId, Long roomId, String cottageAddress,
                                  String passTime, String detail) {
        // Checks run in a fixed order and stop at the first failure, so at most one toast is
        // shown: address, then a date is present, then the date is valid, then the description.
        // cottageAddress comes from toString and is never null, so only the ids decide the first
        // check.
        if (villageId == null || roomId == null || cottageAddress == null) {
            ToastUtils.show(getActivity(), R.string.please_select_address, Toast.LENGTH_LONG);
            return false;
        }
        if (TextUtils.isEmpty(passTime)) {
            ToastUtils.show(getActivity(), R.string.please_select_things_pass_time, Toast.LENGTH_LONG);
            return false;
        }
        if (dateInvalid){
            ToastUtils.show(getActivity(), R.string.please_select_correct_visit_date, Toast.LENGTH_LONG);
            return false;
        }
        if (TextUtils.isEmpty(detail)) {
            ToastUtils.show(getActivity(), R.string.please_input_things_detail, Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() is cast to ThingsPassApplyActivity, so any other host activity throws
        // ClassCastException.
        if (touchListener!=null && getActivity()!=null){
            ((ThingsPassApplyActivity)getActivity()).addTouchListener(touchListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handled code returns early on a non-OK result without calling super, and unhandled
        // codes go to the superclass. 34121 adds the single path that PhotoSelectView reports as
        // its capture path, 34658 appends every path in MultiSelectImageActivity's result, and 5
        // replaces all images with the edit_result list.
        switch (requestCode) {
            case 34121: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                photoSelectView.addImage(photoSelectView.getCapturePath());
            }
            break;
            case 34658: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // 获取已经选择的图片列表
                ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra(MultiSelectImageActivity.EXTRA_RESULT);
                if (paths != null) {
                    for (String imagePath : paths) {
                        photoSelectView.addImage(imagePath);
                    }
                }
            }
            break;
            case 5: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // 获取编辑后的图片数据
                ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("edit_result");
                photoSelectView.resetImages(paths);
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Compares the dates field by field, year first, then month, then day, so the current day
     * itself returns true. Example: in the same year, month 3 against a current month of 4 returns
     * false at the month check without looking at the day.
     */
    private boolean isNotBefore(int year,int currentYear,int month,int currentMonth,int day,int currentDay){
        if (year > currentYear){
            return true;
        }else if (year == currentYear){
            if (month > currentMonth){
                return true;
            }else if (month == currentMonth){
                if (day >= currentDay){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps AbstractSpinerAdapter's behaviour unchanged and only fixes the item type to CottageVo.
     */
    public class CottageSpinnerAdapter extends AbstractSpinerAdapter<SelectCottageActivity.CottageVo> {

        public CottageSpinnerAdapter(Context context) {
            super(context);
        }

    }


}
