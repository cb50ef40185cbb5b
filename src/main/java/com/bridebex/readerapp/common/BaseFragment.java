/*
 * Inflates the subclass's layout in onCreateView and, once the view exists, runs no-op hooks in a
 * fixed order for subclasses to override. Unlike BaseActivity, it offers bindViews, which runs
 * before initView, and it has no bindListeners or refreshComic.
 */
package com.bridebex.readerapp.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutId(), then calls the hooks in this order: initData, loadData, bindViews,
 * initView, setListeners, setupViews.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        loadData();
        bindViews(view);
        initView(view);
        setListeners();
        setupViews();
    }

    public abstract int getLayoutId();

    public void initData() {
    }

    public void loadData() {
    }

    public void bindViews(View view) {
    }

    public void initView(View view) {
    }

    public void setListeners() {
    }

    public void setupViews() {
    }
}
