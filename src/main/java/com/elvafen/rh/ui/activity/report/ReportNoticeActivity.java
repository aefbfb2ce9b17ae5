/*
 * Shows a static report notice page: the layout carries the content, and the title bar adds the
 * page heading.
 */
package com.elvafen.rh.ui.activity.report;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;

public class ReportNoticeActivity extends BaseActivity {

    @Override
    protected int getContentRes() {
        return R.layout.activity_report_notice;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("举报须知");
    }
}
