/*
 * Applies the eterFont typeface and, when eterIsUpperCase is true, routes every setText through an
 * override that uppercases the text in the default locale before the superclass stores it. Both
 * attributes are read only at construction.
 */
package com.drabenex.tools.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.drabenex.tools.R;
import com.drabenex.tools.Typefaces;

import java.util.Locale;

/**
 * TextView that takes its font from an asset named by the eterFont attribute and can show its text
 * uppercased (eterIsUpperCase).
 */
public class CustomFontTextView extends AppCompatTextView {

    private boolean mIsUppercase;

    /**
     * A view created in code reads no attributes, so no font is set and mIsUppercase stays false.
     */
    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        String customFont = a.getString(R.styleable.TextViewFont_eterFont);
        // Defaults to false, so text is left as given when the attribute is absent.
        mIsUppercase = a.getBoolean(R.styleable.TextViewFont_eterIsUpperCase, false);
        a.recycle();
        if (customFont != null) {
            setCustomFont(context, customFont);
        }
        // The superclass constructor set the text before mIsUppercase was read.
        setText(getText());
    }

    /**
     * Always returns true; finding the asset is left to Typefaces.get.
     */
    public boolean setCustomFont(Context context, String asset) {
        setTypeface(Typefaces.get(context, asset));
        return true;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null text passes through unchanged; uppercased text becomes a plain String, so any spans
        // on the original text are not kept.
        super.setText(mIsUppercase && text != null ? text.toString().toUpperCase(Locale.getDefault()) : text, type);
    }
}
