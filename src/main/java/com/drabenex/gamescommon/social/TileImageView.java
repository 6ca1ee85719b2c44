/*
 * Tile view that inflates its own layout and shows a large letter and a small value, which can be
 * swapped for a downloaded image. Every constructor calls init. init inflates the layout into this
 * view, sets wrap-content size and the tile background, and looks up the two text views the
 * setters use.
 */
package com.drabenex.gamescommon.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabenex.gamescommon.R;
import com.drabenex.tools.widget.CustomFontTextView;

public class TileImageView extends RelativeLayout {

	private CustomFontTextView bigLetter;
	private CustomFontTextView smallValue;

	public TileImageView(Context context) {
		super(context);
		init();
	}

	public TileImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TileImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.tile_avatar_layout, this);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		this.setBackgroundResource(R.drawable.chat_tile);

		bigLetter = (CustomFontTextView) this
				.findViewById(R.id.tile_image_big_letter);
		smallValue = (CustomFontTextView) this
				.findViewById(R.id.tile_image_number_value);
		setFocusableInTouchMode(false);
	}

	public void setBigLetter(String text) {
		this.bigLetter.setText(text);
	}

	/**
	 * Without a downloaded-image view in the layout the bitmap is dropped, but the letter and
	 * value are still hidden. With one, the tile background is replaced by a transparent color.
	 */
	public void setImageIcon(Bitmap image) {
		ImageView downloadedImage = (ImageView) this
				.findViewById(R.id.tile_image_downloaded);

		if (downloadedImage != null) {
			downloadedImage.setImageBitmap(image);
			setBackgroundColor(Color.TRANSPARENT);
		}
		
		bigLetter.setVisibility(View.GONE);
		smallValue.setVisibility(View.GONE);
	}
}
