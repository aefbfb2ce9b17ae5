/*
 * Drives the dialogs for a user's work orders through one shared instance. openSheet routes a
 * given order straight away; with none given, it fetches unfinished orders and routes the first
 * one, but only on a first load while the view is marked visible. routeByStatus sends unpaid
 * orders of service type 1 to a confirm dialog and all others to a rating dialog, and those
 * dialogs chain into payment, reloading, buying flowers or each other. The dialogShowing flag,
 * cleared by each dialog's callbacks, keeps a second dialog from opening over the first. Nothing
 * is shown until setVisibleView(true) has been called.
 */
package com.elvafen.rh.module.business.worksheet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.WorkSheetNewBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.property.PayForActivity;
import com.elvafen.rh.ui.activity.user.wallet.BuyFlowerActivity;
import com.elvafen.rh.ui.fragments.CustomSimpleDialogFragment;
import com.elvafen.rh.ui.fragments.WorkSheetConfirmDialogFragment;
import com.elvafen.rh.ui.view.dialog.WorkSheetRatingDialog;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

public class WorkSheetFlowManager {

    /**
     * Created lazily in getInstance and never cleared, so every caller shares the fields below.
     */
    private static WorkSheetFlowManager instance;

    /**
     * The order the dialogs act on; replaced by openSheet or by the first result of a fetch.
     */
    private WorkSheetNewBean.RowsBean currentSheet;
    /**
     * True while a confirm or rating dialog is up; both show methods return early while it is set.
     */
    private boolean dialogShowing;
    /**
     * Cleared by the first openSheet call that passes an order; once it is false, loadAndShow
     * makes no request.
     */
    private boolean firstLoad = true;
    private boolean visibleView = false;
    private WorkSheetConfirmDialogFragment confirmDialog;

    private WorkSheetFlowManager() {
        dialogShowing = false;
    }

    public static WorkSheetFlowManager getInstance() {
        // Locking on the class makes the check and the creation atomic, so concurrent first calls
        // still produce one instance.
        synchronized (WorkSheetFlowManager.class) {
            if (instance == null) {
                instance = new WorkSheetFlowManager();
            }
            return instance;
        }
    }

    public void openSheet(final Context context, WorkSheetNewBean.RowsBean sheet) {
        if (sheet != null) {
            currentSheet = sheet;
            routeByStatus(context);
            // firstLoad is cleared only on this branch, so after an explicit order every later
            // loadAndShow call does nothing, including the reloads after rating.
            firstLoad = false;
        } else {
            loadAndShow(context);
        }
    }

    public void setVisibleView(boolean isVisibleView) {
        visibleView = isVisibleView;
        Logger.logError("AppDebug", "mIsVisibleView=" + visibleView);
    }

    private void loadAndShow(final Context context) {
        // Fetches only on a first load with the view visible; otherwise the call does nothing.
        if (firstLoad && visibleView) {
            PortBusinessApi.getInstance().getUnfinishedWorkOrders(new BusinessCallback<List<WorkSheetNewBean.RowsBean>>() {
                @Override
                public void onSuccess(List<WorkSheetNewBean.RowsBean> data) {
                    handleSheets(data);
                }

                public void handleSheets(List<WorkSheetNewBean.RowsBean> sheets) {
                    if (context == null) return;
                    // A null or empty list leaves currentSheet unchanged and shows nothing;
                    // otherwise only the first order is routed.
                    if (sheets == null || sheets.size() == 0) {
                        return;
                    }
                    currentSheet = sheets.get(0);
                    //显示对应状态的订单
                    routeByStatus(context);
                }

                @Override
                public void onError(Request call, ResponseException exception) {
                    // A failed request only shows the error message as a toast.
                    ToastUtils.show(context, exception.getMessage());
                }
            });
        }
    }

    private void routeByStatus(Context context) {
        // A null service type or pay flag counts as 0. For example, type 1 with a null pay flag
        // goes to the confirm dialog, while type 2 goes to the rating dialog whatever its pay
        // flag.
        int orderType = currentSheet.getOrder_service_type() == null ? 0 : currentSheet.getOrder_service_type();
        int ispay = currentSheet.getOrder_ispay() == null ? 0 : currentSheet.getOrder_ispay();

        if (orderType == 1 && ispay == 0) {
            //未支付订单
            showConfirmDialog(context, false);
        } else {
            //无需支付或已支付订单
            showOperationDialog(context);
        }
    }

    private void showConfirmDialog(final Context context, boolean isBackPressed) {
        if (!visibleView || dialogShowing) {
            return;
        }
        confirmDialog = WorkSheetConfirmDialogFragment.newInstance(currentSheet, isBackPressed);
        confirmDialog.setCancelable(true);
        // The flag is set before show, so a second call arriving meanwhile returns early. The
        // catch resets it if showing fails, for example when context is not a BaseActivity.
        dialogShowing = true;
        try {
            confirmDialog.show(((BaseActivity) context).getSupportFragmentManager(), "TAG");
            confirmDialog.setCallback(new WorkSheetConfirmDialogFragment.OnResultListener() {
                @Override
                public void onResult(String value) {
                    // Any result clears the flag; values other than the three below do nothing
                    // further.
                    dialogShowing = false;
                    switch (value) {
                        case "PAY_FOR": {
                            // Starts payment with request code 85; handlePayResult acts on the
                            // returned data.
                            Intent intent = new Intent(context, PayForActivity.class);
                            intent.putExtra(PayForActivity.EXTRA_PAY_MONEY, currentSheet.getOrder_price());
                            intent.putExtra(PayForActivity.EXTRA_PAY_ORDER, currentSheet.getOrder_id());
                            ((BaseActivity) context).startActivityForResult(intent, 85);
                            break;
                        }
                        case "GO_ON":
                            loadAndShow(context);
                            break;
                        case "EVALUATE":
                            showOperationDialog(context);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            dialogShowing = false;
            e.printStackTrace();
        }
    }

    private void showOperationDialog(final Context context) {
        if (!visibleView || dialogShowing || context == null) {
            return;
        }
        // Rating success or failure reloads, and insufficient balance offers to buy flowers.
        // Cancelling the rating goes back to the confirm dialog with its back-pressed flag set.
        WorkSheetRatingDialog ratingDialog = new WorkSheetRatingDialog(context, currentSheet, new WorkSheetRatingDialog.WorkSheetRatingListener() {
            @Override
            public void onRatingSuccess() {
                loadAndShow(context);
            }

            @Override
            public void onBalanceInsufficient() {
                showBuyFlowerDialog(context);
            }

            @Override
            public void onRatingFailed() {
                loadAndShow(context);
            }

            @Override
            public void onCancel() {
                dialogShowing = false;
                showConfirmDialog(context, true);
            }
        });
        Activity activity = (Activity) context;
        // A finishing activity gets no dialog, and dialogShowing stays false.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        dialogShowing = true;
        ratingDialog.show();
        ratingDialog.setCancelable(true);
        ratingDialog.setCanceledOnTouchOutside(true);

        // Dismissal and cancellation both clear the flag so the next dialog can open.
        ratingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        ratingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogShowing = false;
            }
        });
    }

    /**
     * Shown without the visibility or dialogShowing checks. Confirming opens the flower purchase
     * screen marked as coming from the reward page; cancelling does nothing.
     */
    private void showBuyFlowerDialog(final Context context) {
        String message = context.getResources().getString(R.string.flower_not_enough_buy_now);
        String goToBuy = context.getResources().getString(R.string.go_to_buy);
        String doItLater = context.getResources().getString(R.string.do_it_later);

        CustomSimpleDialogFragment dialogFragment = new CustomSimpleDialogFragment(message, goToBuy, doItLater);
        dialogFragment.setButtonListener(new CustomSimpleDialogFragment.ButtonListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(context, BuyFlowerActivity.class);
                intent.putExtra("from_reward_page", true);
                context.startActivity(intent);
            }

            @Override
            public void onCancel() {

            }

        });
        dialogFragment.show(((BaseActivity) context).getSupportFragmentManager(), "dialog");
    }

    public void handlePayResult(Context context, int resultCode, Intent intent) {
        // Acts only on an OK result carrying data whose pay_result extra is exactly "success"; any
        // other status leaves the dialogs as they are.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            Bundle bundle = intent.getExtras();
            String payStatus = bundle.getString("pay_result");
            if (payStatus == null) {
                return;
            }
            if (payStatus.equals("success")) {
                if (context == null) {
                    return;
                }
                // The confirm dialog is dismissed before the rating dialog opens. The rating
                // dialog appears only because the confirm callback already cleared dialogShowing
                // when PAY_FOR was chosen.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                showOperationDialog(context);
            }
        }
    }

}
