/*
 * Opens the work order detail screen for the repairID parameter, parsed as a Long and passed under
 * order_id. It accepts only a browser activity and uses it as the context that starts the screen.
 */
package com.elvafen.rh.module.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.worksheet.WorkOrderDetailActivity;

import java.util.Map;

public class WorkOrderDetailAction extends BaseBrowserAction {

    public WorkOrderDetailAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void execute() {
        // A null or empty repairID skips the launch. A non-numeric one such as "R12" throws
        // NumberFormatException, which is printed and also skips it, while "12" opens order 12.
        String order_id = mParams.get("repairID");
        if (!TextUtils.isEmpty(order_id)) {
            try {
                startWorkOrderDetail(mActivity, Long.valueOf(order_id));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes any Context, so it depends on none of the action's fields.
     */
    private static void startWorkOrderDetail(Context context, Long orderId) {

        try {
            Intent intent = new Intent(context, WorkOrderDetailActivity.class);
            intent.putExtra("order_id", orderId);
            context.startActivity(intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }
}
