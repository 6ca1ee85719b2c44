/*
 * Provides a vertical icon-and-label button for the play bar, built either from XML attributes or
 * from explicit image and text resources. Both paths go through init. init inflates the layout,
 * sets the icon and a single-line label, and leaves the button disabled and not clickable. It
 * stays that way until enable or enabled(true) is called.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.lite.R;

public class PlayBarButton extends LinearLayout {

	private TextView label;
	private ImageView image;

	private void init(Context context, int resourceImage, int resourceText) {
		inflate(context, R.layout.playbarbutton, this);

		image = (ImageView) findViewById(com.facebook.R.id.icon);
		image.setImageResource(resourceImage);

		label = (TextView) findViewById(R.id.label);
		label.setText(getResources().getString(resourceText));
		label.setSingleLine();
		disable();
	}

	public PlayBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// Clickable is set here, but the disable call at the end of init turns it off again.
		setClickable(true);

		// Missing attributes fall back to the default play icon and play text.
		TypedArray values = context.obtainStyledAttributes(attrs, com.drabenex.apalabrados.R.styleable.PlayBarButton);
		try {
			// index 0: button image, index 1: button text
			init(context, values.getResourceId(0, R.drawable.icon_play), values.getResourceId(1, R.string.button_play));
		} finally {
			values.recycle();
		}
	}

	public PlayBarButton(Context context, int resourceImage, int resourceText) {
		super(context);
		init(context, resourceImage, resourceText);
	}

	public void disable() {
		setEnabled(false);
		setClickable(false);
	}

	public void enable() {
		setEnabled(true);
		setClickable(true);

	}

	/**
	 * Sets enabled and clickable together; a null Boolean throws when it is unboxed.
	 */
	public void enabled(Boolean value) {
		setEnabled(value);
		setClickable(value);

	}

	/**
	 * Hides the icon and label while keeping their space, and leaves the enabled state of the
	 * container untouched.
	 */
	public void setInvisible() {
		image.setVisibility(View.INVISIBLE);
		label.setVisibility(View.INVISIBLE);

	}

	public void setVisible() {
		image.setVisibility(View.VISIBLE);
		label.setVisibility(View.VISIBLE);

	}

	public void setText(int value) {
		label.setText(getResources().getString(value));
	}

	public ImageView getImage() {
		return image;
	}

}
