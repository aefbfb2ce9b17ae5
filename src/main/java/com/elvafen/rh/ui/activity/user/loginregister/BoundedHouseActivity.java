/*
 * Shows a result screen on which three wave images pulse outward one after another, and sends the
 * user on to another screen from two buttons. On every resume the first wave starts at once. A
 * WaveHandler, which holds the activity only through a weak reference, starts the second and third
 * waves 700 ms and 1400 ms later. Each wave gets its own copy of the same endlessly repeating
 * grow-and-fade animation, so the gaps between them stay fixed. initViews must fill the wave
 * fields in onCreate before onResume uses them.
 */
package com.elvafen.rh.ui.activity.user.loginregister;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.user.SelectCityActivity;

import java.lang.ref.WeakReference;

/**
 * 绑房成功页面
 */
public class BoundedHouseActivity extends BaseActivity
{

    private ImageView wave1;
    private ImageView wave2;
    private ImageView wave3;

    @Override protected int getContentRes()
    {
        return R.layout.activity_bound_house;
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override protected void onResume()
    {
        super.onResume();
        // The waves restart on every resume, so coming back to this screen begins the sequence
        // again.
        startWaves();
    }

    private void startWaves()
    {
        wave1.startAnimation(createWaveAnimation());
        // The handler is built here on the UI thread, so it is bound to the main looper; messages
        // posted from the background thread are still handled where views may be touched.
        final WaveHandler handler = new WaveHandler(this);
        (new Thread(new Runnable()
        {
            @Override public void run()
            {
                // 700 ms is one third of the 2100 ms wave, so the three waves sit evenly spaced
                // across one cycle.
                handler.sendEmptyMessageDelayed(2, 700);
                handler.sendEmptyMessageDelayed(3, 1400);
            }
        })).start();
    }

    private void initViews()
    {
        wave1 = (ImageView) findViewById(R.id.mWave1);
        wave2 = (ImageView) findViewById(R.id.mWave2);
        wave3 = (ImageView) findViewById(R.id.mWave3);
    }

    public void onClick(View v)
    {
        Intent intent = new Intent();
        switch (v.getId())
        {
        case R.id.to_bind_activity:
            // 切换到选择城市页面
            intent.setClass(this, SelectCityActivity.class);
            break;
        case R.id.bound_house_jump:
            intent.setClass(this, MainActivity.class);
            break;
        default:
            break;
        }
        startActivity(intent);
        // Both branches finish this screen after starting the next one, so pressing back does not
        // return here.
        finish();
    }

    private AnimationSet createWaveAnimation()
    {
        // Passing true makes the child animations share the set's interpolator, so scaling and
        // fading advance in step.
        AnimationSet set = new AnimationSet(true);
        // 缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 2.3f, 1f, 2.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2100);
        // -1 is Animation.INFINITE, so the wave repeats until the view is cleared or the screen
        // goes away.
        scaleAnimation.setRepeatCount(-1);
        set.addAnimation(scaleAnimation);
        // 透明度动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.1f);
        alphaAnimation.setDuration(2100);
        alphaAnimation.setRepeatCount(-1);
        set.addAnimation(alphaAnimation);
        return set;
    }

    /**
     * Starts the delayed waves; the weak reference lets the activity be collected while messages
     * are still pending, and handleMessage then drops them.
     */
    public static class WaveHandler extends Handler
    {
        WeakReference<BoundedHouseActivity> activityRef;

        private WaveHandler(BoundedHouseActivity activity)
        {
            activityRef = new WeakReference<>(activity);
        }

        @Override public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            BoundedHouseActivity activity = activityRef.get();
            if (activity == null)
                return;
            // The what values 2 and 3 match the codes sent in startWaves and name the wave to
            // start.
            switch (msg.what)
            {
            case 2:
                activity.wave2.startAnimation(activity.createWaveAnimation());
                break;
            case 3:
                activity.wave3.startAnimation(activity.createWaveAnimation());
                break;
            default:
                break;
            }
        }
    }
}
