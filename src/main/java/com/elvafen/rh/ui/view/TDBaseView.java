/*
 * Fixes the build order for subclasses inside the constructor: attributes are read, then the
 * layout is inflated with this view as its parent, then initView runs on the inflated children.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Base for compound views built from one layout: attributes are read first, then the layout from
 * getContentResId is inflated into the view, then initView runs on it.
 */
public abstract class TDBaseView extends FrameLayout {

    public TDBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These hooks run from the base constructor, before the subclass's field initializers. Any
        // initialized field that a hook sets is therefore overwritten afterwards.
        initAttributes(context, attrs);
        LayoutInflater.from(context).inflate(getContentResId(), this, true);
        initView();
    }

    protected abstract void initAttributes(Context context, AttributeSet attrs);

    protected abstract int getContentResId();

    protected abstract void initView();
}
