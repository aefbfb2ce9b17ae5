/*
 * Shows a step-by-step guide over the main page: a dimmed full-screen mask with a soft-edged hole
 * cut around one target view per step, plus an arrow bitmap and white caption text placed relative
 * to that hole. The targets come from the hosting MainActivity, so this view must live in that
 * activity, and its constructors need an Activity context to size the mask bitmap to the screen.
 * onDraw rebuilds the mask on every frame and chooses the step's draw method from step.
 * onTouchEvent advances step on each finger lift, and at the last steps it hides the view and
 * calls the DismissListener. Some steps reuse arrow bitmaps that earlier steps decode and cache,
 * so the steps must run in order from 0.
 */
package com.elvafen.rh.ui.view.guideview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.utils.DensityUtils;

public class MainPageGuideView extends View {
    public static final String TAG = "MainPageGuideView";
    /**
     * Returns false in every case.
     */
    public static boolean needShowGuide(){
        return false;
    }
    private DismissListener dismissListener;//dismiss监听器
    /**
     * Screen-sized ARGB bitmap holding the dim layer; shapes cut into it with holePaint become
     * transparent and let the page show through.
     */
    private Bitmap maskBitmap;
    /**
     * An alpha-0 paint in DST_IN mode leaves the destination only as much alpha as the source has,
     * so any shape drawn with it clears the mask there; the 15-pixel blur turns the hole's edge
     * into a fade.
     */
    private Paint holePaint;
    // Draws the mask behind what the layer already holds.
    private Paint behindPaint;
    private Canvas maskCanvas;
    private Rect visibleRect;
    private Rect tempRect;
    private RectF ovalRect;
    private RectF extraRect;
    private boolean touchOutsideDismiss = true;
    /**
     * ARGB black with alpha 0x99, which is 153 of 255; onDraw refills the mask with it on every
     * frame, so setMaskColor takes effect on the next draw.
     */
    private int maskColor = 0x99000000;
    private Paint textPaint;
    private Bitmap arrowOpenDoor;
    private Bitmap arrowSlideUp;
    private Bitmap arrowSwipe;
    private Bitmap arrowNotice;
    private Bitmap arrowPublish;
    private int statusBarHeight = 0;
    private int titleOffset;
    private int smallGap;
    private int lineGap;
    private int textOffset;
    private View firstTarget;
    private View secondTarget;
    private View thirdTarget;
    private View fourthTarget;
    private View fifthTarget;
    private View sixthTarget;
    private int screenWidth;
    private int screenHeight;
    private int topOffset;
    /**
     * Current guide step, from 0 to 5; onDraw switches on it and onTouchEvent advances it. Any
     * other value draws only the plain mask.
     */
    private int step;

    public MainPageGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Screen size must be read first, because initDrawing builds the mask bitmap from
        // screenWidth and screenHeight, and Bitmap.createBitmap throws on a zero size.
        initScreenSize(context);
        initDrawing(context);
    }

    public MainPageGuideView(Context context){
        this(context,null);
    }

    public MainPageGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initScreenSize(Context context) {
        // The context is cast to Activity, so building this view with any other kind of context
        // throws ClassCastException.
        int screenSize[] = getScreenSize((Activity) context);
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];
        statusBarHeight = getStatusBarHeight();
    }


    private void initDrawing(Context context) {
        holePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        holePaint.setARGB(0, 255, 0, 0);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        holePaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        behindPaint = new Paint();
        behindPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        // The mask spans the whole screen rather than the view's bounds, because hole positions
        // come from getGlobalVisibleRect and the bitmap is drawn at the view's origin.
        maskBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawColor(maskColor);

        visibleRect = new Rect();
        ovalRect = new RectF(0, 0, 0, 0);
        tempRect = new Rect();
        extraRect = new RectF(0, 0, 0, 0);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 15));
        titleOffset = -DensityUtils.dip2px(getContext(), 30);
        smallGap = DensityUtils.dip2px(getContext(), 10);
        lineGap = DensityUtils.dip2px(getContext(), 20);
        textOffset = DensityUtils.sp2px(getContext(), 15);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Arrows and text are drawn into a layer; the mask, reset and re-cut below, is then drawn
        // behind them, so each frame shows the current step's hole with its arrow and text.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Clearing and refilling the mask removes the previous step's hole; without this, holes
        // from every earlier step would stay cut.
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        maskCanvas.drawColor(maskColor);
        switch (step){
            case 0:
                drawOpenDoorGuide(canvas);
                break;
            case 1:
                drawSlideGuide(canvas);
                break;
            case 2:
                drawNoticeGuide(canvas);
                break;
            case 3:
                drawRecommendGuide(canvas);
                break;
            case 4:
                drawChatGuide(canvas);
                break;
            case 5:
                drawPublishGuide(canvas);
                break;
        }
        canvas.drawBitmap(maskBitmap, 0, 0, behindPaint);
        canvas.restoreToCount(layer);
    }

    private void drawOpenDoorGuide(Canvas canvas) {
        // topOffset is never written here and stays 0.
        firstTarget = ((MainActivity) getContext()).getTitleBarView();
        firstTarget.getGlobalVisibleRect(visibleRect);
        visibleRect.offset(-DensityUtils.dip2px(getContext(), 6), -topOffset);
        int left =visibleRect.left;
        int top =visibleRect.top;
        int right = visibleRect.right;
        int bottom = visibleRect.bottom;
        //画圆形背景
        float x = (right + left) / 2;
        // Both centre coordinates use integer division before they widen to float, so an odd sum
        // loses its half pixel: left 11 and right 20 give x = 15.
        float y = (bottom + top) / 2;
        // The radius is a quarter of the rectangle's diagonal, and 4dp is added before drawing.
        // For example, a 120 by 90 pixel target has a diagonal of 150, so the radius is 37.5.
        float radius = (float) Math.sqrt(Math.pow(visibleRect.right - visibleRect.left, 2) + Math.pow(visibleRect.bottom - visibleRect.top, 2)) / 4;
        maskCanvas.drawCircle(x, y, radius+DensityUtils.dip2px(getContext(), 4),holePaint);
        // Decoded once and cached. drawRecommendGuide draws this bitmap without decoding it, so
        // step 0 has to be drawn before step 3.
        if(arrowOpenDoor == null){
            arrowOpenDoor = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_yaoshi_nor);
        }
        //箭头
        canvas.drawBitmap(arrowOpenDoor,left-DensityUtils.dip2px(getContext(), 15),top+DensityUtils.dip2px(getContext(), 24),null);
        //文字
        canvas.drawText("开门有礼",left-DensityUtils.dip2px(getContext(), 50),top+DensityUtils.dip2px(getContext(), 62),textPaint);
        // The second caption line sits lineGap, 20dp, below the first at the same x.
        canvas.drawText("搬到这里了",left-DensityUtils.dip2px(getContext(), 50),top+DensityUtils.dip2px(getContext(), 62)+lineGap,textPaint);

    }

    private void drawSlideGuide(Canvas canvas) {
        secondTarget=((MainActivity)getContext()).getHuatiTab();
        secondTarget.getGlobalVisibleRect(visibleRect);
        visibleRect.offset(-DensityUtils.dip2px(getContext(), 0), -topOffset);
        int left =visibleRect.left;
        int top =visibleRect.top;
        int right = visibleRect.right;
        int bottom = visibleRect.bottom;
        //画圆形背景
        ovalRect.set(left, top, right, bottom);
        // The oval is inscribed in the tab's rectangle, so apart from the blur the hole matches
        // the tab's bounds.
        maskCanvas.drawOval(ovalRect, holePaint);
        //箭头
        if(arrowSlideUp == null){
            arrowSlideUp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_shangfaling_nor);
        }
        // The arrow's left edge starts at the tab's horizontal centre, 10dp below its bottom.
        canvas.drawBitmap(arrowSlideUp,(right+left)/2,bottom+DensityUtils.dip2px(getContext(), 10),null);
        //文字
        canvas.drawText("点击或者左右滑动，选择栏目",left-DensityUtils.dip2px(getContext(), 30 ),bottom+DensityUtils.dip2px(getContext(), 100),textPaint);
        if (arrowSwipe == null) {
            arrowSwipe = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_huadongi_nor);
        }
        canvas.drawBitmap(arrowSwipe,left-DensityUtils.dip2px(getContext(), 26),bottom+DensityUtils.dip2px(getContext(), 150),null);

    }

    private void drawNoticeGuide(Canvas canvas) {
        thirdTarget = ((MainActivity) getContext()).getSearchBarView();
        thirdTarget.getGlobalVisibleRect(visibleRect);
        // When the search bar is not VISIBLE, the rectangle moves down by three lineGaps (60dp)
        // instead of by topOffset; both branches shift it 5dp left.
        if(thirdTarget.getVisibility()==View.VISIBLE){
            visibleRect.offset(-DensityUtils.dip2px(getContext(), 5), -topOffset);

        }else {
            visibleRect.offset(-DensityUtils.dip2px(getContext(), 5), lineGap*3);
        }
        int left =visibleRect.left;
        int top =visibleRect.top-DensityUtils.dip2px(getContext(), 2);
        int right = visibleRect.right+DensityUtils.dip2px(getContext(), 10);
        int bottom = visibleRect.bottom+DensityUtils.dip2px(getContext(), 2);
        //画圆形背景
        ovalRect.set(left, top, (right+left)/2, bottom);
        maskCanvas.drawOval(ovalRect, holePaint);
        //箭头
        if(arrowNotice == null){
            // Cached here and drawn again by drawChatGuide, which does not decode it, so step 2
            // has to be drawn before step 4.
            arrowNotice = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_gonggaoi_nor);
        }
        canvas.drawBitmap(arrowNotice,(right+left)/2,bottom-DensityUtils.dip2px(getContext(), 20),null);
        //文字
        canvas.drawText("这里是最新项目公告",(right+left)/2-DensityUtils.dip2px(getContext(), 26 ),bottom+DensityUtils.dip2px(getContext(), 20),textPaint);
    }

    private void drawRecommendGuide(Canvas canvas) {
        // The title bar is used again, but its rectangle is moved 60dp up and narrowed by 40dp on
        // each side, giving a wide oval rather than step 0's circle.
        fourthTarget = ((MainActivity) getContext()).getTitleBarView();
        fourthTarget.getGlobalVisibleRect(visibleRect);
        visibleRect.offset(0, -DensityUtils.dip2px(getContext(), 60)-topOffset);
        int left =visibleRect.left+DensityUtils.dip2px(getContext(), 40);
        int top =visibleRect.top;
        int right = visibleRect.right-DensityUtils.dip2px(getContext(), 40);
        int bottom = visibleRect.bottom;
        //画圆形背景
        ovalRect.set(left, top, right, bottom);
        maskCanvas.drawOval(ovalRect, holePaint);
        //箭头
        canvas.drawBitmap(arrowOpenDoor,left+DensityUtils.dip2px(getContext(), 70),bottom+DensityUtils.dip2px(getContext(), 0),null);
        //文字
        canvas.drawText("我们将在这里持续为您推荐",left+DensityUtils.dip2px(getContext(), 55 ),bottom+DensityUtils.dip2px(getContext(), 40),textPaint);
        canvas.drawText("精彩的活动和更新的功能",left+DensityUtils.dip2px(getContext(), 60 ),bottom+DensityUtils.dip2px(getContext(), 40)+lineGap,textPaint);

    }

    private void drawChatGuide(Canvas canvas) {
        fifthTarget = ((MainActivity) getContext()).getToolbarView();
        fifthTarget.getGlobalVisibleRect(visibleRect);
        visibleRect.offset(0, -topOffset);
        int left =visibleRect.left;
        int top =visibleRect.top;
        int right = visibleRect.right;
        int bottom = visibleRect.bottom;
        int width = visibleRect.right - visibleRect.left;
        //画圆形背景
        float x = (left + right) / 2;
        float y = (top + bottom) / 2;
        // Half the view's width, so the circle's diameter equals the width whatever the view's
        // height.
        float radius = width / 2.0f +DensityUtils.dip2px(getContext(), 0);
        maskCanvas.drawCircle(x, y, radius, holePaint);
        // The arrow's top-left corner sits 2dp right of the target, level with its vertical
        // centre.
        canvas.drawBitmap(arrowNotice,right+DensityUtils.dip2px(getContext(), 2),y,null);
        //文字
        canvas.drawText("点击这里开始和",right-DensityUtils.dip2px(getContext(), 2 ),bottom+DensityUtils.dip2px(getContext(), 5),textPaint);
        canvas.drawText("私人管家对话吧",right-DensityUtils.dip2px(getContext(), 2 ),bottom+DensityUtils.dip2px(getContext(), 5)+lineGap,textPaint);

    }

    private void drawPublishGuide(Canvas canvas) {
        sixthTarget.getGlobalVisibleRect(visibleRect);
        // Shifted 1dp right and 1dp down, and the radius below adds 2dp beyond half the width.
        visibleRect.offset(DensityUtils.dip2px(getContext(), 1), DensityUtils.dip2px(getContext(), 1)-topOffset);
        int left =visibleRect.left;
        int top =visibleRect.top;
        int right = visibleRect.right;
        int bottom = visibleRect.bottom;
        int width = visibleRect.right - visibleRect.left;
        //画圆形背景
        float x = (left + right) / 2;
        float y = (top + bottom) / 2;
        float radius = width / 2.0f +DensityUtils.dip2px(getContext(), 2);
        maskCanvas.drawCircle(x, y, radius, holePaint);
        //箭头
        if(arrowPublish == null){
            arrowPublish = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_fabu_nor);
        }
        // The arrow and caption go above and to the left of the hole; the caption starts 100dp
        // left of it, with its baseline 20dp above the target's top.
        canvas.drawBitmap(arrowPublish,left-DensityUtils.dip2px(getContext(), 20),top-DensityUtils.dip2px(getContext(), 10),null);
        //文字
        canvas.drawText("点击这里发布赏罚令",left-DensityUtils.dip2px(getContext(), 100 ),top-DensityUtils.dip2px(getContext(), 20),textPaint);

    }

    public void setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        // Checked only at the final steps: when false, lifts there are consumed but the guide
        // stays on screen.
        this.touchOutsideDismiss = touchOutsideDismiss;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setStatusBarHeight(int statusBarHeight){
        this.statusBarHeight =statusBarHeight;
    }

    // 抬起时进入下一步，最后两步时关闭
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lift acts. Down and move events are still consumed by the return below, so
        // nothing beneath the guide receives touches while it is shown.
        if (event.getAction()==MotionEvent.ACTION_UP) {
             // Lifts at steps 0 to 3 advance the guide; a lift at step 4 or 5 ends it.
             if (step == 4||step==5) {
                 if (!touchOutsideDismiss) {
                     return true;
                 }
                 // GONE also removes the view from layout. step is not reset, so showing the view
                 // again resumes at the last step.
                 setVisibility(GONE);
                 if (dismissListener != null) {
                     dismissListener.onDismiss();
                 }
             } else{
                 step++;
                 invalidate();
             }
        }
        return true;
    }

    //dismiss时回调
    public interface DismissListener {
        /**
         * Called on each lift that dismisses the guide, after the view has been set to GONE.
         */
        void onDismiss();
    }

    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }
    /**
     * 获取屏幕尺寸
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills the metrics from the activity's default display and returns the width, then the
        // height, in pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
    /**
     * 获取设备状态栏高度
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks the height up in the platform's own resources. getIdentifier returns 0 if the name
        // is missing, and getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int result = resources.getDimensionPixelSize(resourceId);
        return result;
    }

}
