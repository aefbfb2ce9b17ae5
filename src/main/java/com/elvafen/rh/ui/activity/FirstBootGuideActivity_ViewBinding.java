/*
 * Wires three views of FirstBootGuideActivity by id to its onViewClicked. The constructor finds
 * each required view, keeps it in a field, and sets a debouncing click listener that forwards the
 * click to the target. unbind clears those listeners and fields, then nulls the target, so a
 * second unbind throws IllegalStateException.
 */
package com.elvafen.rh.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class FirstBootGuideActivity_ViewBinding<T extends FirstBootGuideActivity> implements Unbinder {
    protected T target;

    private View viewTxtLogin;

    private View viewServiceAndPrivacy;

    private View viewTxtRegister;

    public FirstBootGuideActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is absent from the layout; the string describes the
        // binding in that error.
        view = Utils.findRequiredView(source, R.id.txt_register, "method 'onViewClicked'");
        viewTxtRegister = view;
        // DebouncingOnClickListener drops clicks that arrive in rapid succession, so one tap does
        // not start two activities.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_login, "method 'onViewClicked'");
        viewTxtLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_service_and_privacy, "method 'onViewClicked'");
        viewServiceAndPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        viewTxtRegister.setOnClickListener(null);
        viewTxtRegister = null;
        viewTxtLogin.setOnClickListener(null);
        viewTxtLogin = null;
        viewServiceAndPrivacy.setOnClickListener(null);
        viewServiceAndPrivacy = null;

        this.target = null;
    }
}
