/*
 * Inflates the subclass's layout as the content view, then runs no-op hooks in a fixed order, so a
 * subclass overrides only the hooks it needs. The order is the contract: state read in loadData is
 * ready for initView, and views found in initView are ready for setupViews.
 */
package com.bridebex.readerapp.common;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Inflates getLayoutId(), then calls the hooks in this order: initData, loadData, initView,
 * setListeners, bindListeners, setupViews, refreshComic.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(view);
        initData();
        loadData();
        initView(view);
        setListeners();
        bindListeners();
        setupViews();
        refreshComic();
    }

    public abstract int getLayoutId();

    public void initData() {
    }

    public void loadData() {
    }

    public void initView(View view) {
    }

    public void setListeners() {
    }

    public void bindListeners() {
    }

    public void setupViews() {
    }

    public void refreshComic() {
    }
}
