/*
 * Shows a thank-you screen whose title bar carries the thanks_report title and a confirm button
 * that closes the activity.
 */
package com.elvafen.rh.ui.activity.report;

import android.view.View;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;

public class ThanksReportActivity extends BaseActivity {
    @Override
    protected int getContentRes() {
        return R.layout.activity_report_thanks;
    }
    
    @Override
    protected void initTitle() {
        super.initTitle();
        // The title goes in the fourth argument and the confirm label in the seventh. The ninth
        // argument is the confirm listener, which calls finish().
        mTitleBuilder.initTitleBar(0, null, null, getString(R.string.thanks_report), 0, 0,
                getString(R.string.ensure), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, null);
    }
}
