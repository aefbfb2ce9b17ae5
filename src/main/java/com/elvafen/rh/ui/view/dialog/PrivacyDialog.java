/*
 * Shows a privacy notice whose text comes from the layout, turning two fixed character ranges into
 * links that open the same web page in WebBrowserActivity. The accept button records the app
 * version name in SPUtils and closes the dialog, and the reject button ends the process.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.SPUtils;

/**
 * Keeps the BaseActivity because the link spans need it for colors and for starting the browser
 * activity.
 */
public class PrivacyDialog extends Dialog {

    public static final String TAG = "PrivacyDialog";
    @BindView(R.id.accept)
    Button btn_Accept;
    @BindView(R.id.reject)
    Button btn_Reject;
    @BindView(R.id.privacy_content)
    TextView txt_Content;
    private BaseActivity activity;

    public PrivacyDialog(BaseActivity activity) {
        super(activity, R.style.select_dialog_style);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        ButterKnife.bind(this);
        // The span offsets are fixed character indexes into this layout text, so the text must be
        // at least 122 characters long or setSpan throws; editing the string means updating the
        // offsets.
        String text = txt_Content.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        // Overrides the default link color, while keeping the
                                        // underline, so the link matches the app's blue.
                                        ds.setColor(activity.getResources().getColor(R.color.main_blue));
                                        ds.setUnderlineText(true);
                                    }

                                    @Override
                                    public void onClick(View widget) {
                                        Intent intent = new Intent(activity, WebBrowserActivity.class);
                                        intent.putExtra("ISJOINT_URL", false);
                                        intent.putExtra("extra_url", "https://h5.portal.example/protocol/index.htm");
                                        activity.startActivity(intent);
                                    }
                                }

                , 109, 115, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.main_blue));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("ISJOINT_URL", false);
                intent.putExtra("extra_url", "https://h5.portal.example/protocol/index.htm");
                activity.startActivity(intent);
            }
        }, 116, 122, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_Content.setText(spannableString);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
        txt_Content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick({R.id.accept, R.id.reject})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accept:
                // Saves the current version name, from DensityUtils.getVersionName, under
                // "opened_app_version_name".
                SPUtils.getInstance().put("opened_app_version_name", DensityUtils.getVersionName(activity));
                this.dismiss();
                break;
            case R.id.reject:
                // Terminates the app's process when the user rejects.
                System.exit(0);
                this.dismiss();
                break;
        }
    }
}
