/*
 * Draws a one-screen guide: a dimmed mask with two soft-edged oval holes, one around a
 * property-link view and one around an invite-share view, each with an arrow and white caption,
 * plus a dismiss label and a finger image. Nothing is drawn until setPropertyLinkAndInviteShare
 * supplies both views, and that call then triggers a redraw. The screen-sized mask bitmap is
 * filled once at construction, and onDraw cuts the holes into it. Any finger lift hides the view
 * and calls the DismissListener unless touchOutsideDismiss is false, and every touch event is
 * consumed.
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
import com.elvafen.rh.utils.DensityUtils;

public class UserGuideView extends View {
    private DismissListener dismissListener;//dismiss监听器
    private Bitmap maskBitmap;

    /**
     * An alpha-0 paint in DST_IN mode clears the mask wherever a shape is drawn with it, and a
     * 15-pixel blur fades the hole's edge.
     */
    private Paint holePaint;
    private Canvas maskCanvas;

    private boolean touchOutsideDismiss = true;
    private int maskColor = 0x99000000;

    private Paint textPaint;

    private Bitmap arrowImage;

    private int statusBarHeight = 0;
    private int offsetX;
    private int offsetY;
    private int lineGap;
    private int textOffset;
    private View propertyLinkView;
    private View inviteShareView;
    private int screenWidth;
    private int screenHeight;

    private Rect visibleRect;
    private Rect tempRect;
    private RectF ovalRect;
    private RectF inviteOvalRect;

    private Bitmap fingerBitmap;

    public UserGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Screen size is read first because initDrawing sizes the mask bitmap from it.
        initScreenSize(context);
        initDrawing(context);
    }

    public UserGuideView(Context context){
        this(context,null);
    }

    public UserGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initScreenSize(Context context) {
        // Casting the context to Activity means any other kind of context throws
        // ClassCastException.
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

        maskBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        // Filled only here. onDraw never clears the mask, so every hole it cuts stays in the
        // bitmap across frames.
        maskCanvas.drawColor(maskColor);

        // Both bitmaps are decoded when the view is built, so they exist before the first draw.
        arrowImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_arrow_prompt_normal);

        fingerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_click_finger_normal);

        visibleRect = new Rect();
        ovalRect = new RectF(0, 0, 0, 0);
        tempRect = new Rect();
        inviteOvalRect = new RectF(0, 0, 0, 0);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 15));
        // offsetX is negative, so it moves each hole left and is applied a second time to the
        // hole's right edge.
        offsetX = -DensityUtils.dip2px(getContext(), 30);
        offsetY = DensityUtils.dip2px(getContext(), 10);
        lineGap = DensityUtils.dip2px(getContext(), 20);
        textOffset = DensityUtils.sp2px(getContext(), 15);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until both views are set, nothing is drawn at all, not even the mask.
        if (propertyLinkView != null && inviteShareView != null) {
            int width = propertyLinkView.getWidth();
            int height = propertyLinkView.getHeight();
            propertyLinkView.getGlobalVisibleRect(visibleRect);
            // At a density where 1dp is 1px, offsetX is -30 and offsetY is 10. A view at
            // (100,200)-(300,260) becomes (70,195)-(270,255); right then gains offsetX again to
            // 240 and bottom gains 10 to 265, so the oval spans 70 to 240 across and 195 to 265
            // down.
            visibleRect.offset(offsetX, -offsetY / 2);
            int left =visibleRect.left;
            int top =visibleRect.top;
            int right = visibleRect.right + offsetX;
            int bottom = visibleRect.bottom + offsetY;
            //画圆形背景
            ovalRect.set(left, top, right, bottom);
            maskCanvas.drawOval(ovalRect, holePaint);

            //画邀请家人底部和文字
            int inviteWidth = inviteShareView.getWidth();
            int inviteHeight = inviteShareView.getHeight();
            inviteShareView.getGlobalVisibleRect(tempRect);
            tempRect.offset(offsetX, -offsetY / 2);
            // From here on, left, top, right and bottom hold the invite view's hole, so the later
            // arrow, captions and finger are placed from that hole.
            left = tempRect.left;
            top = tempRect.top;
            right = tempRect.right + offsetX;
            bottom = tempRect.bottom + offsetY;
            //画圆形背景
            inviteOvalRect.set(left, top, right, bottom);
            maskCanvas.drawOval(inviteOvalRect, holePaint);

            // Drawn with no paint and before the arrows and text, so those appear on top of the
            // mask without being dimmed.
            canvas.drawBitmap(maskBitmap, 0, 0, null);

            // These offsets and the caption positions are raw pixels, not dp. The caption x is the
            // property view's width plus 20, not its left edge.
            canvas.drawBitmap(arrowImage,ovalRect.left+width/2+50,ovalRect.top+height/2+80,null);
            //文字
            canvas.drawText("为你优化了",width+20,ovalRect.top+height+100+textOffset,textPaint);
            canvas.drawText("关联物业流程",width+20,ovalRect.top+height+100+textOffset+lineGap,textPaint);

            canvas.drawBitmap(arrowImage,left+inviteWidth/2+50,top+inviteHeight/2+50,null);

            //文字
            canvas.drawText("邀请家人、邻居",left,top+inviteHeight+100+textOffset,textPaint);
            canvas.drawText("加入热河吧",left,top+inviteHeight+100+textOffset+lineGap,textPaint);

            //画知道了和图标
            canvas.drawText("知道了",left+inviteWidth+150,top+inviteHeight+350,textPaint);
            canvas.drawBitmap(fingerBitmap,left+inviteWidth+150,top+inviteHeight+400,null);
        }
    }

    public void setPropertyLinkAndInviteShare(View propertyLinkView, View inviteShareView){
        this.propertyLinkView = propertyLinkView;
        this.inviteShareView = inviteShareView;
        // Redraws so the holes appear as soon as both views are set; passing null for either view
        // stops all drawing.
        invalidate();
    }

    public void setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setStatusBarHeight(int statusBarHeight){
        this.statusBarHeight =statusBarHeight;
    }

    // 抬起时关闭引导
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_UP) {
            // When false, lifts are consumed and the guide stays on screen.
            if(!touchOutsideDismiss){
                return true;
            }
            setVisibility(GONE);
            if(dismissListener!=null){
                dismissListener.onDismiss();
            }
        }
        // Consumes every event, so views under the guide get no touches while it is visible.
        return true;
    }

    //dismiss时回调
    public interface DismissListener {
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
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
    /**
     * 获取设备状态栏高度
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 for a missing name, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int result = resources.getDimensionPixelSize(resourceId);
        return result;
    }

}
