/*
 * Binds HouseKeeperActivity's six annotated view fields to views found by id under the given
 * source view, and clears them again when unbind is called.
 */
package com.elvafen.rh.ui.activity.property;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.HorizontalListView;

public class HouseKeeperActivity_ViewBinding<T extends HouseKeeperActivity> implements Unbinder {
  protected T target;

  /**
   * Utils.findRequiredViewAsType fails with an exception naming the field when a view id is
   * missing or has the wrong type, so a layout mismatch shows up at bind time.
   */
  public HouseKeeperActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvHouseKeeperName = Utils.findRequiredViewAsType(source, R.id.tv_house_keeper_name, "field 'mTvHouseKeeperName'", TextView.class);
    target.mTvHouseKeeper = Utils.findRequiredViewAsType(source, R.id.tv_house_keeper, "field 'mTvHouseKeeper'", TextView.class);
    target.mTvHouseKeeperFix = Utils.findRequiredViewAsType(source, R.id.tv_house_keeper_fix, "field 'mTvHouseKeeperFix'", TextView.class);
    target.mHzlProblemTitle = Utils.findRequiredViewAsType(source, R.id.hzl_problem_title, "field 'mHzlProblemTitle'", HorizontalListView.class);
    target.mListviewHouseKeeper = Utils.findRequiredViewAsType(source, R.id.listview_house_keeper, "field 'mListviewHouseKeeper'", RecyclerView.class);
    target.mIvGotoHouseKeeper = Utils.findRequiredViewAsType(source, R.id.iv_goto_house_keeper, "field 'mIvGotoHouseKeeper'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvHouseKeeperName = null;
    target.mTvHouseKeeper = null;
    target.mTvHouseKeeperFix = null;
    target.mHzlProblemTitle = null;
    target.mListviewHouseKeeper = null;
    target.mIvGotoHouseKeeper = null;

    // Dropping the reference marks this binding as cleared and lets the activity be released.
    this.target = null;
  }
}
