/*
 * Reads the eterFont attribute from the TextViewFont styleable once, at construction, and when it
 * is set applies the typeface that Typefaces.get returns for that asset name.
 */
package com.drabenex.tools.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.drabenex.tools.R;
import com.drabenex.tools.Typefaces;

/**
 * EditText that takes its font from an asset named by the eterFont attribute.
 */
public class CustomFontEditText extends AppCompatEditText {

    /**
     * A view created in code gets no attributes, so no custom font is applied.
     */
    public CustomFontEditText(Context context) {
        super(context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        String customFont = a.getString(R.styleable.TextViewFont_eterFont);
        // The TypedArray is recycled before the font lookup, because only the string read from it
        // is needed afterwards.
        a.recycle();
        if (customFont != null) {
            setTypeface(Typefaces.get(context, customFont));
        }
    }
}
