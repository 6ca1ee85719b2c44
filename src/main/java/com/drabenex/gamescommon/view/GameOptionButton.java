/*
 * Compound button made of an image and a label, set from the eterButtonSrc and eterButtonText
 * attributes. enable and disable switch image opacity, label colour and clickability together.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;

public class GameOptionButton extends RelativeLayout {

    private ImageView image;
    private TextView text;

    /**
     * Only the attribute constructors call init; this one inflates nothing, so image and text stay
     * null.
     */
    public GameOptionButton(Context context) {
        super(context);
    }

    public GameOptionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public GameOptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.game_option_button, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GameOptionButton);
        // Both default to 0 when the attribute is absent, and only positive ids are applied, so
        // the layout's own image and text otherwise remain.
        int imageSrc = a.getResourceId(R.styleable.GameOptionButton_eterButtonSrc, 0);
        int textId = a.getResourceId(R.styleable.GameOptionButton_eterButtonText, 0);
        a.recycle();

        image = (ImageView) findViewById(R.id.game_option_image);
        text = (TextView) findViewById(R.id.game_option_label);

        if (imageSrc > 0) {
            image.setImageResource(imageSrc);
        }

        if (textId > 0) {
            text.setText(textId);
        }
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    public void enable(){
        image.setAlpha(255);
        text.setTextColor(getResources().getColor(R.color.game_option_label_active));
        setClickable(true);
    }

    public void disable(){
        // Alpha here is on a 0 to 255 scale, so 127 is about half opacity; the button also stops
        // accepting clicks.
        image.setAlpha(127);
        text.setTextColor(getResources().getColor(R.color.game_option_label_inactive));
        setClickable(false);
    }
}
