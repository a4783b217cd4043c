package org.b.a;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the HTML text view library's view (shortened name e): shows HTML through Html.fromHtml. */
public class e extends TextView {

    public e(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public e(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public e(Context context) {
        super(context);
    }

    public void setHtml(String html) {
        setHtml(html, null);
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
    }
}
