/*
 * A TextView for HTML content from the htmltextview library that takes its font from the "fonts/"
 * assets folder and can underline its text. Construction reads two styled attributes, the font
 * name at index 1 and an underline flag at index 0, then loads "fonts/<name>". An empty name or a
 * failed load falls back to montserrat_regular.otf, and this default is applied even when no
 * attributes are given.
 */
package com.belsavel.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.belsavel.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class CustomHtmlTextView extends HtmlTextView {

    private static final String DEFAULT_FONT = "montserrat_regular.otf";
    private Context context;
    private String typeface;
    private boolean isUnderline = false;

    public CustomHtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public CustomHtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustomHtmlTextView(Context context) {
        super(context);
        initView(context, null);
    }

    protected void initView(Context context, AttributeSet attrs) {
        // Stores the view's own context, not the parameter, for reading attributes.
        this.context = getContext();
        setAttrs(attrs);
    }

    private void setAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.mm_view);
            typeface = ta.getString(1);
            isUnderline = ta.getBoolean(0, false);

            // The underline is applied before recycle, while the attribute values are still valid.
            if(isUnderline){
                underline();
            }
            ta.recycle();
        }

        setCustomTypeface();
    }

    public void setCustomTypeface(String typeface) {
        this.typeface = typeface;
        setCustomTypeface();
    }

    public void underline(){
        // ORs the underline bit into the current paint flags, so other flags such as
        // strike-through stay set.
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setCustomTypeface() {
        if (TextUtils.isEmpty(typeface)) {
            typeface = DEFAULT_FONT;
        }
        Typeface tf;
        try {
            tf = Typeface.createFromAsset(getContext().getAssets(), String.format("fonts/%s", typeface));
            setTypeface(tf);

        } catch (Exception e) {
            e.printStackTrace();
            // If this default asset also fails to load, the exception is not caught here.
            tf = Typeface.createFromAsset(getContext().getAssets(), String.format("fonts/%s", DEFAULT_FONT));
        }
        setTypeface(tf);
    }
}
