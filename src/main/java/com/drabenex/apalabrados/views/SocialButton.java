/*
 * Compound button that inflates a shared layout holding a text, a logo and a plain Button, and
 * exposes chained setters for each part. The three nested subclasses differ only in the text,
 * background, padding and logo they set in their constructors, and setOnClickListener attaches the
 * listener to the inner Button instead of this layout.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.R;

public class SocialButton extends RelativeLayout {
	
	
	protected int dpToPixel(int dp) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel; for example 14 dp at density 1.5
		// gives 21.5, cast to 21.
		return (int) (dp * scale + 0.5f);
	}
	
	public SocialButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		View.inflate(context, R.layout.social_button, this);

	}
	
	protected SocialButton setText(int resid) {
		((TextView) findViewById(R.id.social_btn_txt)).setText(resid);
		return this;
	}

	protected SocialButton setLogo(int resid) {
		((ImageView) findViewById(R.id.social_btn_img)).setImageResource(resid);
		return this;
	}
	
	/**
	 * The padding is given in dp and converted; the other three sides are set to zero.
	 */
	protected SocialButton setImagePaddingLeft(int padding) {
		((ImageView) findViewById(R.id.social_btn_img)).setPadding(dpToPixel(padding), 0, 0, 0);
		return this;
	}
	
	/**
	 * padding_px is already in pixels and is applied on all four sides.
	 */
	protected SocialButton setBackground(int resid, int padding_px) {
		Button btn = ((Button)findViewById(R.id.social_btn));
		if (btn != null)
			btn.setBackgroundResource(resid);
		btn.setPadding(padding_px, padding_px, padding_px, padding_px);
		return this;
	}
	
	@Override
	public void setOnClickListener(android.view.View.OnClickListener l) {
		findViewById(R.id.social_btn).setOnClickListener(l);
	}
	
	public static class FacebookLogin extends SocialButton {
		public FacebookLogin(Context context, AttributeSet attrs) {
			super(context, attrs);
			setText(R.string.login_with);
			
			// The login button takes its padding from a dimension resource, while the share
			// buttons use 14 dp.
			setBackground(R.drawable.fb_button_bg, getResources().getDimensionPixelSize(R.dimen.social_button_padding));
			
			setLogo(R.drawable.fb_logo);

		}
	}
	
	public static class FacebookShare extends SocialButton {
		public FacebookShare(Context context, AttributeSet attrs) {
			super(context, attrs);
			setText(R.string.share_on);
			
			setBackground(R.drawable.fb_button_bg, dpToPixel(14));
			setLogo(R.drawable.fb_logo).setImagePaddingLeft(4);
		}
	}
	
	public static class TwitterShare extends SocialButton {
		public TwitterShare(Context context, AttributeSet attrs) {
			super(context, attrs);
			setText(R.string.share_on);
			
			setBackground(R.drawable.tw_button_bg, dpToPixel(14));
			setLogo(R.drawable.tw_logo).setImagePaddingLeft(12);
		}
	}
}
