/*
 * Shows a prompt to verify identity with two ways on. The button opens city selection tagged as
 * coming from this screen and leaves this screen open. The skip link opens the main screen at page
 * index 0, tagged the same way, and closes this one. The back key does nothing, so these controls
 * are the only way to leave.
 */
package com.elvafen.rh.ui.activity.property.identity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.user.SelectCityActivity;

public class IdentityAuthenticationActivity extends BaseActivity {
    @BindView(R.id.btn_identity_authenty)
    Button mBtnIdentityAuthenty;
    @BindView(R.id.tv_jump)
    TextView mTvJump;

    @Override
    protected int getContentRes() {
        return R.layout.activity_identity_authenty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before setupClickListeners, because the listeners attach to the fields
        // it fills.
        ButterKnife.bind(this);
        init();
        setupClickListeners();
    }

    private void setupClickListeners() {
        mBtnIdentityAuthenty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IdentityAuthenticationActivity.this, SelectCityActivity.class);
                intent.putExtra("from_where", "IdentityAuthenticationActivity");
                // This screen is not finished, so it stays beneath city selection.
                startActivity(intent);
            }
        });

        mTvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IdentityAuthenticationActivity.this, MainActivity.class);
                intent.putExtra("from_where", "IdentityAuthenticationActivity");
                intent.putExtra("show_page_index", 0);
                startActivity(intent);
                finish();
            }
        });
    }

    private void init() {
    }

    /**
     * The empty override swallows the back key.
     */
    @Override
    public void onBackPressed() {

    }
}
