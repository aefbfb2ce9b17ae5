/*
 * Dialog that flashes a message and pulses an icon once survey values arrive through showSurvey.
 * Values given before onCreate has found the views are stored with hasSurvey set and played at the
 * end of onCreate. Values given afterwards play at once.
 */
package com.elvafen.rh.ui.view.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvafen.rh.R;

public class SurveyDialog extends Dialog {
    private TextView messageView;
    private ImageView iconView;
    private String message;
    private int iconResId;
    private float startValue;
    private float endValue;
    @SuppressWarnings("unused")
    private float level;
    private int displayMode;
    private boolean hasSurvey;

    public SurveyDialog(Context context, int displayMode, float level) {
        this(context, R.style.alert_dialog_auto);
        this.displayMode = displayMode;
        this.level = level;
    }

    /**
     * messageView stays null until onCreate runs, so it also serves as a check that the views
     * exist.
     */
    public void showSurvey(String msg, int iconResourceId, float startPoint, float endPoint) {
        if (messageView != null) {
            playAnimation(msg, iconResourceId, startPoint, endPoint);
        } else {
            message = msg;
            iconResId = iconResourceId;
            startValue = startPoint;
            endValue = endPoint;
            // Only the latest call made before onCreate is kept; it overwrites earlier stored
            // values.
            hasSurvey = true;
        }
    }

    private SurveyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_survey);
        messageView = (TextView) findViewById(R.id.survey_dialog_textView);
        iconView = (ImageView) findViewById(R.id.survey_dialog_ImageView);
        // The animation waits until survey values have been provided
        if (!hasSurvey) {
            return;
        }
        playAnimation(message, iconResId, startValue, endValue);
    }

    private void playAnimation(String msg, int iconResourceId, float startPoint, float endPoint) {
        messageView.setText(msg);
        iconView.setImageResource(iconResourceId);
        // Both views are made visible here whatever their state in the layout.
        messageView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);

        // The text fades in and out over 1000 ms; the repeated 1f keeps full opacity through the
        // middle third, about 333 to 667 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(messageView, "alpha", 0f, 1f, 1f, 0f).setDuration(1000);

        // The icon grows from normal size to 2.5 times in both axes over 700 ms, and a separate
        // 500 ms pair scales it back from 2.5 to 1.
        ObjectAnimator sx = ObjectAnimator.ofFloat(iconView, "scaleX", 1f, 2.5f).setDuration(700);
        ObjectAnimator sy = ObjectAnimator.ofFloat(iconView, "scaleY", 1f, 2.5f).setDuration(700);
        ObjectAnimator sy1 = ObjectAnimator.ofFloat(iconView, "scaleY", 2.5f, 1f).setDuration(500);
        ObjectAnimator sx1 = ObjectAnimator.ofFloat(iconView, "scaleX", 2.5f, 1f).setDuration(500);

        AnimatorSet set = new AnimatorSet();
        set.play(sx).with(sy);
        set.play(sy1).with(sx1);
        set.start();
    }
}
