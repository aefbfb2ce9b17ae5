// Stand-in for the app's own pull-to-refresh extension com.handmark.pulltorefresh.library.extras.PullToRefreshRelativeLayout
// (a PullToRefreshBase over a RelativeLayout), which the published pull-to-refresh 2.1.1 library does not hold.
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a RelativeLayout: the children declared inside it in XML go into the
 * RelativeLayout (PullToRefreshBase.addView passes them through). A pull can start when none of
 * those children can scroll further in the pull's direction.
 */
public class PullToRefreshRelativeLayout extends PullToRefreshBase<RelativeLayout> {

	public PullToRefreshRelativeLayout(Context context) {
		super(context);
	}

	public PullToRefreshRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshRelativeLayout(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshRelativeLayout(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected RelativeLayout createRefreshableView(Context context, AttributeSet attrs) {
		RelativeLayout layout = new RelativeLayout(context, attrs);
		// attrs carry this view's own android:id; the inner layout gets its own so lookups find this view
		layout.setId(View.generateViewId());
		return layout;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0 && !anyChildCanScroll(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !anyChildCanScroll(1);
	}

	private boolean anyChildCanScroll(int direction) {
		RelativeLayout layout = getRefreshableView();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && child.canScrollVertically(direction)) {
				return true;
			}
		}
		return false;
	}
}
