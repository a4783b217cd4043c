/*
 * LinearLayout base whose constructors call initView, which keeps a LayoutInflater for subclasses.
 * The constructors that receive attributes then call setAttrs, an empty hook for reading them.
 */
package com.belsavel.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * LinearLayout base that keeps an inflater for subclasses, like BaseRelativeLayout.
 */
public class BaseLinearLayout extends LinearLayout {

    protected LinearLayout mainLayout;
    protected LayoutInflater inflater;

    /**
     * The code-only constructor passes null attributes and never calls setAttrs.
     */
    public BaseLinearLayout(Context context) {
        super(context);
        initView(null);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
        setAttrs(attrs);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
        setAttrs(attrs);
    }

    /**
     * A subclass override of this runs inside the super constructor, before the subclass's own
     * field initializers have run.
     */
    protected void initView(AttributeSet attrs) {
        inflater = LayoutInflater.from(getContext());
    }

    protected void setAttrs(AttributeSet attrs) {
    }
}
