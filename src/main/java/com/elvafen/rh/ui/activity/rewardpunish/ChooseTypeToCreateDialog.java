/*
 * A dialog offering three creation options, camera, album and text, grouped around a central
 * floating button. When the dialog is created, the button rotates to 45 degrees and the three
 * option rows slide in one after another, finishing at 200, 400 and 600 ms. The animating flag
 * blocks every click until the last row has settled. A center click plays the reverse: the rows
 * slide toward the button, their labels are cleared, and the dialog dismisses after 800 ms. An
 * option click dismisses the dialog at once and passes the choice to the listener, which must be
 * set before any click.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.module.floatbutton.FloatingActionButton;

public class ChooseTypeToCreateDialog extends Dialog implements View.OnClickListener {
    FloatingActionButton fabButton;
    LinearLayout cameraLayout;
    LinearLayout albumLayout;
    LinearLayout textLayout;
    private TextView textView;
    private TextView cameraLabel;
    private TextView albumLabel;
    private float initialFabRotation;
    private float cameraStartX;
    private float albumStartX;
    private float textStartX;
    /**
     * Starts true so that clicks during the opening animation are ignored. onCreate clears it
     * after 600 ms, and collapse sets it again for the closing animation.
     */
    private boolean animating = true;
    public CreateTypeListener listener;

    public ChooseTypeToCreateDialog(Context context) {
        this(context, R.style.alert_dialog_auto);
    }

    public ChooseTypeToCreateDialog(Context context, int style) {
        super(context, style);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setListener(CreateTypeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dynamic_fragment_main);
        fabButton = (FloatingActionButton) findViewById(R.id.fab_create_dialog_main);
        fabButton.setOnClickListener(this);
        cameraLayout = (LinearLayout) findViewById(R.id.ll_create_dialog_carema);
        textView = (TextView) findViewById(R.id.tv_text);
        cameraLabel = (TextView) findViewById(R.id.tv_camera);
        albumLabel = (TextView) findViewById(R.id.tv_photos);
        cameraLayout.setOnClickListener(this);
        albumLayout = (LinearLayout) findViewById(R.id.ll_create_dialog_album);
        albumLayout.setOnClickListener(this);
        textLayout = (LinearLayout) findViewById(R.id.ll_create_dialog_text);
        textLayout.setOnClickListener(this);
        // The rotation and translations read here, before any animation starts, are the resting
        // values. collapse uses them as its start points.
        initialFabRotation = fabButton.getRotation();
        ObjectAnimator.ofFloat(fabButton, "rotation", initialFabRotation, 45).setDuration(500)
                .start();
        cameraStartX = cameraLayout.getTranslationX();
        // Each row jumps 200 px to the right, overshoots to -100 and settles at its saved offset.
        // The longer durations for the album and text rows make them arrive after the camera row.
        ObjectAnimator.ofFloat(cameraLayout, "translationX", 200, -100, cameraStartX)
                .setDuration(200).start();
        albumStartX = albumLayout.getTranslationX();
        ObjectAnimator.ofFloat(albumLayout, "translationX", 200, -100, albumStartX)
                .setDuration(400).start();
        textStartX = textLayout.getTranslationX();
        ObjectAnimator.ofFloat(textLayout, "translationX", 200, -100, textStartX).setDuration(600)
                .start();
        // The 600 ms delay matches the longest opening animation, the text row's.
        fabButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        }, 600);
    }

    public void collapse() {
        animating = true;
        // A row's end translation is fabX minus the row's current x, which moves its left edge
        // toward the button's. For example, with a resting translation of 0, a row at x=100 and
        // the button at x=500, the row gets translationX 400.
        float fabX = fabButton.getX();
        ObjectAnimator.ofFloat(fabButton, "rotation", initialFabRotation, -90).setDuration(500)
                .start();
        // The start value is repeated, so each row holds still for the first half of its animation
        // before it moves.
        ObjectAnimator.ofFloat(cameraLayout, "translationX", cameraStartX, cameraStartX, fabX
                - cameraLayout.getX()).setDuration(400).start();
        ObjectAnimator.ofFloat(albumLayout, "translationX", albumStartX, albumStartX, fabX
                - albumLayout.getX()).setDuration(600).start();
        ObjectAnimator.ofFloat(textLayout, "translationX", textStartX, textStartX, fabX
                - textLayout.getX()).setDuration(800).start();
        // Dismissal waits 800 ms, the length of the slowest row animation. The text label is
        // cleared here, while the camera and album labels are cleared at 400 and 600 ms, as their
        // own rows finish.
        fabButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                animating = false;
                textView.setText("");
            }
        }, 800);
        cameraLabel.postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraLabel.setText("");
            }
        }, 400);
        albumLabel.postDelayed(new Runnable() {
            @Override
            public void run() {
                albumLabel.setText("");
            }
        }, 600);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks while an opening or closing animation runs, which also prevents a second
        // collapse from starting on top of the first.
        if (animating) {
            return;
        }
        switch (v.getId()) {
            case R.id.fab_create_dialog_main:
                // The center button animates the dialog out instead of dismissing it at once. The
                // listener is notified immediately, before the animation ends.
                collapse();
                listener.onCenterClick();
                break;
            case R.id.ll_create_dialog_carema:
                dismiss();
                listener.onCameraClick();
                break;
            case R.id.ll_create_dialog_album:
                dismiss();
                listener.onAlbumClick();
                break;
            case R.id.ll_create_dialog_text:
                dismiss();
                listener.onTextClick();
                break;
        }
    }

    /**
     * Option callbacks run right after dismiss() is called, and the center callback runs as
     * collapse begins.
     */
    public interface CreateTypeListener {
        void onCameraClick();

        void onAlbumClick();

        void onTextClick();

        void onCenterClick();
    }
}
