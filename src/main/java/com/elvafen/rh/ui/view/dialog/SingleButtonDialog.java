/*
 * Bottom-sliding dialog with a title, body text and one button whose tap cancels the dialog. The
 * constructor stores the texts and onCreate applies them.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;

public class SingleButtonDialog extends Dialog {

    private String topText;
    private String contentText;
    private String bottomText;

    public SingleButtonDialog(Context context, String topText, String contentText, String bottomText) {
        this(context, R.style.dialog_slide_in_from_bottom_style);
        this.topText = topText;
        this.contentText = contentText;
        this.bottomText = bottomText;
    }

    private SingleButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_dialog);
        TextView top = (TextView) findViewById(R.id.single_dialog_top);
        TextView content = (TextView) findViewById(R.id.single_dialog_content);
        TextView bottom = (TextView) findViewById(R.id.single_dialog_bottom);

        // A null title keeps whatever text the layout defines; the body and button text are set
        // even when null.
        if (topText != null) {
            top.setText(topText);
        }

        content.setText(contentText);
        bottom.setText(bottomText);
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses cancel() rather than dismiss(), so any cancel listener runs before the
                // dialog closes.
                SingleButtonDialog.this.cancel();
            }
        });
    }
}
