/*
 * Looks up the footer holder's progress bar and text view in its item view, and clears them again
 * on unbind.
 */
package com.elvafen.rh.ui.view.recyclerview;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class AbstractRecyclerViewAdapter$FootViewHolder_ViewBinding<T extends AbstractRecyclerViewAdapter.FootViewHolder> implements Unbinder {
  protected T target;

  public AbstractRecyclerViewAdapter$FootViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws IllegalStateException if the view is missing or of another type, so every footer
    // layout needs both ids.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mFootViewItemTv = Utils.findRequiredViewAsType(source, R.id.foot_view_item_tv, "field 'mFootViewItemTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressBar = null;
    target.mFootViewItemTv = null;

    this.target = null;
  }
}
