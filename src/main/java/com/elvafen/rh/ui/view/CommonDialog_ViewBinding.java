/*
 * Connects a CommonDialog to its layout. The constructor looks up each required view by id, stores
 * it in the dialog's fields and gives both buttons a debouncing click listener that forwards to
 * the dialog's onClick. unbind reverses this and may run only once.
 */
package com.elvafen.rh.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class CommonDialog_ViewBinding<T extends CommonDialog> implements Unbinder {
    protected T target;

    private View cancelView;

    private View confirmView;

    public CommonDialog_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or has the wrong type; the quoted
        // text names the field in that error.
        target.mIvTopTitle = Utils.findRequiredViewAsType(source, R.id.iv_top_title, "field 'mIvTopTitle'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTvTips'", TextView.class);
        cancelView = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onClick'");
        target.mTvCancel = Utils.castView(cancelView, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
        // DebouncingOnClickListener drops further clicks until the main thread's next pass, in
        // addition to the dialog's own 500 ms check.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        confirmView = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onClick'");
        target.mTvConfirm = Utils.castView(confirmView, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The space view is kept as a plain View, so no cast is needed.
        target.mSpace = Utils.findRequiredView(source, R.id.space, "field 'mSpace'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvTopTitle = null;
        target.mTvTitle = null;
        target.mTvTips = null;
        target.mTvCancel = null;
        target.mTvConfirm = null;
        target.mSpace = null;

        // Removing the listeners stops the buttons from holding the anonymous listeners that
        // reference the dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;

        this.target = null;
    }
}
