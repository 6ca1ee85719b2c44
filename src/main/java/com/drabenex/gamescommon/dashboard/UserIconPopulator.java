package com.drabenex.gamescommon.dashboard;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drabenex.gamescommon.IUserPopulable;
import com.drabenex.gamescommon.user.UserUtils;

/**
 * This class has been deprecated.
 *
 * Shows a player's picture in a ViewSwitcher whose first child is the picture's ImageView and whose
 * second child is the default avatar (an IDefaultIcon), the way AvatarView does it.
 */
@Deprecated
public class UserIconPopulator {

	/**
	 * Callbacks for loading a user's icon, a waiting user's icon, or a random one.
	 */
	public interface IDefaultIcon {
		public void loadUser( String aUserId );
		public void loadWaitingUser( String aUserId );
		public void loadRandomUser();
	}

	public void displayIconImage(ViewSwitcher switcher, IUserPopulable user) {
		if (user == null) {
			return;
		}
		if (user.getId() != null && user.getId() == 0) {
			switcher.setDisplayedChild(1);
			((IDefaultIcon) switcher.getChildAt(1)).loadRandomUser();
		} else if (TextUtils.isEmpty(user.getPhotoUrl()) && (!user.isFbShowPicture() || TextUtils.isEmpty(user.getFacebookId()))) {
			showDefaultImage(switcher, user.getName());
		} else {
			load(switcher, user, user.getName());
		}
	}

	public void displayIconImage(ViewSwitcher switcher, String facebookId, String name) {
		load(switcher, UserUtils.getFacebookImageUrl(facebookId, 120), name);
	}

	public void showDefaultImage(ViewSwitcher switcher, String name) {
		switcher.setDisplayedChild(1);
		((IDefaultIcon) switcher.getChildAt(1)).loadUser(name);
	}

	/**
	 * The waiting avatar shows until the picture arrives; a picture that fails leaves the default.
	 */
	private void load(final ViewSwitcher switcher, Object model, final String name) {
		switcher.setDisplayedChild(1);
		((IDefaultIcon) switcher.getChildAt(1)).loadWaitingUser(name);
		Glide.with(switcher.getContext().getApplicationContext()).asBitmap().load(model).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
				switcher.setDisplayedChild(0);
				((ImageView) switcher.getChildAt(0)).setImageBitmap(resource);
			}

			@Override
			public void onLoadFailed(@Nullable Drawable errorDrawable) {
				showDefaultImage(switcher, name);
			}
		});
	}

}
