/*
 * One page of the banner slide show. It inflates the banner layout to fill its parent and exposes
 * the image, title, description and close views to subclasses. It forwards click and close to the
 * Callbacks, passing itself, so the owner can read the banner back through getBanner.
 */
package com.drabenex.gamescommon.dashboard.impl.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.dto.BannerItemDTO;

/**
 * Represents an item in the {@link BannerSlideShow}
 *
 */
public class BannerItemView extends RelativeLayout {

	public interface Callbacks {
		public void onClick(BannerItemView aBannerItem);

		public void onClose(BannerItemView aBannerItem);

	}

	private BannerItemDTO mBannerItem;

	protected ImageView mBannerImage;

	protected TextView mBannerTitle;

	protected TextView mBannerDescription;

	protected View mBannerCloseButton;

	private Callbacks mCallbacks;

	public BannerItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.dashboard_banner_view, this);

		// Fills the parent, so the banner covers whatever container holds it.
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBannerImage = (ImageView) findViewById(R.id.banner_image);
		mBannerTitle = (TextView) findViewById(R.id.banner_title);
		mBannerDescription = (TextView) findViewById(R.id.banner_description);
		mBannerCloseButton = findViewById(R.id.banner_close_button);
	}

	public void setCallbacks(Callbacks aCallbacks) {
		mCallbacks = aCallbacks;
	}

	public BannerItemDTO getBanner() {
		return mBannerItem;
	}

	public void onClick() {
		// Without callbacks set, clicks and closes are dropped.
		if (mCallbacks != null)
			mCallbacks.onClick(this);
	}

	public void onClose() {
		if (mCallbacks != null)
			mCallbacks.onClose(this);
	}

}
