/*
 * Shows a text with smiley spans that collapses to four lines behind an expand/collapse toggle
 * when it runs longer than four lines. setDesc shows the full text and marks the view for a
 * recheck. The next onLayout counts the lines and either hides the toggle or posts ExpandToggle,
 * which flips the view between collapsed and expanded. Tapping the toggle marks the view for a
 * recheck again, so each change goes through a layout pass first. state holds 0 for short text
 * with no toggle, 1 for collapsed and 2 for expanded.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatui.utils.SmileUtils;
import com.elvafen.rh.R;

public class CollapsibleTextView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private TextView descView;
    private TextView opView;
    private int state;
    private String expandText;
    private String collapseText;
    private boolean laidOut;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        collapseText = "收起";
        expandText = "全文";
        LayoutInflater inflater = LayoutInflater.from(context);
        View layoutView = inflater.inflate(R.layout.collapsible_textview, this, true);
        layoutView.setPadding(0, -1, 0, 0);
        descView = (TextView) layoutView.findViewById(R.id.desc_tv);
        opView = (TextView) layoutView.findViewById(R.id.desc_op_tv);
        opView.setOnClickListener(this);
    }

    public final void setDesc(CharSequence desc, TextView.BufferType bufferType) {
        // Empty or null input returns early and keeps the previous text.
        if (TextUtils.isEmpty(desc)) return;
        Spannable span = SmileUtils.buildSmiledText(context, desc.toString());
        descView.setText(span, bufferType);
        descView.setMaxLines(Integer.MAX_VALUE);
        // Starting in state 2 with no line limit lets onLayout count all lines; if there are more
        // than four, the first toggle moves the view to collapsed.
        state = 2;
        laidOut = false;
        requestLayout();
    }


    class ExpandToggle implements Runnable {
        @Override
        public void run() {
            if (state == 2) {
                descView.setMaxLines(4);
                opView.setVisibility(VISIBLE);
                opView.setText(expandText);
                state = 1;
            } else if (state == 1) {
                descView.setMaxLines(Integer.MAX_VALUE);
                opView.setVisibility(VISIBLE);
                opView.setText(collapseText);
                state = 2;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing laidOut makes the next onLayout rerun the line check and post the toggle.
        laidOut = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut) {
            laidOut = true;
            int lineCount = descView.getLineCount();

            // Four lines or fewer needs no toggle; maxLines 5 still gives room for all of them.
            if (lineCount <= 4) {
                state = 0;
                opView.setVisibility(GONE);
                descView.setMaxLines(5);
            } else {
                // Posted rather than run directly, so the line limit and button changes happen
                // after this layout pass and not inside it.
                post(new ExpandToggle());
            }


        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Click listeners go to the description text rather than this layout. The guard covers
        // calls made before the constructor has assigned descView.
        if (descView == null) return;
        descView.setOnClickListener(l);
    }
}
