package com.belsavel.base.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binds a part of a screen: initView looks up the views it drives.
 */
public class BasePresenter {

    protected View view;
    protected Context context;

    public BasePresenter(View view, ViewGroup parent) {
        this.view = view;
        this.context = view.getContext();
        initView();
    }

    protected void initView() {
    }
}
