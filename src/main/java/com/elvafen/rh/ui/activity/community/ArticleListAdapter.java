/*
 * Shows article rows in a RecyclerView and, when the flag from setData is set, one extra last row
 * of the "no more data" type. setData must run before any row is created: it supplies the list,
 * the footer flag and the Context that onCreateViewHolder inflates with, then refreshes the whole
 * list. getItemCount adds one slot for the footer, getItemViewType gives that slot type 3,
 * onCreateViewHolder picks a holder by type, and onBindViewHolder binds data only into article
 * holders.
 */
package com.elvafen.rh.ui.activity.community;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.ArticleListBean;
import com.elvafen.rh.ui.activity.community.holder.ArticleViewHolder;
import com.elvafen.rh.ui.activity.community.holder.DividerViewHolder;

import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter {
    private List<ArticleListBean.RowsBean> articles;
    private int viewMode;
    private Context context;
    private boolean hasMore;//是否在末尾显示"没有更多数据"条目
    //viewType
    private int noMoreDataViewType = 3;

    public ArticleListAdapter(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //没有更多数据的条目类型
        if (viewType == noMoreDataViewType) {
            DividerViewHolder holder = new DividerViewHolder(View.inflate(context, R.layout.item_no_more_data, null));
            holder.setDividerVisible(false);
            return holder;
        } else {
            ArticleViewHolder viewHolder = new ArticleViewHolder(View.inflate(context, R.layout.item_article_list, null), context, false, viewMode);
            return viewHolder;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).bindData(articles, position);
        }
    }

    @Override
    public int getItemCount() {
        if (hasMore) {
            // A null list gives zero rows even with the flag set, so the footer never shows on its
            // own.
            return articles != null ? articles.size() + 1 : 0;
        } else {
            return articles != null ? articles.size() : 0;
        }
    }

    public void setData(List<ArticleListBean.RowsBean> rowsBeans, boolean hasMore, Context context) {
        this.articles = rowsBeans;
        this.hasMore = hasMore;
        this.context = context;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the index just past the last article: with 5 articles the count is 6
        // and position 5 is the footer.
        if (this.hasMore && position + 1 - 1 == articles.size()) {
            return noMoreDataViewType;
        } else {
            return super.getItemViewType(position);
        }
    }
}
