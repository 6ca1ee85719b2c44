/*
 * A round extras button whose inner view receives clicks and whose background shape's stroke color
 * marks the extra as active or inactive. The attribute constructor reads the image from the styled
 * attributes and calls init to inflate the layout. The constructor taking only a Context inflates
 * nothing.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabenex.apalabrados.R;

public class ExtrasBarButton extends LinearLayout {

    private Context context;
    private RelativeLayout button;
    private GradientDrawable bgShape;
    private ImageView image;

    public ExtrasBarButton(Context context) {
        super(context);
    }

    public ExtrasBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtrasBarButton);
        try {
            // Index 2 holds the image resource id, which is 0 when the attribute is missing.
            int imageId = a.getResourceId(2, 0);
            boolean activated = a.getBoolean(3, true);
            init(context, imageId, activated);
        } finally {
            a.recycle();
        }

    }

    private void init(Context context, int imageId, boolean activated) {
        inflate(context, com.drabenex.apalabrados.lite.R.layout.extras_button, this);
        this.context = context;
        button = (RelativeLayout) findViewById(com.drabenex.apalabrados.lite.R.id.lyt_button);
        // mutate gives this button its own background state, so changing its stroke does not
        // recolor other views that share the same drawable.
        bgShape = (GradientDrawable) button.getBackground().mutate();
        image = (ImageView) findViewById(com.drabenex.apalabrados.lite.R.id.extra_image);
        image.setImageResource(imageId);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Forwards the listener to the inner button, so clicks are handled there rather than on
        // this layout.
        button.setOnClickListener(l);
    }

    public void activateExtra(int color){
        // The stroke is 2 px in raw pixels, not dp.
        bgShape.setStroke(2, color);
    }

    public void deactivateExtra(){
        // The inactive state keeps a border but switches it to the dark blue color from resources.
        bgShape.setStroke(2, context.getResources().getColor(com.drabenex.apalabrados.lite.R.color.blue_darker));
    }
}
