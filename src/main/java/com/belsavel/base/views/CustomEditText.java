/*
 * An EditText that draws its text with a font file from the app's "fonts/" assets folder and
 * passes its own text-change events on to an optional CustomTextWatcher. During construction the
 * view registers itself as its own TextWatcher, so every edit runs the three relay methods below,
 * which reach a callback only once setTextWatcher has been called. The font name comes from a
 * styled attribute or from setCustomTypeface, with DEFAULT_FONT used when none is given or the
 * requested file cannot be loaded. Two extra helpers limit input to digits of a given length and
 * tint the cursor.
 */
package com.belsavel.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.belsavel.R;
import com.belsavel.base.ui.callbacks.CustomTextWatcher;

import java.lang.reflect.Field;

public class CustomEditText extends EditText implements TextWatcher {

    /**
     * Font file name used when no name is set or the requested one fails to load; it is resolved
     * as "fonts/Roboto-Medium.ttf".
     */
    private static final String DEFAULT_FONT = "Roboto-Medium.ttf";

    protected Context context;

    private String typeface;
    private CustomTextWatcher textWatcher;

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomEditText(Context context) {
        super(context);
        init(context, null);
    }

    protected void init(Context context, AttributeSet attrs) {
        this.context = context;

        // Without this registration the relay methods would never run; they forward nothing until
        // setTextWatcher supplies a callback.
        addTextChangedListener(this);

        // The one-argument constructor passes null here, so no font is applied until
        // setCustomTypeface is called by hand.
        if (attrs != null) {
            try {
                // Errors from reading attributes or loading the font are printed and swallowed, so
                // construction still completes.
                setAttrs(attrs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return Return value of view (EditText value)
     */
    public String getValue() {
        return getText().toString();
    }

    private void setAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.mm_view);
            // Reads the styleable entry at index 1 as the font file name; it is null when the
            // attribute is absent, which later means DEFAULT_FONT.
            typeface = ta.getString(1);
            ta.recycle();
        }

        setCustomTypeface();
    }

    public void setCustomTypeface(String typeface) {
        this.typeface = typeface;
        setCustomTypeface();
    }

    public void setCustomTypeface() {
        // Null or empty becomes DEFAULT_FONT, and that value is also stored in the field for later
        // calls.
        if (TextUtils.isEmpty(typeface)) {
            typeface = DEFAULT_FONT;
        }
        Typeface tf;
        try {
            tf = Typeface.createFromAsset(getContext().getAssets(), String.format("fonts/%s", typeface));

        } catch (Exception e) {
            e.printStackTrace();
            // The field keeps the failed name, so a later no-argument call tries that name again
            // before falling back.
            tf = Typeface.createFromAsset(getContext().getAssets(), String.format("fonts/%s", DEFAULT_FONT));
        }
        setTypeface(tf);
    }

    public void setTextWatcher(CustomTextWatcher tw) {
        this.textWatcher = tw;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textWatcher != null)
            textWatcher.beforeTextChanged(s, start, count, after);

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (textWatcher != null)
            textWatcher.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textWatcher != null)
            textWatcher.afterTextChanged(s);
    }

    /**
     * Width in ems and character count are both capped by maxLength, so isNumber(4) gives a field
     * 4 ems wide holding at most 4 digits; setFilters replaces any filters set before.
     */
    public void isNumber(int maxLength) {
        setMaxEms(maxLength);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setCursorColor(int cursorColor){
        // cursorColor is a color resource id, resolved through getResources().getColor; any
        // reflection or lookup failure lands in the empty catch and leaves the cursor as it was.
        try{
            /// Set the cursor color
            // Note: this might stop working as it uses reflection hacks

            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(this);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(this);

            // Get the drawable and set a color filter
            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableResId);
            drawable.setColorFilter(getResources().getColor(cursorColor), PorterDuff.Mode.SRC_IN);
            // The same tinted drawable fills both slots of the editor's cursor drawable array.
            Drawable[] drawables = {drawable, drawable};

            // Set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception e) {

        }
    }
}
