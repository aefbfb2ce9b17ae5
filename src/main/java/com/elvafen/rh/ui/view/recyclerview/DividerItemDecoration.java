/*
 * Reserves a strip after each RecyclerView item and paints a divider into it: below items when
 * orientation is 1, to the right when it is 0. getItemOffsets opens the gap and onDrawOver fills
 * it for each attached child, so both rely on the same dividerSize. Both constructors read the
 * theme's list divider drawable. The four-argument one also adds a filled Paint, and when both
 * exist the painted rectangle lands over the drawable.
 */
package com.elvafen.rh.ui.view.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only one attribute is requested, so index 0 of the TypedArray below is the list divider.
     */
    private static final int[] ATTRS = {android.R.attr.listDivider};
    // 当前方向（1 为竖直，0 为水平）
    private int orientation;
    // 分割线
    private Drawable divider;
    //带颜色的分割线
    private Paint paint;

    //分隔线尺寸
    private int dividerSize = 2;

    /**
     * Any orientation other than 0 or 1 throws, so the later else branches only ever see 0.
     */
    public DividerItemDecoration(Context context, int orientation) {
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // This can be null when the theme defines no list divider, which is why both draw methods
        // check it before use.
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * dividerSize is in pixels and sets both the reserved gap and the painted band's thickness.
     */
    public DividerItemDecoration(Context context, int orientation,int dividerSize,int color) {
        this(context,orientation);

        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves dividerSize at the bottom of the item in vertical mode, and on the right in
        // horizontal mode, where the line is drawn on the right.
        if (orientation == 1) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Vertical lists call drawVertical, and horizontal lists drawHorizontal, since each method
        // is named by the direction it steps along.
        if (orientation == 1) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    //绘制横向 item 分割线
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // Here top and bottom hold the horizontal extent, inside the parent's left and right
        // padding, and left and right hold the vertical one, so setBounds and drawRect get them in
        // left, top, right, bottom order.
        final int top = parent.getPaddingLeft();
        final int bottom = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band starts just past the child's bottom margin: bottom 200, bottomMargin 8 and
            // dividerSize 2 give a line from y 208 to 210.
            final int left = child.getBottom() + params.bottomMargin;
            final int right = left + dividerSize;
            if(divider != null){
                divider.setBounds(top, left, bottom, right);
                divider.draw(canvas);
            }
            if(paint != null){
                canvas.drawRect(top,left,bottom,right,paint);
            }
        }
    }

    //绘制竖向 item 分割线
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if(divider != null){
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if(paint != null){
                canvas.drawRect(left,top,right,bottom,paint);
            }
        }
    }
}
