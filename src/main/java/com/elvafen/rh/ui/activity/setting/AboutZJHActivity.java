/*
 * Shows an about screen whose title comes from a string resource. The version label is looked up
 * in onCreate and then filled from DensityUtils.getVersionName, and a public click handler opens
 * WebBrowserActivity.
 */
package com.elvafen.rh.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.utils.DensityUtils;

public class AboutZJHActivity extends BaseActivity {

    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindVersion();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.about_zjh);
    }

    protected void initViews() {
        versionText = (TextView) findViewById(R.id.tv_about_zjh);
    }

    /**
     * Opens WebBrowserActivity with a fixed protocol page address in the extra_url extra; the View
     * argument is not used.
     */
    public void onClick(View view) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("extra_url", "https://h5.app.example/protocol/index.htm");
        startActivity(intent);
    }
    /**
     * Must run after initViews, otherwise versionText is still null.
     */
    protected void bindVersion() {
        versionText.setText(DensityUtils.getVersionName(this));
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_about_zjh;
    }
}
