/*
 * Base fragment that inflates its layout once and defers its main data load until the fragment is
 * both visible and its activity is created. onCreateView reuses mRoot on later calls,
 * onActivityCreated and setUserVisibleHint each update a flag and call lazyLoad, and lazyLoad
 * calls lazyLoadData at most once per instance.
 */
package com.elvafen.rh.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyLoadFragment extends BaseFragment {

    protected String TAG = this.getClass().getSimpleName();

    protected View mRoot;

    protected boolean isVisible = false;

    protected boolean isInitView = false;

    protected boolean isFirstLoad = true;


    protected abstract void initView(View root);

    protected abstract void initData();

    protected abstract int getContentResource();

    /**
     * 懒加载
     */
    protected abstract void lazyLoadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On a repeat onCreateView the cached root is detached from its old parent before being
        // returned again. initData runs only on the first inflation, while initView runs every
        // time.
        if(mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if(parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            mRoot = inflater.inflate(getContentResource(), container, false);
            initData();
        }
        initView(mRoot);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This flag and isVisible can be set in either order, so both paths call lazyLoad and
        // whichever comes last triggers the load.
        isInitView = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }


    private void lazyLoad() {
        // All three flags are required. For example, hint true then onActivityCreated loads on the
        // second call. isFirstLoad is never reset, so later visibility changes do not reload.
        if(isFirstLoad && isVisible && isInitView) {
            lazyLoadData();
            isFirstLoad = false;
            return;
        }
    }


}
