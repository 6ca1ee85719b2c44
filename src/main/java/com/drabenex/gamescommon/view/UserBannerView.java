/*
 * Banner view for a player's profile: it shows a cover image, avatar, name, nationality and a
 * profile button, and passes avatar or profile taps to a listener. The user data sits in userInfo,
 * set directly or replaced by displayUserInfo from the signed-in credentials, and the display
 * methods check it first. A default cover picked by the name's hash is shown at once, then, if
 * Facebook is linked, a Facebook cover is requested and loaded over it. The overlay shows only
 * once that Facebook image is in place. The three manager fields have no setter here and must be
 * assigned before the display methods run.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.drabenex.gamescommon.IUserPopulable;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.dashboard.tabs.menu.UserMenuBanneable;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.social.FacebookActions;
import com.drabenex.tools.nationality.Nationality;
import com.drabenex.tools.nationality.NationalityManager;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.social.facebook.graph.FacebookCover;
import com.drabenex.tools.widget.CustomFontTextView;

import java.util.List;

public class UserBannerView extends RelativeLayout implements UserMenuBanneable {

    protected AvatarView avatar;
    protected Button profileButton;
    protected TextView txtNationality;
    protected CustomFontTextView username;
    protected ImageView bannerBackground;
    protected View overlay;

    /**
     * When null, the display methods log a warning and change nothing, and getRandomCover returns
     * 0.
     */
    private IUserPopulable userInfo;
    private UserBannerViewListener mListener;
    /**
     * Resource ids of the default covers; null or empty means no default cover is ever shown.
     */
    private List<Integer> defaultCoverImages;

    protected CredentialsManager mCredentialsManager;

    protected FacebookActions mFacebookActions;

    protected FacebookManager mFacebookManager;

    /**
     * Callback for a Facebook cover request. On success it hides the overlay and, when the
     * signed-in credentials hold a Facebook id, loads the cover's source into the background with
     * the name-based default as placeholder and error image. Otherwise, and on any request error,
     * it shows the default cover instead.
     */
    private FacebookManager.FacebookRequestCallback<FacebookCover> mCoverListener =
            new FacebookManager.FacebookRequestCallback<FacebookCover>() {

                @Override
                public void onCompleted(FacebookCover facebookCover) {
                    // Picked before the load starts so the same image serves as both placeholder
                    // and error image.
                    final int randomCover = getRandomCover();
                    fadeBannerBackground(false);

                    // This checks the signed-in account's Facebook id, not the id held in
                    // userInfo.
                    if(!TextUtils.isEmpty(mCredentialsManager.getFacebookId())) {
                        Glide.with(getContext().getApplicationContext())
                                .load(facebookCover.getSource())
                                .apply(RequestOptions.placeholderOf(randomCover)
                                        .error(randomCover))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                                        fadeBannerBackground(false);
                                        // Returning false lets Glide continue its normal handling,
                                        // so the error image still gets set on the view.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                            DataSource dataSource, boolean isFirstResource) {
                                        // The overlay is shown only when a Facebook image is
                                        // actually in the view.
                                        fadeBannerBackground(true);
                                        return false;
                                    }
                                })
                                .into(bannerBackground);
                    }
                    else {
                        displayRandomCover();
                    }
                }

                @Override
                public void onError(String error) {
                     displayRandomCover();
                }
            };

    public UserBannerView(Context context) {
        super(context);
        initViews();
    }

    public UserBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root makes the layout's views children of the banner, so the
        // finds below locate them.
        inflate(getContext(), R.layout.menu_banner, this);
        avatar = (AvatarView) findViewById(R.id.userIcon);
        username = (CustomFontTextView) findViewById(R.id.username);
        txtNationality = (TextView) findViewById(R.id.nationality);
        bannerBackground = (ImageView) findViewById(R.id.avatar_background);
        overlay = findViewById(R.id.overlay);
        profileButton = (Button) findViewById(R.id.profile_button);
    }

    @Override
    public void displayUserInfo(FragmentActivity activity) {
        // Nothing happens for a signed-out user, so the previous userInfo and images stay as they
        // were.
        if(mCredentialsManager.isUserSignedIn()) {
            // A fresh UserDTO is handed to the credentials manager's updateUserDTO and then
            // replaces any userInfo given earlier through setUserInfo.
            UserDTO userDTO = new UserDTO();
            mCredentialsManager.updateUserDTO(userDTO);
            userInfo = userDTO;

            // Nationality is not shown here; callers set it separately through setNationality.
            displayCover(activity);
            displayAvatar();
            displayUsername();
            displayProfileButton();
        }
    }

    @Override
    public void setAvatarOnClickListener(OnClickListener listener) {
        avatar.setOnClickListener(listener);
    }

    /**
     * Must be set before the display methods; without it they only log a warning.
     */
    public void setUserInfo(IUserPopulable userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * displays the cover of the user,
     */
    public void displayCover(FragmentActivity activity) {
        if(userInfo != null) {

            // The default cover goes up first, so the banner has an image while the Facebook
            // request is pending or if it never succeeds.
            displayRandomCover();

            mFacebookActions.executeActionIfLinked(activity, new FacebookActions.FacebookActionCallback() {
                @Override
                public void onLinkSuccess() {
                    // For the signed-in user the cover is fetched for the current account; for
                    // another user it is fetched by their Facebook id. With no Facebook id neither
                    // request is made and the default cover stays.
                    if(userInfo.getId() != null && userInfo.getId().equals(mCredentialsManager.getUserId())) {
                        mFacebookManager.getCover(mCoverListener);
                    }
                    else if(!TextUtils.isEmpty(userInfo.getFacebookId())) {
                        mFacebookManager.getUserCover(userInfo.getFacebookId(), mCoverListener);
                    }
                }

                @Override
                public void onLinkError() {
                    // A failed or cancelled link leaves the default cover; calling this again
                    // reloads it.
                    displayRandomCover();
                }

                @Override
                public void onLinkCancelled() {
                    displayRandomCover();
                }
            });
        }
        else {
            Log.w("MenuBannerView","Attempted to display cover without userInfo.");
        }
    }

    /**
     * displays random cover from the default images
     * @return source resource used
     */
    public int displayRandomCover() {
        // Returns 0 and leaves the image untouched when the default list is null or empty; with a
        // list but no name, the overlay is hidden and still no image loads.
        int cover = 0;
        if(defaultCoverImages != null && !defaultCoverImages.isEmpty()) {
            fadeBannerBackground(false);
            cover = getRandomCover();

            if(cover != 0){
                Glide.with(getContext().getApplicationContext())
                        .load(cover)
                        .into(bannerBackground);
            }
        }
        return cover;
    }

    /**
     * @return random image resource from the default images based on the user name, or 0 if there is none
     */
    public int getRandomCover() {
        int cover = 0;
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getName()) &&
                defaultCoverImages != null && !defaultCoverImages.isEmpty()) {
            // The remainder keeps the hash's sign, so abs brings it into range; for example a hash
            // of -7 with 3 images gives -7 % 3 = -1, so index 1. The same name with the same list
            // always picks the same image.
            int i = Math.abs(userInfo.getName().hashCode() % defaultCoverImages.size());

            cover = defaultCoverImages.get(i);
        }
        return cover;
    }

    /**
     * displays the avatar of the user
     */
    public void displayAvatar() {
        if(userInfo != null) {
            avatar.displayIconImage(userInfo);
        }
        else {
            Log.w("MenuBannerView","Attempted to display avatar without userInfo");
        }
    }

    /**
     * displays the username of the user
     */
    public void displayUsername() {
        if(userInfo != null) {
            username.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(userInfo.getFacebookId())){
                username.setText(userInfo.getName());
            } else {
                username.setText(userInfo.getName());
            }
            // Hides the label when the name is null or empty, so no blank line is left.
            if (TextUtils.isEmpty(username.getText())) {
                username.setVisibility(GONE);
            }
        }
        else {
            Log.w("MenuBannerView","Attempted to display username without userInfo");
        }
    }

    /**
     * displays the nationality of the user
     */
    public void setNationality(Nationality nationality) {
        if(userInfo != null) {
            // A null nationality, or one with no display name, hides the label.
            if(nationality == null) {
                txtNationality.setVisibility(View.GONE);
            } else {
                String nationalityStr = NationalityManager.getName(getContext(), nationality);
                if(!TextUtils.isEmpty(nationalityStr)) {
                    txtNationality.setText(nationalityStr);
                    txtNationality.setVisibility(View.VISIBLE);
                } else {
                    txtNationality.setVisibility(View.GONE);
                }
            }
        }
        else {
            Log.w("MenuBannerView","Attempted to display nationality without userInfo");
        }
    }

    public void displayProfileButton() {
        profileButton.setVisibility(View.VISIBLE);
    }

    /**
     * should be invoked when player clicks on profile button
     */
    public void profileButtonClicked() {
        // Taps are dropped when no listener is set.
        if(mListener != null) {
            mListener.onViewProfile();
        }
    }

    public void onAvatarClicked(){
        if(mListener != null) {
            mListener.onViewProfile();
        }
    }

    @Override
    public void setListener(UserBannerViewListener listener){
        mListener = listener;
    }

    /**
     * Switches the overlay between VISIBLE and GONE with no animation; true shows it.
     */
    public void fadeBannerBackground(boolean isVisible){
        if (isVisible) {
            overlay.setVisibility(VISIBLE);
        } else {
            overlay.setVisibility(GONE);
        }
    }

    public ImageView getBannerBackground(){
        return bannerBackground;
    }

    /**
     * Sets default random cover images
     */
    @Override
    public void setDefaultCoverImages(List<Integer> defaultCoverImages) {
        // The list is kept as given, so later changes to it affect which cover getRandomCover
        // picks.
        this.defaultCoverImages = defaultCoverImages;
    }

    @Override
    public View getView() {
        return this;
    }

    public interface UserBannerViewListener {
        public void onViewProfile();
    }
}
