/*
 * ScrollView that hides both scroll bars from each of its constructors.
 */
package com.belsavel.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BaseScrollView extends ScrollView {

    public BaseScrollView(Context context) {
        super(context);
        init();
    }

    public BaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs while a subclass is still in its superclass constructor, so an override sees its own
     * fields uninitialized.
     */
    protected void init() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }
}
