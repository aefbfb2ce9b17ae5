/*
 * Shows an authentication form with name, email and duty fields, a work-unit text and a business
 * image. The title action leaves for MainActivity. Clicks on the work-unit text, the image and the
 * finish button all go to onViewClicked, where only the finish button has logic: it refuses to go
 * on while the name field is blank.
 */
package com.elvafen.rh.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.utils.ToastUtils;

public class AuthenticationActivity extends BaseActivity {
    /**
     * AuthenticationActivity_ViewBinding assigns these fields directly, so they must keep at least
     * package access.
     */
    @BindView(R.id.txt_work_unit)
    TextView txtWorkUnit;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.edit_email)
    EditText editEmail;
    @BindView(R.id.edit_duty)
    EditText editDuty;
    @BindView(R.id.img_business)
    ImageView imgBusiness;
    @BindView(R.id.btn_finish)
    Button btnFinish;

    @Override
    protected int getContentRes() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        mTitleBuilder.addTitleRes(R.string.cottage_authentication, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through the title opens MainActivity instead of going back, and finish
                // removes this screen from the back stack.
                finish();
                //进入主界面
                Intent it=new Intent(AuthenticationActivity.this,MainActivity.class);
                startActivity(it);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.txt_work_unit, R.id.img_business, R.id.btn_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_work_unit:
                break;
            case R.id.img_business:
                break;
            case R.id.btn_finish:
                // A blank or whitespace-only name shows a toast and stops. A non-blank name
                // reaches the trailing break with no further action.
                if(TextUtils.isEmpty(editName.getText().toString().trim())){
                    ToastUtils.show(this, "请先输入工作单位");
                    break;
                }

                break;
        }
    }
}
