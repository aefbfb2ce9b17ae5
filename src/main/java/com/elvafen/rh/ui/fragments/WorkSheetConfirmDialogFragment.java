/*
 * Shows a work sheet in a dialog with its image, creation time, description and first schedule
 * entry. From there the user either confirms, which reports a pay-for result, or switches into
 * complaint mode and submits a request that converts the order. The dialog is built in
 * onCreateDialog and the view is inflated in onCreateView. onActivityCreated then binds the views,
 * fills them from the arguments bundle and attaches listeners, in that order, because each later
 * step reads fields the earlier one sets. The isComplaintMode flag is shared by the buttons, the
 * mode switches and the delayed success runnable. Results reach the listener registered through
 * setCallback as action strings.
 */
package com.elvafen.rh.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.WorkSheetNewBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * Create through newInstance: loadData reads the sheet and the complaint-evaluate flag from the
 * arguments bundle. Nothing is reported and the cancel paths do not dismiss unless a listener was
 * set with setCallback.
 */
@SuppressLint("ValidFragment")
public class WorkSheetConfirmDialogFragment extends DialogFragment {

    /**
     * The three action strings are passed to OnResultListener.onResult. GO_ON follows a successful
     * complaint conversion, PAY_FOR follows success in confirm mode, and EVALUATE follows cancel
     * when the dialog opened in complaint-evaluate mode. Plain cancel reports an empty string.
     */
    public static String ACTION_GO_ON = "GO_ON";
    public static String ACTION_PAY_FOR = "PAY_FOR";
    public static String ACTION_EVALUATE = "EVALUATE";

    private View rootView;

    private TextView titleView;
    private ImageView worksheetImage;
    private TextView timeView;
    private TextView detailView;
    private RoundImageView workerImage;
    private TextView workerTimeView;
    private TextView workerDetailView;
    private TextView solutionView;
    private Button cancelButton;
    private Button confirmButton;
    private TextView complaintView;
    private RelativeLayout workerInfoLayout;
    private LinearLayout uploadContainer;
    private ProgressBar progressBar;
    private TextView uploadingText;
    private LinearLayout buttonContainer;
    private Dialog dialog;

    /**
     * Restored from the arguments in loadData; when it is null the views keep their layout
     * defaults and no mode switch runs at load.
     */
    private WorkSheetNewBean.RowsBean sheetBean;

    /**
     * Both default to 0 when the bean field is null, so the unpaid-price branch in loadData needs
     * a service type of exactly 1 and a pay status of 0.
     */
    private int serviceType;
    private Integer payStatus;

    /**
     * True while the complaint layout is shown; only showComplaintMode and showConfirmMode write
     * it, and the confirm button and the delayed success runnable branch on it.
     */
    private boolean isComplaintMode;
    private OnResultListener callback;
    /**
     * Set from the arguments; it forces complaint mode at load and turns the cancel button into an
     * EVALUATE report.
     */
    private boolean isComplaintEvaluate;

    /**
     * The bundle keys written here must match the ones loadData reads; the sheet bean travels as a
     * Serializable.
     */
    public static WorkSheetConfirmDialogFragment newInstance(WorkSheetNewBean.RowsBean sheet, boolean isComEvaluate) {
        Bundle args = new Bundle();
        args.putSerializable("work_sheet_bean", sheet);
        args.putBoolean("is_complaint_evaluate", isComEvaluate);
        WorkSheetConfirmDialogFragment fragment = new WorkSheetConfirmDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field so setListeners can attach the cancel and dismiss listeners to this same
        // Dialog later.
        dialog = new Dialog(getActivity(), R.style.dialog_slide_in_from_bottom_style);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        dialog.setCancelable(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the stored root is what bindViews searches.
        rootView = inflater.inflate(R.layout.dialog_worksheet_confirm_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must be bound before loadData writes to them, and listeners come last so no click
        // can arrive before the sheet and mode are set.
        bindViews();
        loadData();
        setListeners();
    }

    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_dialog_worksheet_title);
        worksheetImage = (ImageView) rootView.findViewById(R.id.iv_worksheet_image);
        timeView = (TextView) rootView.findViewById(R.id.tv_worksheet_time);
        detailView = (TextView) rootView.findViewById(R.id.tv_worksheet_detail);
        workerImage = (RoundImageView) rootView.findViewById(R.id.iv_worker_info_image);
        workerTimeView = (TextView) rootView.findViewById(R.id.tv_worker_info_time);
        workerDetailView = (TextView) rootView.findViewById(R.id.tv_worker_info_detail);
        solutionView = (TextView) rootView.findViewById(R.id.tv_worksheet_solution);
        cancelButton = (Button) rootView.findViewById(R.id.btn_worksheet_cancel);
        confirmButton = (Button) rootView.findViewById(R.id.btn_worksheet_confirm);

        workerInfoLayout = (RelativeLayout) rootView.findViewById(R.id.ll_worker_info_layout);

        uploadContainer = (LinearLayout) rootView.findViewById(R.id.ll_upload_container);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_worksheet_dialog_progressBar);
        uploadingText = (TextView) rootView.findViewById(R.id.tv_worksheet_dialog_uploading);

        buttonContainer = (LinearLayout) rootView.findViewById(R.id.ll_worksheet_dialog_btn_container);

        complaintView = (TextView) rootView.findViewById(R.id.ll_worksheet_dialog_btn_complaint);
        // Underlines the complaint link by setting the paint flag directly instead of using styled
        // text.
        complaintView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        complaintView.getPaint().setAntiAlias(true);
    }

    private void loadData() {
        // Bundle.get returns Object, so the sheet is cast back to the bean type it was stored as.
        sheetBean = (WorkSheetNewBean.RowsBean) getArguments().get("work_sheet_bean");
        isComplaintEvaluate = getArguments().getBoolean("is_complaint_evaluate");
        // Returning here skips every view update and the mode choice below, leaving the layout as
        // inflated.
        if (sheetBean == null) return;

        serviceType = sheetBean.getOrder_service_type() == null ? 0 : sheetBean.getOrder_service_type();
        payStatus = sheetBean.getOrder_ispay() == null ? 0 : sheetBean.getOrder_ispay();

        WorkSheetNewBean.RowsBean.StarinfoBean workerInfo = sheetBean.getStarinfo();
        List<WorkSheetNewBean.RowsBean.ScheduleBean> scheduleList = sheetBean.getSchedule();

        titleView.setText(R.string.worksheet_confirm);
        ImageLoaderUtils.displayImageWithPlaceholder(sheetBean.getOrder_thumbpic(), worksheetImage, R.drawable.worksheet_empty);
        // The bean time is multiplied by 1000L, so the product is computed as a long; for example
        // 1,500,000,000 becomes 1,500,000,000,000 before formatting.
        timeView.setText(DateUtils2.formatDateTimeWithSeconds(sheetBean.getCreate_time() * 1000L));
        detailView.setText(sheetBean.getOrder_description());

        // A sheet with no worker assigned yet shows the default head icon.
        ImageLoaderUtils.displayImageWithPlaceholder(workerInfo == null ? null : workerInfo.getUserPhoto(), workerImage, R.drawable.default_headicon);
        // Only the first schedule entry is shown; a null or empty list leaves the worker time and
        // detail text untouched.
        if (scheduleList != null && scheduleList.size() > 0) {
            WorkSheetNewBean.RowsBean.ScheduleBean scheduleBean = scheduleList.get(0);
            workerTimeView.setText(scheduleBean.getCreate_time());
            workerDetailView.setText(scheduleBean.getSchedule_content());
        }

        // An unpaid sheet of service type 1 shows its price through the wait_for_cost format
        // string; a null price is shown as 0.0.
        if (serviceType == 1 && payStatus == 0) {
            String solStr = String.format(getString(R.string.wait_for_cost),
                    sheetBean.getOrder_price() == null ? 0.0f : sheetBean.getOrder_price().floatValue());
            solutionView.setText(solStr);
            confirmButton.setText(R.string.complete_pay_for);
        }

        // isComplaintMode still holds its default false here, so the evaluate flag alone decides
        // the starting mode.
        if (isComplaintMode || isComplaintEvaluate) {
            showComplaintMode();
        } else {
            showConfirmMode();
        }
    }

    private void setListeners() {
        // Cancel has three outcomes: in evaluate mode it reports EVALUATE and closes; in complaint
        // mode it only switches back to confirm mode; otherwise it reports an empty action and
        // closes.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isComplaintEvaluate) {
                    if (callback != null) {
                        callback.onResult(ACTION_EVALUATE);
                        dismiss();
                    }
                } else if (isComplaintMode) {
                    showConfirmMode();
                } else {
                    if (callback != null) {
                        callback.onResult("");
                        dismiss();
                    }
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both paths are blocked offline, with a toast, before any state changes.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), R.string.network_unavailable);
                    return;
                }
                // Complaint mode goes through the network request; confirm mode makes no request
                // and goes straight to the success display and its delayed PAY_FOR report.
                if (isComplaintMode) {
                    submitOrder();
                } else {
                    showUploadSuccess();
                }
            }
        });

        complaintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComplaintMode();
            }
        });

        // Runs on back press or outside touch; the context check skips reporting once the fragment
        // is detached.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (getContext() == null) return;
                if (callback != null) {
                    callback.onResult("");
                    dismiss();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getContext() == null) return;
                dialog.cancel();
            }
        });
    }

    /**
     * Entering complaint mode hides the worker block and the complaint link, so the link cannot be
     * tapped again until confirm mode brings it back.
     */
    private void showComplaintMode() {
        isComplaintMode = true;
        titleView.setText(R.string.generate_complain_worksheet);
        confirmButton.setText(R.string.confirm);
        complaintView.setVisibility(View.GONE);
        workerInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Restores the confirm layout; the confirm button label is reset to complete_pay_for even for
     * sheets that are not in the unpaid state.
     */
    private void showConfirmMode() {
        isComplaintMode = false;
        titleView.setText(R.string.worksheet_confirm);
        workerInfoLayout.setVisibility(View.VISIBLE);
        complaintView.setVisibility(View.VISIBLE);
        confirmButton.setText(R.string.complete_pay_for);
    }

    /**
     * The order id falls back to 0 when the sheet or its id is missing. Without login info the
     * method returns before the progress view appears, so the buttons stay usable.
     */
    private void submitOrder() {
        Long orderId = 0L;
        if (sheetBean != null && sheetBean.getOrder_id() != null) {
            orderId = sheetBean.getOrder_id();
        }

        LoginJsonBean loginBean = ZJHApplication.getInstance().getLoginInfo();
        if (loginBean == null) return;

        Long userId = loginBean.getUserID();

        // Progress is shown before the request starts, so the buttons are hidden while it is in
        // flight.
        showUploading();
        PortBusinessApi.getInstance().convertWorkOrder(orderId, userId, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String data) {
                showUploadSuccess();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                showUploadFailure();
            }
        });
    }

    private void showUploading() {
        buttonContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        uploadingText.setText(R.string.submiting);
        // Clears any icon left by an earlier success or failure, so a retry shows plain progress
        // text.
        uploadingText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * After 800 ms, complaint mode reports ACTION_GO_ON and closes; confirm mode reports
     * ACTION_PAY_FOR but leaves the dialog open. Once the dialog is closed nothing more is shown
     * or reported.
     */
    private void showUploadSuccess() {
        // Returning when there is no context keeps getResources from running on a detached
        // fragment.
        if (getContext() == null) return;
        progressBar.setVisibility(View.GONE);
        uploadingText.setText(R.string.upload_success);
        uploadingText.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(getResources(), R.drawable.voted, null),
                null, null, null);
        // The Handler is bound to the looper of the thread that calls this method, and the
        // runnable checks again for the listener and the context before reporting.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null && getContext() != null) {
                    if (isComplaintMode) {
                        callback.onResult(ACTION_GO_ON);
                        dismiss();
                    } else {
                        callback.onResult(ACTION_PAY_FOR);
                    }
                }
            }
        }, 800);
    }

    /**
     * On failure no result is reported. After 1500 ms the button row returns so the user can
     * retry.
     */
    private void showUploadFailure() {
        if (getContext() == null) return;
        progressBar.setVisibility(View.GONE);
        uploadingText.setText(R.string.upload_failure);
        uploadingText.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(getResources(), R.drawable.btn_warning_icon, null),
                null, null, null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                buttonContainer.setVisibility(View.VISIBLE);
                uploadContainer.setVisibility(View.GONE);
            }
        }, 1500);
    }

    /**
     * Must be set before the user acts, because every report path checks this field for null.
     */
    public void setCallback(OnResultListener callback) {
        this.callback = callback;
    }

    /**
     * Receives one of the ACTION_ strings, or an empty string for a plain cancel.
     */
    public interface OnResultListener {
        void onResult(String action);
    }
}
