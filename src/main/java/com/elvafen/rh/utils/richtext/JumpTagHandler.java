/*
 * Turns jump elements in rich text into clickable spans that open screens inside the app. The
 * parser calls handleStartTag and handleEndTag in that order around the jump element's text, and
 * both write to the shared builder. A click compares the stored target string with fixed targets,
 * either by exact match or by prefix. A work-order target goes through a network lookup and then
 * picks between two screens, and an unmatched target falls through to the update-dialog path. The
 * enquiry branch reads its delegate and entity from the extras map.
 */
package com.elvafen.rh.utils.richtext;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.EnquiryEntity;
import com.elvafen.rh.bridge.WorkSheetNewBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.business.worksheet.WorkSheetFlowManager;
import com.elvafen.rh.module.recyclerview.adapter.ReceivedTextDelegate;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.elvafen.rh.ui.activity.courtyard.OrderDetailActivity;
import com.elvafen.rh.ui.activity.courtyard.ShoppingMallActivity;
import com.elvafen.rh.ui.activity.expressage.ExpressListActivity;
import com.elvafen.rh.ui.activity.property.CreateRepairActivity;
import com.elvafen.rh.ui.activity.property.ThingsPassApplyActivity;
import com.elvafen.rh.ui.activity.property.VisitorsApplyActivity;
import com.elvafen.rh.ui.activity.property.payment.PropertyBillActivity;
import com.elvafen.rh.ui.activity.report.SuggestionListsActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.activity.worksheet.WorkOrderDetailActivity;
import com.elvafen.rh.ui.view.dialog.UpdateDialog;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.Request;

import org.xml.sax.Attributes;

public class JumpTagHandler extends TagHandler {

    /**
     * Offsets into the shared builder, so a span covers exactly the text appended between the
     * start and end tags.
     */
    private int spanStart = 0;
    private int spanEnd = 0;
    /**
     * Overwritten on every start tag, so it holds the target of the jump element that opened most
     * recently.
     */
    private String target;

    private HashMap<String, Object> extras;

    public JumpTagHandler(Context context, SpannableStringBuilder builder, HashMap<String, Object> extras) {
        super(context, builder);
        this.extras = extras;
    }

    @Override
    public void handleStartTag(String tag, Attributes attributes) {
        // The current builder length is where this element's text will begin. For example, if
        // "Call " is already present, the start is 5.
        spanStart = builder.length();
        target = attributes.getValue("target");
    }

    @Override
    public void handleEndTag(String tag) {
        // Continuing the example, if the element's text "us" has been appended, the end is 7 and
        // the span covers "us".
        spanEnd = builder.length();

        // The span gets its own copy of the target, so later jump elements do not change what this
        // span opens.
        ClickableSpan span = new JumpClickableSpan(context, target, extras);

        // EXCLUSIVE_EXCLUSIVE means text inserted later at either edge of the span is not
        // clickable.
        builder.setSpan(span, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * Declared as an inner class so it can reach openWorkOrder and showCrashDialog on the outer
     * handler.
     */
    public class JumpClickableSpan extends ClickableSpan implements View.OnClickListener {

        private String target;
        private Context context;
        private HashMap<String, Object> extras;

        public JumpClickableSpan(Context context, String target, HashMap<String, Object> extras0) {
            this.target = target;
            this.context = context;
            this.extras = extras0;
        }

        @Override
        public void onClick(View widget) {

            Logger.logError("ZZJ", "target==" + target);

            // Exact targets are compared without regard to case. The prefix and contains checks
            // below are case-sensitive, and the first matching branch wins.
            if ("ojzh://weixiu/new".equalsIgnoreCase(target)) {
                Intent intent = new Intent(context, CreateRepairActivity.class);
                context.startActivity(intent);
            } else if ("ojzh://jiaofei/list".equalsIgnoreCase(target)) {
                Intent intent = new Intent(context, PropertyBillActivity.class);
                context.startActivity(intent);
            } else if ("ojzh://visitor/new".equalsIgnoreCase(target)) {
                Intent intent = new Intent(context, VisitorsApplyActivity.class);
                context.startActivity(intent);
            } else if ("ojzh://out/new".equalsIgnoreCase(target)) {
                Intent intent = new Intent(context, ThingsPassApplyActivity.class);
                context.startActivity(intent);
            } else if ("ojzh://suggestions/new".equalsIgnoreCase(target)) {
                Intent intent = new Intent(context, SuggestionListsActivity.class);
                context.startActivity(intent);
            } else if (target.contains("ojzh://workorder/")) {
                openWorkOrder(target);
            } else if (target.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(target));
                context.startActivity(intent);
            } else if (target.startsWith("ojzh://order/detail")) {
                openOrderDetail();
            } else if (target.startsWith("ojzh://showEnquiryDialog")) {
                // Both objects come from the extras map under these keys. If the delegate reports
                // the entity as already invited, a toast is shown and the dialog is skipped.
                ReceivedTextDelegate receivedTextDelegate  = (ReceivedTextDelegate) extras.get("TextReceiverMessageType");
                EnquiryEntity enquiryEntity = (EnquiryEntity) extras.get("EnquiryEntity");
                if (receivedTextDelegate.isInvited(enquiryEntity)) {
                    ToastUtils.show(context, R.string.had_evaluted);
                    return;
                }
                receivedTextDelegate.showEnquiryDialog(enquiryEntity);
            } else if (target.startsWith("ojzh://goods/detail")) {
                // The product id is everything after the last slash. It is appended to a fixed web
                // address and passed to the web activity as extra_url.
                String productId = target.substring(target.lastIndexOf("/") + 1);
                Intent intent = new Intent(context, CommodityDetailWebActivity.class);
                intent.putExtra("extra_url", "https://h5.app.example/wuye/store/storeInfo/" + productId);
                context.startActivity(intent);
            } else if (target.startsWith("ojzh://express")) {
                context.startActivity(new Intent(context, ExpressListActivity.class));
            } else if (target.startsWith("ojzh://mall/list")) {
                context.startActivity(new Intent(context, ShoppingMallActivity.class));
            } else if (target.startsWith("ojzh://coupon/myCoupon")) {
                Intent intent = new Intent();
                intent.setClass(context, WebBrowserActivity.class);
                intent.putExtra("extra_url", "https://h5.app.example/wechat/coupon/mycoupon/");
                context.startActivity(intent);
            } else {
                // Any target that matches no branch ends here.
                showCrashDialog(this.context);
            }
        }

        private void openOrderDetail() {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            // The final path segment must be numeric. Otherwise Integer.valueOf throws
            // NumberFormatException. For example, a target ending in "/42" passes 42 as order_id.
            intent.putExtra("order_id", Integer.valueOf(target.substring(target.lastIndexOf("/") + 1)));
            context.startActivity(intent);
        }
    }

    /**
     * For example, a target ending in "/123" loads work order 123. A non-numeric final segment
     * makes Long.valueOf throw.
     */
    private void openWorkOrder(String target) {
        String orderId = target.substring(target.lastIndexOf("/") + 1);
        loadWorkSheet(Long.valueOf(orderId));
    }

    /**
     * Assumes the context is a BaseActivity. The loading dialog shown here is dismissed on
     * success, on a null response and on error.
     */
    private void loadWorkSheet(final Long orderId) {
        ((BaseActivity) context).showLoadingDialog();

        PortBusinessApi.getInstance().getWorkOrderDetail(orderId, new BusinessCallback<WorkSheetNewBean.RowsBean>() {
            @Override
            public void onSuccess(WorkSheetNewBean.RowsBean response) {
                showWorkSheet(response);

            }

            public void showWorkSheet(WorkSheetNewBean.RowsBean response) {
                ((BaseActivity) context).dismissLoadingDialog();
                if (response == null) {
                    return;
                }

                Logger.logError("ZZJ", "response.getOrder_isExpress()==" + response.getOrder_isexpress() + "\n" +
                        "response.getOrder_evaluate_status()==" + response.getOrder_evaluate_status());
                        
                // A work order with evaluate status 0 and handle status 2 goes to the flow
                // manager. Any other work order opens the detail screen with the id and the loaded
                // bean.
                if (response.getOrder_evaluate_status() == 0 && response.getOrder_handle_status() == 2) {
                    WorkSheetFlowManager.getInstance().setVisibleView(true);
                    WorkSheetFlowManager.getInstance().openSheet(context, response);
                } else {
                    Intent intent = new Intent(context, WorkOrderDetailActivity.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("work_sheet_bean", response);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                ((BaseActivity) context).dismissLoadingDialog();
            }
        });

    }

    /**
     * Returns without doing anything when AndroidUtils reports a new version. Otherwise it shows
     * the update dialog and stores false under IsCrashed.
     */
    private void showCrashDialog(Context context) {
        if (AndroidUtils.isNewVersion(context)) {
            return;
        }

        UpdateDialog updateDialog = new UpdateDialog((BaseActivity) context);
        updateDialog.show();

        SPUtils.getInstance().put("IsCrashed", false);
    }

}
