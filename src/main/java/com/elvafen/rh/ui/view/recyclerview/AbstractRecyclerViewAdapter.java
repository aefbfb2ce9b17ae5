/*
 * Base adapter that lists header views, then data items, then footer views, and maps adapter
 * positions onto each region. Subclasses provide the data holders and bind the data. Headers and
 * footers count only while their enabled flag is set. Footers are bound as a load-more row whose
 * text and spinner follow the load state, and in grid and staggered layouts header and footer rows
 * span the full width.
 */
package com.elvafen.rh.ui.view.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;

import java.util.List;

/**
 * Desc    : 无刷新的RecyclerView适配器.
 */

public abstract class AbstractRecyclerViewAdapter<T>
        extends RecyclerView.Adapter<SimpleViewHolder> {

    /**
     * Load state read by the footer. Values outside 0 to 2 leave the footer as it was last bound.
     */
    private int mLoadState = 0;

    static class FootViewHolder extends SimpleViewHolder {
        @BindView(R.id.progressBar)
        ProgressBar mProgressBar;
        @BindView(R.id.foot_view_item_tv)
        TextView mFootViewItemTv;

        FootViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Rebinds every row, not just the footer.
     */
    public void setLoadStaues(int statues) {
        mLoadState = statues;
        notifyDataSetChanged();
    }

    public int getLoadStates() {
        return mLoadState;
    }

    protected List<T> mData;

    /**
     * Header and footer views keyed by their view type. The size of each array is the row count of
     * that region.
     */
    private SparseArray<View> mHeaderViews = new SparseArray<>(0);
    private SparseArray<View> mFooterViews = new SparseArray<>(0);
    /**
     * While a flag is false, its region counts zero rows.
     */
    private boolean headerEnabled = false;
    private boolean footerEnabled = false;

    public AbstractRecyclerViewAdapter(List<T> data) {
        this.mData = data;
    }

    public AbstractRecyclerViewAdapter() {
    }

    public abstract void convert(SimpleViewHolder holder, int position, T item);

    public abstract SimpleViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onViewAttachedToWindow(SimpleViewHolder holder) {
        setStaggeredFullSpan(holder);
    }


    /**
     * Headers are matched before footers, and anything else goes to the subclass. Footer views are
     * wrapped in FootViewHolder, whose binding needs progressBar and foot_view_item_tv in every
     * footer view.
     */
    public final SimpleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderEnabled() && mHeaderViews.get(viewType) != null) {
            return new SimpleViewHolder(mHeaderViews.get(viewType));
        } else if (isFooterEnabled() && mFooterViews.get(viewType) != null) {
            return new FootViewHolder(mFooterViews.get(viewType));
        } else {
            return createDataViewHolder(parent, viewType);
        }
    }

    /**
     * Header rows are not bound here. Data rows are shifted by the header count: with 2 headers,
     * position 5 binds item 3.
     */
    public final void bindItem(SimpleViewHolder viewHolder, int position) {
        if (isHeaderItem(position)) {
            return;
        }
        if (isFooterItem(position)) {
            FootViewHolder holder = (FootViewHolder) viewHolder;
            // 0: 可加载更多, 1: 正在加载, 2: 没有更多数据
            switch (mLoadState) {
                case 0:
                    holder.mFootViewItemTv.setText("上拉加载更多...");
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.mFootViewItemTv.setText("正在加载...");
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // A String tag on the footer view replaces the default end text. A tag of
                    // another type throws ClassCastException.
                    String tag = (String) holder.itemView.getTag();
                    if (TextUtils.isEmpty(tag)) {
                        tag = "没有更多了.";
                    }
                    holder.mFootViewItemTv.setText(tag);
                    holder.mProgressBar.setVisibility(View.GONE);
                    break;
            }
            return;
        }
        convert(viewHolder, position, getItem(position - getHeaderCount()));
    }

    @Override
    public final int getItemViewType(int position) {
        if (isHeaderItem(position)) {
            return mHeaderViews.keyAt(position);
        }
        if (isFooterItem(position)) {
            return mFooterViews.keyAt(position - getHeaderCount() - getDataCount());
        }
        return getDefaultItemViewType(position);
    }

    @Override
    public final int getItemCount() {
        return getDataCount() + getHeaderCount() + getFooterCount();
    }

    public int getDataCount() {
        return null == mData ? 0 : mData.size();
    }

    public T getItem(int position) {
        return null == mData ? null : mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * New rows start after the headers and existing data: with 1 header and 5 items, adding 3
     * notifies positions 6 to 8. A null mData takes the given list itself, and a null argument
     * throws NullPointerException.
     */
    public void addData(List<T> data) {
        int before = getHeaderCount();
        if (null == mData) {
            mData = data;
        } else {
            before = before + mData.size();
            mData.addAll(data);
        }
        notifyItemRangeInserted(before, data.size());
    }

    /**
     * Removals from a null list or at an out-of-range position are ignored.
     */
    public void removeItem(int pos) {
        if (null == mData || pos < 0 || pos > mData.size() - 1) {
            return;
        }
        mData.remove(pos);
        notifyItemRemoved(pos);
    }

    public void setData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * RecyclerView.Adapter returns 0 here. Overriding types should stay clear of the footer keys
     * from 200000.
     */
    public int getDefaultItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Every position past the data counts, with no upper bound checked.
     */
    public boolean isFooterPosition(int position) {
        return position >= getDataCount() + getHeaderCount();
    }

    public boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    public int getHeaderCount() {
        return isHeaderEnabled() ? mHeaderViews.size() : 0;
    }

    public int getFooterCount() {
        return isFooterEnabled() ? mFooterViews.size() : 0;
    }

    public boolean isHeaderEnabled() {
        return headerEnabled;
    }

    public boolean isFooterEnabled() {
        return footerEnabled;
    }

    public void enableFooter() {
        this.footerEnabled = true;
    }

    public boolean isFooterItem(int pos) {
        return isFooterEnabled() && isFooterPosition(pos);
    }

    public boolean isHeaderItem(int pos) {
        return isHeaderEnabled() && isHeaderPosition(pos);
    }

    /**
     * Footer keys run 200000, 200001 and so on in insertion order, which keeps each keyAt index
     * equal to footer order.
     */
    public void addFooterView(View footerView) {
        if (footerView == null) {
            throw new NullPointerException("footerView is null");
        }
        // 底部视图的viewType从200000开始，避免与数据项的viewType冲突
        mFooterViews.put(200000 + mFooterViews.size(), footerView);
        // Disabled footers take no rows, so only an enabled footer reports the new last position.
        if (isFooterEnabled()) {
            notifyItemInserted(getHeaderCount() + getDataCount() + getFooterCount() - 1);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int count = computeSpanSize(((GridLayoutManager) layoutManager).getSpanCount(), position);
                    return count;
                }
            });
        }
    }

    /**
     * This also serves as the attach callback, so it forwards to super first. Header and footer
     * rows in a staggered grid are made full width.
     */
    public void setStaggeredFullSpan(SimpleViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isHeaderItem(position) || isFooterItem(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * With 3 spans, a header or footer gets 3 and a data row gets 1.
     */
    private int computeSpanSize(int totalSpanSize, int position) {

        return isHeaderItem(position) || isFooterItem(position) ? totalSpanSize : 1;
    }
}
