/*
 * Shows a bill detail page in the base browser screen and adds a title-bar action that opens the
 * payment history. The room id comes from the launching intent and is passed on unchanged to that
 * history screen.
 */
package com.elvafen.rh.ui.activity.property.payment;

import android.content.Intent;
import android.view.View;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;

public class BillDetailWebActivity extends BaseBrowserActivity {

    private int roomId;

    @Override
    protected void initTitle() {
        super.initTitle();
        if (getIntent() != null) {
            // Stays 0 when the extra is absent; PropertyBillActivity opens this screen with only
            // extra_url, so the id is 0 in that case.
            roomId = getIntent().getIntExtra("room_id",0);
        }

        mTitleBuilder.initTitleBar(0, (String) null, null, getString(R.string.bill_detail), 0, 0,
                getString(R.string.payment_history), (String) null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BillDetailWebActivity.this,PaymentRecordActivity.class);
                        intent.putExtra("room_id",roomId);
                        startActivity(intent);
                    }
                }, (View.OnClickListener) null);
    }

}
