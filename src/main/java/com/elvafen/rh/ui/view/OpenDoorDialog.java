/*
 * Shows a door-opening loading dialog. startLoading shows it, pulses the door layout endlessly and
 * starts a Timer that creeps the progress bar up. playCloseAndDismiss swings the door image open
 * while filling the rest of the bar, calls the FinishListener and dismisses, whereas
 * dismissImmediately skips both. The timer field is shared by startLoading, its posted ticks and
 * onStop, which cancels it when the dialog stops.
 */
package com.elvafen.rh.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.utils.DensityUtils;

import java.util.Timer;
import java.util.TimerTask;

public class OpenDoorDialog extends Dialog{
    
    private Activity activity;
    private RelativeLayout doorLayout;
    private ProgressBar progressBar;
    private ImageView doorImage;
    private TextView tipText;
    private ObjectAnimator pulseAnimator;
    private FinishListener listener;
    /**
     * Timer of the current run; queued ticks compare against it, and onStop cancels and clears it.
     */
    private Timer timer;

    public OpenDoorDialog(Activity context){
        super(context, R.style.loading_dialog_style);
        
        activity = context;
        
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.view_open_door_dialog, null);

        doorLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_open_door);
        doorImage = (ImageView) dialogView.findViewById(R.id.iv_open_door);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.progress_open_door);
        tipText = (TextView) dialogView.findViewById(R.id.tv_tips);
        
        setContentView(dialogView);
        
        // Each 1000 ms cycle widens to 1.1 and squashes to 0.85 tall before returning to 1.0,
        // repeating until cancelled.
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(doorLayout
                , PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f, 1.0f)
                , PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.85f, 1.0f))
                .setDuration(1000);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        
    }
    
    public void startLoading(){
        // A call while already showing is ignored, so a second timer is not stacked on a running
        // one.
        if (isShowing() || activity.isFinishing()){
            return;
        }
                
        show();
        
        progressBar.setProgress(0);
        
        // Pivot is set from DensityUtils.dip2px of 22 and 62, so the pulse scales about that point
        // instead of the centre.
        doorLayout.setPivotX(DensityUtils.dip2px(activity, 22));
        doorLayout.setPivotY(DensityUtils.dip2px(activity, 62));
        
        pulseAnimator.start();
        
        // The Timer is cancelled when the dialog stops; its work is
        // posted to the UI thread because views may only be touched there.
        final Timer loadingTimer = new Timer();
        timer = loadingTimer;
        loadingTimer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // A tick may already be queued on the UI thread when onStop clears timer
                        // or a later run replaces it; this identity check drops such a tick.
                        if (timer != loadingTimer){
                            return;
                        }
                        // Adds 5 every 500 ms after a 500 ms delay: from 0 the bar reaches 80
                        // after 16 ticks (about 8 s), and the next tick cancels this TimerTask,
                        // holding the bar at 80.
                        if (progressBar.getProgress() < 80){
                            progressBar.setProgress(progressBar.getProgress() + 5);
                        }else{
                            cancel();
                        }
                    }
                });
                
            }
        }, 500, 500);
    }
    
    public void playCloseAndDismiss(){
        pulseAnimator.cancel();
        
        doorLayout.setScaleX(1.0f);
        doorLayout.setScaleY(1.0f);
        
        // Hinge at the image's right edge and top, so the Y rotation swings it like a door.
        doorImage.setPivotX(doorImage.getWidth());
        doorImage.setPivotY(0);
        
        final ValueAnimator animator = new ValueAnimator();
        animator.setDuration(620);
        animator.setFloatValues(0, 80);
        animator.start();
        // Captured once: at progress 80, remaining is 20, and a frame at rotation 40 adds 40 * 20
        // / 80 = 10 to the bar's current value.
        final int remaining = 100 - progressBar.getProgress();
        animator.addUpdateListener(new AnimatorUpdateListener() {
            
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                doorImage.setRotationY(value);
                int delta = (int) (value * remaining / 80.0f);
                progressBar.setProgress(progressBar.getProgress() + delta);
            }
        });
        
        animator.addListener(new AnimatorListenerAdapter() {
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener runs while the dialog is still showing, before the rotation reset
                // and the dismiss.
                if (listener != null){
                    listener.onFinish();
                }
                animator.cancel();
                doorImage.setRotationY(0);
                OpenDoorDialog.this.dismiss();
            }
        });
    }
    
    /**
     * No close animation and no FinishListener call.
     */
    public void dismissImmediately(){
        
        pulseAnimator.cancel();
        
        doorLayout.setScaleX(1.0f);
        doorLayout.setScaleY(1.0f);
        
        dismiss();
    }
    
    @Override
    protected void onStop(){
        super.onStop();
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }
    
    public void setFinishListener(FinishListener listener){
        this.listener = listener;
    }
    
    public interface FinishListener{
        public void onFinish();
    }

}
