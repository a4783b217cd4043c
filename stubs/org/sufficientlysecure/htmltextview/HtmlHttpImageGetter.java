package org.sufficientlysecure.htmltextview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

/** Stand-in for the HTML library's image getter, HtmlHttpImageGetter: each image is a plain grey box. */
public class HtmlHttpImageGetter implements Html.ImageGetter {

    private final TextView textView;

    public HtmlHttpImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable placeholder = new ColorDrawable(Color.LTGRAY);
        int width = Math.max(textView.getWidth(), 200);
        placeholder.setBounds(0, 0, width, width / 2);
        return placeholder;
    }
}
