/*
 * Turns a LinearLayout into a pull-to-refresh container. A header at index 0 is hidden by negative
 * top padding and uncovered as the user drags down over a list that is at its top.
 * dispatchTouchEvent drives everything: it records the down point, grows the header and moves the
 * sun and cloud on vertical moves, and on release either hides the header or starts a refresh.
 * refreshState goes from 1 to 2 during the drag, from 2 to 3 on release, and back to 1 after four
 * seconds. updateRefreshState applies the matching views, text, animation and list lock.
 */
package com.elvafen.rh.ui.view.rewardtouchlinearlayout;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.view.ControlScrollListView;
import com.elvafen.rh.utils.DensityUtils;

/**
 * 悬赏广场listview头部的下拉刷新
 */
public class TouchLinearLayout extends LinearLayout {

    /**
     * The pulled-down area, hidden by a top padding of -headerHeight and fully shown once that
     * padding reaches 0.
     */
    View header;
    //头部view的高度
    int headerHeight;
    //1:drag to refresh
    //2:releasing to refresh
    //3:refreshing
    int refreshState = 1;

    //拖拽因子
    int dragFactor = 2;

    //滑动事件初始位置
    private float downX;
    private float downY;

    /**
     * canScrollUp and updateRefreshState both read this list, so it must be set before a vertical
     * drag or a refresh.
     */
    private ControlScrollListView listView;
    private RefreshListener listener;
    private ImageView sunView;
    private ImageView cloudView;
    private ImageView houseView;


    /**
     * Sun margins in pixels: a fixed left margin, a resting bottom margin that the drag adds to,
     * and a bottom margin used while refreshing.
     */
    int sunMarginLeft;
    int sunMarginTopIdle;
    private int sunMarginTopRefresh;
    private TextView refreshText;

    /**
     * The drag branch in dispatchTouchEvent only runs while this is 0.
     */
    private int pullPosition=-1;

    public TouchLinearLayout(Context context) {
        super(context);

    }


    /**
     * Only this constructor builds the header and the pixel margins. Android uses it when the view
     * is inflated from XML.
     */
    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initExtra();

        sunMarginLeft = DensityUtils.dp2px(getContext(),80.0f);
        sunMarginTopIdle = DensityUtils.dp2px(getContext(),25.0f);
        sunMarginTopRefresh = DensityUtils.dp2px(getContext(),75.0f);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Swaps in a linear interpolator so the sun turns at constant speed.
     */
    private void startSunAnimation(){
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.sun_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        sunView.startAnimation(operatingAnim);
    }

    private void stopSunAnimation(){
        sunView.clearAnimation();
    }

    /**
     * The header height is 120 dp converted to pixels and doubles as the hide offset.
     */
    private void initViews() {
        header = View.inflate(ZJHApplication.getInstance(), R.layout.header_reward_main,
                null);
        headerHeight = DensityUtils.dp2px(getContext(),120.0f);
        sunView = (ImageView) header.findViewById(R.id.header_reward_sun);
        cloudView = (ImageView) header.findViewById(R.id.header_reward_cloud);
        houseView = (ImageView) header.findViewById(R.id.header_reward_house);
        refreshText = (TextView) header.findViewById(R.id.header_reward_text);
        refreshText.setVisibility(INVISIBLE);

        this.addView(header, 0);
        // A top padding of -headerHeight shifts the header's content up by its full height, hiding
        // it without removing the view.
        header.setPadding(0,-headerHeight,0,0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upx = ev.getX();
                float upy = ev.getY();
                // A release that travelled farther sideways than vertically leaves the refresh
                // state as it is.
                if (Math.abs(upx - downX) > Math.abs(upy - downY)) {
                    break;
                }
                // State 1 snaps the header shut, and state 2 starts a refresh and reports it.
                // State 3 ignores the release, so a running refresh is not restarted.
                switch (refreshState) {
                    case 1:
                        header.setPadding(0,-headerHeight,0,0);
                        break;
                    case 2:
                        refreshState = 3;
                        updateRefreshState();
                        if (listener!=null)
                            listener.onRefresh();
                        // The refresh ends after a fixed 4000 ms, whatever the listener does, by
                        // returning to state 1.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshState = 1;
                                updateRefreshState();
                            }
                        }, 4000);
                        break;
                    default:
                        break;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();

                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                    header.setPadding(0,-headerHeight,0,0);
                    return super.dispatchTouchEvent(ev);
                }
                // While refreshing, moves go straight to the children and the header keeps its
                // size.
                if (refreshState == 3) {
                    return super.dispatchTouchEvent(ev);
                }
                if (pullPosition==0&&moveY - downY > 0   //condition 2: swipe down
                        && !canScrollUp()) {//and we are at the top
                    // dragFactor halves the drag. With headerHeight 360 px, a 600 px pull gives
                    // -60 and stays in state 1, while 720 px gives 0 and switches to state 2.
                    int turnHeight = -headerHeight + (int) ((moveY - downY) / dragFactor);
                    if (turnHeight < 0 && refreshState == 2) {
                        refreshState = 1;
                        refreshText.setText("向下拉");
                    } else if (turnHeight >= 0 && refreshState == 1) {
                        refreshState = 2;
                        refreshText.setText("放开刷新");
                    }

                    // The sun's bottom margin grows by an eighth of the drag and the cloud's left
                    // padding by half, so both follow the finger.
                    setViewMargins(sunView, sunMarginLeft, 0, 0, sunMarginTopIdle+(int)((moveY - downY) / 8.0f) );
                    cloudView.setPadding((int) ((moveY - downY) / 2.0f), 0, 0, 0);
                    header.setPadding(0, turnHeight, 0, 0);
                    // Returning true consumes the move, so the list does not scroll while the
                    // header is being pulled.
                    return true;
                } else {

                    // A move that fails the pull test collapses the header before the list gets
                    // the event.
                    header.setPadding(0,-headerHeight,0,0);
                }

                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setViewMargins(ImageView view, int left, int top, int right, int bottom) {
        // The cast requires the view passed in to sit directly in a FrameLayout.
        FrameLayout.LayoutParams marginLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        marginLayoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * Only states 1 and 3 change views here. The state 2 label is set during the drag itself.
     */
    private void updateRefreshState() {
        switch (refreshState) {
            case 1: {
                listView.setScrollLocked(false);
                refreshText.setText("向下拉");
                header.setPadding(0,-headerHeight,0,0);
                stopSunAnimation();
                cloudView.setPadding(0,0,0,0);
                setViewMargins(sunView, sunMarginLeft, 0, 0, sunMarginTopIdle);
                break;
            }


            case 3: {
                // Scrolling stays locked until state 1 releases it. The sun moves to its refresh
                // margin while it spins.
                listView.setScrollLocked(true);
                refreshText.setText("刷新啦");
                header.setPadding(0,0,0,0);
                startSunAnimation();
                setViewMargins(sunView, sunMarginLeft, 0, 0, sunMarginTopRefresh);
                cloudView.setPadding(300,0,0,0);
                break;
            }
            default:
                break;
        }
    }

    private boolean canScrollUp() {
        // Before Ice Cream Sandwich, the list counts as scrolled if its first visible row is past
        // 0 or its top row sits above the top padding. Later versions ask whether it can scroll
        // toward the top (-1).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (listView instanceof AbsListView) {
                ControlScrollListView absListView = listView;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return listView.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(listView, -1);
        }
    }

    /**
     * The listener may stay null, in which case a refresh runs its animation without a callback.
     */
    public void setTouchLinearLayoutRefreshingListener(RefreshListener listener) {
        this.listener = listener;
    }

    private void initExtra() {

    }


    public interface RefreshListener {
        void onRefresh();
    }

}
