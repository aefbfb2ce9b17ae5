// Stand-in for the app's own pull-to-refresh extension
// com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView (a PullToRefreshBase over a
// support RecyclerView with ScrollState/setScrollState/autoRefresh), which the published pull-to-refresh 2.1.1 library
// does not hold.
package com.handmark.pulltorefresh.library.extras.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

/**
 * Pull-to-refresh around a RecyclerView. A pull can start at the top (nothing more to scroll up)
 * or at the end (nothing more to scroll down) of the list, unless the owner has set
 * {@link ScrollState#BAN_SLIDING} (e.g. while a collapsing header above the list is still open).
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

	/** Whether the list may take pulls of its own. */
	public enum ScrollState {
		/** The list decides by itself: pulls start at its top and end. */
		AUTONOMOUS,
		/** No pull starts from the list; its moves go to the list / the layout around it. */
		BAN_SLIDING
	}

	private ScrollState mScrollState = ScrollState.AUTONOMOUS;

	public PullToRefreshRecyclerView(Context context) {
		super(context);
	}

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshRecyclerView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	public void setScrollState(ScrollState state) {
		mScrollState = state == null ? ScrollState.AUTONOMOUS : state;
	}

	/**
	 * Shows the refreshing header (or footer) and calls the refresh listener as a finished pull
	 * would: OnRefreshListener.onRefresh, or OnRefreshListener2.onPullDownToRefresh /
	 * onPullUpToRefresh for the current mode. Does nothing while already refreshing.
	 */
	public void autoRefresh() {
		if (isRefreshing()) {
			return;
		}
		setRefreshing(true);
		Object listener = listenerField("mOnRefreshListener");
		if (listener instanceof OnRefreshListener) {
			((OnRefreshListener<RecyclerView>) listener).onRefresh(this);
			return;
		}
		listener = listenerField("mOnRefreshListener2");
		if (listener instanceof OnRefreshListener2) {
			OnRefreshListener2<RecyclerView> l2 = (OnRefreshListener2<RecyclerView>) listener;
			if (getCurrentMode() == Mode.PULL_FROM_END) {
				l2.onPullUpToRefresh(this);
			} else {
				l2.onPullDownToRefresh(this);
			}
		}
	}

	/** The library keeps its listeners private and has no getter; read them from there. */
	private Object listenerField(String name) {
		try {
			Field f = PullToRefreshBase.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(this);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		RecyclerView recyclerView = new RecyclerView(context, attrs);
		// attrs carry this view's own android:id; the inner list gets its own so lookups find this view
		recyclerView.setId(View.generateViewId());
		return recyclerView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mScrollState != ScrollState.BAN_SLIDING && !getRefreshableView().canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return mScrollState != ScrollState.BAN_SLIDING && !getRefreshableView().canScrollVertically(1);
	}
}
