/*
 * RelativeLayout base that keeps a LayoutInflater ready for subclasses and intercepts system
 * window insets. On API 20 and up it saves the left, top and right insets and passes only the
 * bottom inset on to RelativeLayout. Its children are therefore laid out as if only the bottom
 * inset existed. The overriding method is final, so subclasses cannot change this.
 */
package com.belsavel.base.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

public class BaseRelativeLayout extends RelativeLayout {

    protected RelativeLayout mainLayout;
    protected LayoutInflater inflater;

    // System window insets from our parent (left, top, right, bottom)
    private int[] mInsets = new int[4];


    public BaseRelativeLayout(Context context) {
        super(context);
        initView(null);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }


    // init view
    protected void initView(AttributeSet attrs) {
        // Every constructor calls this, so an override runs before the subclass's own field
        // initializers.
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // Save the insets
            mInsets[0] = insets.getSystemWindowInsetLeft();
            mInsets[1] = insets.getSystemWindowInsetTop();
            mInsets[2] = insets.getSystemWindowInsetRight();

            // Then call through to super, keeping only the bottom inset
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
        }

        // Below API 20 the insets are returned unchanged and never reach super.
        return insets;
    }
}
