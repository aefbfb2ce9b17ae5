/*
 * Measures a linear RecyclerView layout by measuring its items itself, so the list can size itself
 * to its content when a parent gives an open or capped size. onMeasure hands off to
 * LinearLayoutManager when both specs are EXACTLY. Otherwise it measures children one at a time
 * through measureChild, sums their sizes along the orientation axis and adds padding. The last
 * measured child size is kept in cachedSize, which initCachedSize seeds and setOrientation resets.
 * Before and after each child measure, setInsetsDirty uses a reflected LayoutParams field so item
 * decorations are recomputed.
 */
package com.elvafen.rh.module.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvafen.rh.utils.Logger;

import java.lang.reflect.Field;

/**
 * Hack {@link LinearLayoutManager} to work inside a {@link android.widget.ScrollView}
 */
public class LinearManagerForScrollView extends LinearLayoutManager {

  private static final String TAG = "LinearManagerForScrollView";

  /**
   * Static, so it is shared by every instance; once a reflection attempt fails it stays false, and
   * setInsetsDirty returns at once from then on.
   */
  private static boolean canMarkInsetsDirty = true;
  /**
   * Looked up once and cached statically, then reused for every LayoutParams passed to
   * setInsetsDirty.
   */
  private static Field insetsDirtyField = null;

  /**
   * Holds the last measured child size as {width, height}. onMeasure adds it once per item, so
   * when measuring is skipped or measureChild returns early, the previous child's size is counted
   * again.
   */
  private final int[] cachedSize = new int[2];
  private final RecyclerView recyclerView = null;
  private final Rect tempRect = new Rect();

  /**
   * Scroll-axis size used to seed cachedSize before any child has been measured.
   */
  private int unspecifiedSize = 100;
  private int overScrollState = ViewCompat.OVER_SCROLL_ALWAYS;

  /**
   * When true, onMeasure measures no child and counts cachedSize for every item; for example, 10
   * items with a cached height of 100 give 1000 plus padding.
   */
  private boolean skipMeasure;

  public LinearManagerForScrollView(Context context) {
    super(context);
  }

  /**
   * Builds a spec with size 0 and mode UNSPECIFIED; onMeasure passes it to measureChild as the
   * size on the scroll axis.
   */
  public static int unspecifiedMeasureSpec() {
    return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
  }

  @Override public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
      int widthSpec, int heightSpec) {
    int widthMode = View.MeasureSpec.getMode(widthSpec);
    int heightMode = View.MeasureSpec.getMode(heightSpec);
    int widthSize = View.MeasureSpec.getSize(widthSpec);
    int heightSize = View.MeasureSpec.getSize(heightSpec);

    boolean hasWidthLimit = widthMode != View.MeasureSpec.UNSPECIFIED;
    boolean hasHeightLimit = heightMode != View.MeasureSpec.UNSPECIFIED;

    boolean widthExact = widthMode == View.MeasureSpec.EXACTLY;
    boolean heightExact = heightMode == View.MeasureSpec.EXACTLY;

    int unspecifiedMeasureSpec = unspecifiedMeasureSpec();

    // if both dimensions are exact, no need to measure children - just call the super method
    if (widthExact && heightExact) {
      super.onMeasure(recycler, state, widthSpec, heightSpec);
      return;
    }

    // The orientation decides which axis is summed (height when vertical, width when horizontal)
    // and which one is taken from the first child alone.
    boolean isVertical = getOrientation() == LinearLayoutManager.VERTICAL;

    // Seeds cachedSize only when it is still {0, 0}, so a later measure pass starts from the last
    // real child size.
    initCachedSize(widthSize, heightSize, isVertical);
    // Drops the recycler's scrap and cached views before children are fetched one by one below.
    recycler.clear();
    // count comes from the RecyclerView state and itemCount from the adapter; positions from count
    // up to itemCount are passed to recycleChild instead of being measured.
    int count = state.getItemCount();
    int itemCount = getItemCount();
    int measureWidth = 0;
    int measureHeight = 0;
    for (int i = 0; i < itemCount; i++) {
      if (isVertical) {
        if (!skipMeasure) {
          if (i < count) {
            measureChild(recycler, i, widthSize, unspecifiedMeasureSpec, cachedSize);
          } else {
            recycleChild(i);
          }
        }
        measureHeight += cachedSize[1];
        if (i == 0) measureWidth = cachedSize[0];
        // Stops once the summed height reaches the limit. For example, with an AT_MOST height of
        // 500 and children 120 high, the sums run 120, 240, 360, 480, 600, and the loop breaks at
        // i = 4.
        if (hasHeightLimit && measureHeight >= heightSize) break;
      } else {
        if (!skipMeasure) {
          if (i < count) {
            measureChild(recycler, i, unspecifiedMeasureSpec, heightSize, cachedSize);
          } else {
            recycleChild(i);
          }
        }
        measureWidth += cachedSize[0];
        if (i == 0) measureHeight = cachedSize[1];
        if (hasWidthLimit && measureWidth >= widthSize) break;
      }
    }
    // An EXACTLY size keeps the spec value; otherwise content plus padding is used, capped for
    // AT_MOST. Continuing the example, 600 + 10 + 10 = 620 is capped to 500.
    int width = widthExact ? widthSize : measureWidth + getPaddingLeft() + getPaddingRight();
    if (!widthExact && hasWidthLimit) width = Math.min(width, widthSize);
    int height = heightExact ? heightSize : measureHeight + getPaddingTop() + getPaddingBottom();
    if (!heightExact && hasHeightLimit) height = Math.min(height, heightSize);
    setMeasuredDimension(width, height);

    // disable over-scroll while the content does not fill the available space
    if (recyclerView != null && overScrollState == ViewCompat.OVER_SCROLL_IF_CONTENT_SCROLLS) {
      boolean fits = (isVertical && (!hasHeightLimit || height < heightSize))
          || (!isVertical && (!hasWidthLimit || width < widthSize));

      ViewCompat.setOverScrollMode(recyclerView,
          fits ? ViewCompat.OVER_SCROLL_NEVER : ViewCompat.OVER_SCROLL_ALWAYS);
    }
  }

  /**
   * Fills cachedSize only when both entries are zero: the cross axis gets the parent size and the
   * scroll axis gets unspecifiedSize.
   */
  private void initCachedSize(int widthSize, int heightSize, boolean isVertical) {
    if (cachedSize[0] == 0 && cachedSize[1] == 0) {
      if (isVertical) {
        cachedSize[0] = widthSize;
        cachedSize[1] = unspecifiedSize;
      } else {
        cachedSize[0] = unspecifiedSize;
        cachedSize[1] = heightSize;
      }
    }
  }

  /**
   * Returning false stops this manager from scrolling vertically; measureChild also passes this
   * flag to getChildMeasureSpec for the height.
   */
  @Override public boolean canScrollVertically() {
    return false;
  }

  @Override public void setOrientation(int orientation) {
    // The null check is needed because LinearLayoutManager's constructor calls setOrientation
    // before this subclass's field initializers have run, so cachedSize is still null at that
    // point.
    if (cachedSize != null && getOrientation() != orientation) {
      cachedSize[0] = 0;
      cachedSize[1] = 0;
    }
    super.setOrientation(orientation);
  }

  /**
   * Writes the child's decorated size plus margins into size. Padding, margins and decoration
   * insets are taken off the given sizes before the child specs are built.
   */
  private void measureChild(RecyclerView.Recycler recycler, int position, int widthSize,
      int heightSize, int[] size) {
    View child;
    try {
      child = recycler.getViewForPosition(position);
    } catch (IndexOutOfBoundsException e) {
      Logger.logWarn(TAG, "LinearManagerForScrollView doesn't work well with"
          + " animations. Consider switching them off" + e.getMessage());
      return;
    }
    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
    int hPadding = getPaddingLeft() + getPaddingRight();
    int vPadding = getPaddingTop() + getPaddingBottom();

    int hMargin = p.leftMargin + p.rightMargin;
    int vMargin = p.topMargin + p.bottomMargin;

    // we must make insets dirty in order calculateItemDecorationsForChild to work
    setInsetsDirty(p);
    // this method should be called before any getXxxDecorationXxx() methods
    calculateItemDecorationsForChild(child, tempRect);

    // These decoration getters return correct values only after calculateItemDecorationsForChild
    // has run above.
    int hDecoration = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
    int vDecoration = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

    int childWidthSpec = getChildMeasureSpec(widthSize,
        hPadding + hMargin + hDecoration,
        p.width,
        canScrollHorizontally());
    int childHeightSpec = getChildMeasureSpec(heightSize,
        vPadding + vMargin + vDecoration,
        p.height,
        canScrollVertically());
    child.measure(childWidthSpec, childHeightSpec);

    // The stored size includes decoration insets and margins, so it is the full space the item
    // takes up in the list.
    size[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
    size[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;
    // Marks the insets dirty again so the later layout pass recomputes them instead of reusing the
    // values from this measure.
    setInsetsDirty(p);
    // recycle the holder to the pool. the layout() step will get it again later.
    recycler.recycleView(child);
  }

  /**
   * Sets a LayoutParams field through reflection. Any lookup or access failure calls
   * disableInsetsDirty, which turns the attempt off for all later calls.
   */
  private static void setInsetsDirty(RecyclerView.LayoutParams p) {
    if (!canMarkInsetsDirty) return;
    try {
      if (insetsDirtyField == null) {
        insetsDirtyField =
            RecyclerView.LayoutParams.class.getDeclaredField("");
        insetsDirtyField.setAccessible(true);
      }
      insetsDirtyField.set(p, true);
    } catch (NoSuchFieldException | IllegalAccessException e) {
      disableInsetsDirty();
    }
  }

  /**
   * Clears the static flag and logs once; after that, decoration sizes come from whatever insets
   * RecyclerView already holds.
   */
  private static void disableInsetsDirty() {
    canMarkInsetsDirty = false;
    Logger.logWarn(TAG, "Can't make LayoutParams insets dirty, "
        + "decorations measurements might be incorrect");
  }

  private void recycleChild(int position) {

  }
}
