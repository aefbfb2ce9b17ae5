/*
 * Binds four views of the article list layout to ArticleListFragment's fields by id and clears
 * them again on unbind. The constructor fails if any of the four views is missing or of the wrong
 * type. unbind sets each field to null, which handleArticles relies on to detect a destroyed view.
 */
package com.elvafen.rh.ui.activity.community;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class ArticleListFragment_ViewBinding<T extends ArticleListFragment> implements Unbinder {
    protected T target;

    public ArticleListFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mContainer = Utils.findRequiredViewAsType(source, R.id.rl_article_list_container, "field 'mContainer'", RelativeLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.sv_empty_view, "field 'mEmptyView'", NestedScrollView.class);
        target.mLlEmptyContainer = Utils.findRequiredViewAsType(source, R.id.ll_empty_container, "field 'mLlEmptyContainer'", LinearLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mContainer = null;
        target.mEmptyView = null;
        target.mLlEmptyContainer = null;
        target.mProgressBar = null;

        this.target = null;
    }
}
