/*
 * A button that reads XML attributes to choose a font asset, force upper-case text, shrink its
 * text size to fit its width, and give a raised 3D look by shifting padding. The top and bottom
 * padding captured at construction are the base. Each drawable-state change rebuilds padding from
 * that base, so a pressed or selected button shows its content lower. Text is refit only when the
 * adjust flag is set and the width changes.
 */
package com.drabenex.tools.widgetv2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.drabenex.tools.R;
import com.drabenex.tools.Typefaces;

import java.util.Locale;

public class CustomFontButton extends AppCompatButton {
    private boolean mIs3D;
    private boolean mIsUppercase;
    private int m3dHeightNormal;
    private int m3dHeightPressed;
    private boolean mAdjustSize;

    /**
     * This is the padding before any 3D offset. setPadding3d builds on these values rather than
     * the current padding, so offsets never pile up over repeated state changes.
     */
    private final int mPaddingBottom;
    private final int mPaddingTop;

    public CustomFontButton( Context context )
    {
        // With no attributes, init never runs, so mIs3D stays false and no 3D padding is applied.
        // Font, upper case and fit also stay off.
        super( context );
        mPaddingBottom = getPaddingBottom();
        mPaddingTop    = getPaddingTop();
    }

    public CustomFontButton( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        mPaddingBottom = getPaddingBottom();
        mPaddingTop    = getPaddingTop();
        init( context, attrs );
    }

    public CustomFontButton( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        mPaddingBottom = getPaddingBottom();
        mPaddingTop    = getPaddingTop();
        init( context, attrs );
    }

    private void init( Context context, AttributeSet attrs )
    {
        TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.TextViewFont );
        String customFont = a.getString( R.styleable.TextViewFont_eterFont );
        // 3D is on by default, but both heights default to 0, which leaves the padding equal to
        // the base until heights are given.
        mIs3D = a.getBoolean( R.styleable.TextViewFont_eterIs3d, true );
        m3dHeightNormal = a.getDimensionPixelSize( R.styleable.TextViewFont_eterHeight3dNormal, 0 );
        m3dHeightPressed = a.getDimensionPixelSize(R.styleable.TextViewFont_eterHeight3dPressed, 0);

        mIsUppercase = a.getBoolean(R.styleable.TextViewFont_eterIsUpperCase, false);
        mAdjustSize = a.getBoolean(R.styleable.TextViewFont_eterAdjustFontSizeToFitWidth, false);
        if (customFont != null) {
            setCustomFont( context, customFont );
        }
        // The superclass constructor set the XML text before the upper-case flag was read. Setting
        // the current text again runs it through the override with the flag now known.
        setText(getText());
        a.recycle();
        setPadding3d();
    }

    public boolean setCustomFont(Context context, String asset)
    {
        setTypeface( Typefaces.get(context, asset));
        return true;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        setPadding3d();
    }

    /**
     * Se configuran los top and bottom padding dependiendo del estado de la vista
     */
    private void setPadding3d() {
        if (mIs3D) {
            if (isPressed() || isSelected()) {
                // Worked example: base top 4, bottom 4, normal 8, pressed 2. Pressed gives top 10
                // and bottom 6; normal gives top 4 and bottom 12. Both add up to 16, so the height
                // holds steady while the content drops by 6.
                setPaddingRelative(getPaddingStart(),
                        mPaddingTop + m3dHeightNormal - m3dHeightPressed,
                        getPaddingEnd(),
                        mPaddingBottom + m3dHeightPressed
                );
            } else {
                setPaddingRelative(
                        getPaddingStart(),
                        mPaddingTop,
                        getPaddingEnd(),
                        mPaddingBottom + m3dHeightNormal
                );
            }
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Upper-casing uses the default locale's rules and turns the text into a plain String.
        // With the flag off, the CharSequence is passed on as given.
        super.setText(mIsUppercase ? text.toString().toUpperCase(Locale.getDefault()) : text, type);
    }

    // Binary search for the largest text size that fits the available width
    public void refitText(int width) {
        if (width <= 0)
            return;

        float min = 2;
        float max = 320;

        // Trial sizes are measured on a copy of the view's paint, so the paint used for drawing is
        // left alone.
        Paint p = new Paint();
        p.set( getPaint() );

        float text_width;
        int calculated_width = width - getPaddingLeft() - getPaddingRight();

        p.setTypeface(getTypeface());
        text_width = p.measureText(getText().toString());
        // The text is only ever shrunk: text that already fits keeps its current size.
        if (text_width <= calculated_width) return; // if the text already fit, we don't do anything!

        // This bisects sizes between 2 and 320 px until the range is 0.5 px or less. min keeps the
        // largest size measured narrower than the space. The range of 318 needs ten halvings to
        // get below 0.5.
        while ((max - min) > 0.5f) {
            float size = (min + max) / 2;
            p.setTextSize(size);
            p.setTypeface(getTypeface());
            text_width = p.measureText(getText().toString());

            if (text_width < calculated_width) {
                min = size;
            } else {
                max = size;
            }
        }

        // We are finished, so now should fit!
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, min);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);
        if (mAdjustSize){
            // Only width changes trigger a refit, so a change in height alone does not measure the
            // text again.
            if (w != oldw)
                refitText(w);
        }
    }
}
