/*
 * Shows a privacy dialog, then a four-page swipeable guide with a circle indicator, and finally
 * routes the user to login or to the main screen. Page views are inflated once into guideViews,
 * and GuidePagerAdapter serves them by position while registering each view with JazzyViewPager.
 * On page index 3 the bottom bar gives way to a start button, and a leftward drag on that page
 * also triggers navigateOnStart. navigateOnStart sends the user to the main screen only when the
 * app has login info and the chat SDK reports a login. Otherwise it sends the user to login.
 */
package com.elvafen.rh.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.easemob.chat.EMChat;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.register.PhoneLoginActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.view.CircleIndicator;
import com.elvafen.rh.ui.view.JazzyViewPager;
import com.elvafen.rh.ui.view.OutlineContainer;
import com.elvafen.rh.ui.view.dialog.PrivacyDialog;

import java.util.ArrayList;

public class FirstBootGuideActivity extends BaseActivity implements View.OnClickListener {


    private JazzyViewPager viewPager;
    private int[] guideImages;
    private ArrayList<View> guideViews;
    private CircleIndicator indicator;
    /**
     * Raw X of the latest ACTION_DOWN on the last page; the drag test below compares against it.
     */
    private float touchStartX = 0;
    private TextView descText;
    private TextView startButton;
    private LinearLayout bottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        privacyDialog.show();
        super.onCreate(savedInstanceState);
        viewPager = (JazzyViewPager) findViewById(R.id.guide_gallery);
        indicator = (CircleIndicator) findViewById(R.id.gallery_page_index);
        startButton = (TextView) findViewById(R.id.tv_start);
        bottomView = (LinearLayout) findViewById(R.id.view_bottom);
        descText = (TextView) findViewById(R.id.tv_des);
        // The array length sets both getCount and the number of inflated pages. The literal 3 used
        // below as the last page index assumes exactly four entries.
        guideImages = new int[]{
                R.drawable.yindaoye_01,
                R.drawable.yindaoye_03,
                R.drawable.yindaoye_02,
                R.drawable.yindaoye_04
        };

        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        viewPager.setAdapter(new GuidePagerAdapter());
        indicator.setViewPager(viewPager);
        // The indicator is both bound to the pager and registered as a page-change listener, so
        // its current position follows swipes; the touch listener reads that position.
        viewPager.addOnPageChangeListener(indicator);
        guideViews = new ArrayList<>();
        // Runs after setAdapter but before the pager lays out its pages, so guideViews is filled
        // by the time instantiateItem reads it.
        initGuidePages();
        // Active only while the indicator is on index 3. It returns false for ordinary touches, so
        // the pager keeps scrolling normally. A move to the left of the down point, for example
        // from 600 down to 580 (580 - 600 = -20), navigates away. It then removes itself so that
        // this can happen only once.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(indicator.getCurrentPosition() != 3) {
                    return false;
                }
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = motionEvent.getRawX();
                        break;
                    // ACTION_UP falls into default and does nothing; only DOWN and MOVE matter.
                    case MotionEvent.ACTION_UP:
                    default:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = motionEvent.getRawX();
                        if(moveX - touchStartX < 0) {
                            touchStartX = moveX;
                            navigateOnStart();
                            viewPager.setOnTouchListener(null);
                            return true;
                        }
                        break;
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The last page hides the bottom login/register bar and shows the start button;
                // every other page shows the reverse.
                if(position != 3) {
                    bottomView.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                } else {
                    bottomView.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                }
            }

        });


        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigateOnStart();
            }
        });
    }

    /**
     * Inflates one page per drawable, sets the drawable as the image's background, and hides the
     * page's own "start" text on the last page.
     */
    private void initGuidePages() {
        for(int i = 0; i < guideImages.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.fragment_guide_page, null);
            ImageView guideImage = (ImageView) view.findViewById(R.id.img_guide);
            guideImage.setBackgroundResource(guideImages[i]);
            TextView start = (TextView) view.findViewById(R.id.start);
            if(i == guideImages.length - 1) {
                start.setVisibility(View.GONE);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navigateOnStart();
                    }
                });
            }
            guideViews.add(view);
        }
    }

    /**
     * Reached through the generated binding class. Login and register both open
     * PhoneLoginActivity, and the terms link opens the protocol page with ISJOINT_URL set to
     * false.
     */
    @OnClick({R.id.tv_service_and_privacy,R.id.txt_login, R.id.txt_register})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.tv_service_and_privacy:
                Intent intent = new Intent(FirstBootGuideActivity.this, WebBrowserActivity.class);
                intent.putExtra("ISJOINT_URL",false);
                intent.putExtra("extra_url", "https://h5.community.example/protocol/index.htm");
                startActivity(intent);
                break;
            case R.id.txt_login:
            case R.id.txt_register:
                startActivity(new Intent(this, PhoneLoginActivity.class));
                break;
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideImages.length;
        }

        /**
         * JazzyViewPager may wrap a page in an OutlineContainer, so a match is either the view
         * itself or the container's first child.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            if(view instanceof OutlineContainer) {
                boolean r = ((OutlineContainer) view).getChildAt(0) == object;
                if(!r) {
                    return false;
                }
            } else {
                if(!(view == object)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that JazzyViewPager recorded for this position through
            // setObjectForPosition, not the object passed in.
            container.removeView(viewPager.getViewForPosition(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The two -1 arguments are MATCH_PARENT width and height. Each position always returns
            // the same pre-built view from guideViews.
            container.addView(guideViews.get(position), -1, -1);
            viewPager.setObjectForPosition(guideViews.get(position), position);
            return guideViews.get(position);
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.exit_guide:
                navigateOnStart();
                break;
            default:
                break;
        }
    }

    /**
     * Both checks must pass for the main screen; missing app login info or no chat login sends the
     * user to login. startLoginActivity and startMainActivity are inherited.
     */
    private void navigateOnStart() {
        // 已经登录?
        if(ZJHApplication.getInstance().getLoginInfo() == null || !EMChat.getInstance().isLoggedIn()) {
            // 没有登录
            startLoginActivity();
        } else {
            // 已登录
            startMainActivity();
        }
    }

    /**
     * Layout handed to the base activity; the findViewById calls after super.onCreate depend on it
     * already being the content view.
     */
    @Override
    protected int getContentRes() {
        return R.layout.activity_boot_guide;
    }

}
