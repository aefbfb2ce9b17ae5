/*
 * Draws a divider drawable after each child of a RecyclerView laid out by a LinearLayoutManager,
 * and reserves matching space below or to the right of every item. The constructors choose the
 * drawable and validate the orientation. getItemOffsets sizes the gap from the drawable's
 * intrinsic size, and onDraw routes to a vertical or horizontal pass that positions the one shared
 * drawable for each child. Flags hide the header, first and last dividers by giving the drawable
 * empty bounds before it is drawn.
 */
package com.elvafen.rh.module.recyclerview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvafen.rh.utils.ScreenUtils2;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-attribute array, so obtainStyledAttributes returns the theme's android:listDivider at
     * index 0.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Holds either LinearLayoutManager.VERTICAL or HORIZONTAL; setOrientation rejects anything
     * else.
     */
    private int orientation;
 
    /**
     * One drawable is reused for every child, and its bounds are reset on each loop iteration
     * before drawing.
     */
    private Drawable divider;

    /**
     * Extra insets used only by the vertical pass, passed through ScreenUtils2.dp2px at draw time;
     * the horizontal pass ignores them.
     */
    private int leftOffset=0;
    private int rightOffset=0;

    //第一分割线 与头部分割线 和 尾部分割线
    //暂时只支持LinearLayoutManager中的线性布局

    //是否绘制头部分割线
    private boolean drawHeaderDivider = true;

    //是否绘制第一个分割线
    private boolean drawFirstDivider = true;

    //是否绘制尾部分割线
    private boolean drawLastDivider = false;

    /**
     * Default divider will be used
     */
    public ListDividerDecoration(Context context, int orientation) {
        // The TypedArray must be recycled after reading, so the drawable is fetched from it first.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        setOrientation(orientation);
    }

    /**
     * Custom divider will be used
     */
    public ListDividerDecoration(Context context, int orientation, int drawableId) {
        // Passing a null theme resolves the drawable without theme attributes.
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), drawableId, null);
        divider = drawable;
        setOrientation(orientation);
    }
 
    public void setOrientation(int orientation) {
        // Both constructors route through here, so an invalid orientation fails at construction
        // with IllegalArgumentException.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    /**
     * Returns this so the offsets can be chained after construction.
     */
    public ListDividerDecoration setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
        return this;
    }


    public ListDividerDecoration setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
        return this;
    }

    private LinearLayoutManager getLinearLayoutManager(RecyclerView parent){
        RecyclerView.LayoutManager rlm=parent.getLayoutManager();

            // Any other layout manager yields null, which makes both drawing passes return without
            // drawing, while item offsets are still applied.
            return rlm instanceof LinearLayoutManager?(LinearLayoutManager)rlm:null;

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // ItemDecoration.onDraw runs before the item views are drawn, so the dividers sit
        // underneath the children.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    //col
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // Example: width 1080, padding 16 on each side and both offsets 0 give a divider from x=16
        // to x=1064.
        final int left = parent.getPaddingLeft() + ScreenUtils2.dp2px(parent.getContext(),leftOffset);
        final int right = parent.getWidth() - parent.getPaddingRight() - ScreenUtils2.dp2px(parent.getContext(),rightOffset);

        final int childCount = parent.getChildCount();
        //解决RecyclerView中钱两项不绘制分割线
        LinearLayoutManager linearLayoutManager=this.getLinearLayoutManager(parent);
        if(linearLayoutManager==null)return;
        // These are adapter positions, not child indexes; the checks below compare them with the
        // loop index i.
        int firstVisibleItemPosition=linearLayoutManager.findFirstVisibleItemPosition();//屏幕显示的第一项
        int lastVisibleItemPosition=linearLayoutManager.findLastVisibleItemPosition();//屏幕显示的最后一项

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just past the child's bottom margin. For example, bottom 200,
            // margin 8 and intrinsic height 2 give top 208 and bottom 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);

            // Each suppression replaces the bounds with an empty rect, so draw paints nothing.
            // Because bounds are set afresh at the top of each iteration, hiding one divider never
            // affects the next child.
            if( i==0 && firstVisibleItemPosition==0 && !drawHeaderDivider) {
                divider.setBounds(0,0,0,0);
            }

            // When adapter item 0 is first visible, the divider below child 1 is hidden. When item
            // 1 is first visible, the check below hides child 0's divider instead.
            if( i==1 && firstVisibleItemPosition==0 && !drawFirstDivider) {
                divider.setBounds(0,0,0,0);
            }

            if( i==0 && firstVisibleItemPosition==1 && !drawFirstDivider) {
                divider.setBounds(0,0,0,0);
            }

            // Compares the child index with the last visible adapter position.
            if( i==lastVisibleItemPosition && !drawLastDivider) {
                divider.setBounds(0,0,0,0);
            }
            divider.draw(canvas);
        }
    }

    //row
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Horizontal dividers span the parent's height inside its top and bottom padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        //解决RecyclerView中钱两项不绘制分割线
        LinearLayoutManager linearLayoutManager=this.getLinearLayoutManager(parent);
        if(linearLayoutManager==null)return;
        int firstVisibleItemPosition=linearLayoutManager.findFirstVisibleItemPosition();//屏幕显示的第一项
        int lastVisibleItemPosition=linearLayoutManager.findLastVisibleItemPosition();//屏幕显示的最后一项
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: right edge 300, margin 4 and intrinsic width 2 give a divider from x=304 to
            // x=306.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);

            if( i==0 && firstVisibleItemPosition==0 && !drawHeaderDivider) {
                divider.setBounds(0,0,0,0);
            }

            if( i==1 && firstVisibleItemPosition==0 && !drawFirstDivider) {
                divider.setBounds(0,0,0,0);
            }

            if( i==0 && firstVisibleItemPosition==1 && !drawFirstDivider) {
                divider.setBounds(0,0,0,0);
            }

            if( i==lastVisibleItemPosition && !drawLastDivider) {
                divider.setBounds(0,0,0,0);
            }
            divider.draw(canvas);
        }
    }

 
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Space is reserved for every item, including items whose divider the draw passes
            // hide, so a hidden divider still leaves an empty gap.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
