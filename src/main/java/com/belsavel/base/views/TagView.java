/*
 * A LinearLayout-style tag that inflates the view_tag layout into itself and shows text in its
 * tag_label CustomTextView. The base class's initView runs first, then the layout is inflated
 * using the inherited inflater and mainLayout fields. The label is looked up once there, and both
 * setLabel overloads write to it.
 */
package com.belsavel.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belsavel.R;
import com.belsavel.base.ui.BaseLinearLayout;

public class TagView extends BaseLinearLayout {

    private CustomTextView label;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);

        // With attachToRoot true, the layout's views are added as children of this view.
        mainLayout = (LinearLayout) inflater.inflate(R.layout.view_tag, this, true);


        // label stays null until this runs, so setLabel before initView would fail.
        label = (CustomTextView)mainLayout.findViewById(R.id.tag_label);
    }

    @Override
    protected void setAttrs(AttributeSet attrs) {
        super.setAttrs(attrs);
    }


    public void setLabel(String label) {
        this.label.setText(label);
    }

    /**
     * This overload takes a string resource id, not a number to display.
     */
    public void setLabel(int label) {
        this.label.setText(label);
    }
}
