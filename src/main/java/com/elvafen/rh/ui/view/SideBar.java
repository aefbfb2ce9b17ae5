/*
 * Vertical index strip that draws letters evenly down its height and maps touches to a letter.
 * Touch-down and moves show a highlight background, update the optional bubble TextView and notify
 * the listener when the touched slot changes; lifting the finger clears the selection and hides
 * the bubble. onDraw supplies a default # and A–Z list when none was set, and dispatchTouchEvent
 * relies on that list being present.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;

public class SideBar extends View {

    /**
     * -1 means no letter is selected; ACTION_UP restores it.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView textView;
    public String[] indexLetters;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setIndexLetter(String[] indexLetters) {
        this.indexLetters = indexLetters;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();

        if (indexLetters == null) {
            indexLetters = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
                    "J", "K", "L", "M", "N", "O", "P", "Q",
                    "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
        }

        // Each letter gets an equal slot; with a 560 px height and the 28 default entries each
        // slot is 20 px, and letter i's baseline sits at 20 * (i + 1), the bottom of its slot.
        int size = height / indexLetters.length;

        for (int i = 0; i < indexLetters.length; i++) {

            paint.setColor(Color.rgb(69, 69, 69));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);

            paint.setTextSize(20);

            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#363636"));
                paint.setFakeBoldText(true);
            }

            float xPos = width / 2 - paint.measureText(indexLetters[i]) / 2;
            float yPos = size * i + size;
            canvas.drawText(indexLetters[i], xPos, yPos, paint);
            // Reset clears the highlight color and fake bold, so color, typeface and size are set
            // again at the top of each pass.
            paint.reset();
        }
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = SideBar.this.listener;
        // Inverse of the drawing layout: y = 100 on a 560 px bar with 28 letters gives 100 / 560 *
        // 28 = 5, the sixth entry.
        final int selectedIndex = (int) (y / getHeight() * indexLetters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                SideBar.this.selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // Only a change of slot triggers work, so moving within one letter does not call
                // the listener again; an index at or past the end, as with y equal to the height,
                // is ignored.
                if (oldSelectedIndex != selectedIndex) {
                    if (selectedIndex >= 0 && selectedIndex < indexLetters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(indexLetters[selectedIndex]);
                        }
                        if (textView != null) {
                            textView.setText(indexLetters[selectedIndex]);
                            textView.setVisibility(View.VISIBLE);
                        }
                        SideBar.this.selectedIndex = selectedIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Consuming every event keeps the following moves and the final ACTION_UP coming to this
        // view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
