/*
 * Header of a profile screen: a ViewPager holding an avatar page and, for other users, an info
 * page, over a cover background. init() must run before the pages are used; the generated subclass
 * calls it and also injects the three managers. displayInfoUser stores the user, fills the pages,
 * builds the pager and then resolves the cover and avatar. A cover chosen from the default list by
 * name hash is shown first. If Facebook is linked, a Facebook cover then replaces it, loaded
 * through mCoverListener and Glide. The avatar opens a BigPictureDialog only when the user has a
 * picture.
 */
package com.drabenex.gamescommon.profile.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.drabenex.gamescommon.IUserPopulable;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.social.FacebookActions;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.social.facebook.graph.FacebookCover;
import com.drabenex.tools.widget.pageindicator.CirclePageIndicator;
import com.drabenex.utils.Logger;

import java.util.List;

public class ProfileUserPagerHeader extends FrameLayout {

    protected ViewPager pager;
    protected ImageView profileBackground;
    protected FacebookActions mFacebookActions;
    protected FacebookManager mFacebookManager;
    protected CredentialsManager mCredentialsManager;
    protected CirclePageIndicator pageIndicator;
    protected View overlay;
    /**
     * Created in init(). Until then it is null, and only setProfilePagerListener checks for that.
     */
    private UserInfoPageProfile mInfoPageProfile;
    private UserAvatarPageProfile mAvatarPageProfile;

    /**
     * Drawable resource ids for fallback covers. Null or empty disables fallbacks, so
     * getRandomCover returns 0.
     */
    private List<Integer> defaultCoverImages;

    private IUserPopulable userDTO;
    /**
     * Set once any cover has been shown, so a later displayCoverAndIconImage does not reset the
     * background to the default before the Facebook result arrives.
     */
    private boolean isLoadCover = false;
    private Context context;

    /**
     * Shared by the own-cover and other-user-cover requests, and it writes to the same
     * profileBackground either way.
     */
    private FacebookManager.FacebookRequestCallback<FacebookCover> mCoverListener = new FacebookManager.FacebookRequestCallback<FacebookCover>() {
        public void onCompleted(FacebookCover coverResult) {
            isLoadCover = true;
            // The name-based default cover serves as both placeholder and error image for the
            // Facebook load.
            int cover = getRandomCover();
            fadeBannerBackground(false);
            // This checks the logged-in account's Facebook id, not the displayed user's, before
            // loading the fetched cover source.
            if (!TextUtils.isEmpty(mCredentialsManager.getFacebookId())) {
                Glide.with(getContext()).load(coverResult.getSource()).apply(RequestOptions.placeholderOf(cover).error(cover)).listener(new RequestListener<Drawable>() {
                    @Override public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        fadeBannerBackground(false);
                        return false;
                    }

                    @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The overlay is shown only once a real cover has loaded; on failure it
                        // stays hidden over the default image.
                        fadeBannerBackground(true);
                        return false;
                    }
                }).into(profileBackground);
            } else {
                displayRandomCover();
            }
        }

        public void onError(String errorMessage) {
            displayRandomCover();
        }
    };

    public ProfileUserPagerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for building the pages in init().
        this.context = context;
        initViews();
    }

    public ProfileUserPagerHeader(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.profile_user_pager_header, this);
        pager = (ViewPager) findViewById(R.id.profile_user_pager);
        profileBackground = (ImageView) findViewById(R.id.profile_background);
        pageIndicator = findViewById(R.id.profile_page_indicator);
        overlay = findViewById(R.id.overlay);
    }

    protected void init() {
        Logger.i("Profile", "init");
        mAvatarPageProfile = UserAvatarPageProfile_.build(context);
        mInfoPageProfile = UserInfoPageProfile_.build(context);
    }

    private void displayCoverAndIconImage(final Fragment fragment) {
        // The default cover is shown immediately only the first time, so something is visible
        // while the Facebook request is pending.
        if (!isLoadCover) {
            displayRandomCover();
        }
        // When linked, the own profile (matching ids) fetches the account's cover, another user
        // with a Facebook id fetches that user's cover, and anything else falls back to the
        // default. Every link failure or cancel also falls back.
        mFacebookActions.executeActionIfLinked(fragment.getActivity(), new FacebookActions.FacebookActionCallback() {
            @Override
            public void onLinkSuccess() {
                if (userDTO.getId().equals(mCredentialsManager.getUserId())) {
                    mFacebookManager.getCover(mCoverListener);
                } else if (!TextUtils.isEmpty(userDTO.getFacebookId())) {
                    mFacebookManager.getUserCover(userDTO.getFacebookId(), mCoverListener);
                } else {
                    displayRandomCover();
                }
            }

            @Override
            public void onLinkError() {
                displayRandomCover();
            }

            @Override
            public void onLinkCancelled() {
                displayRandomCover();
            }
        });
        // The avatar click is set up straight away, without waiting for the cover callback.
        displayIconImage(fragment);
    }

    public void setLevel(int level) {
        mAvatarPageProfile.setLevel(level);
    }

    public void setIsFriend(boolean isFriend) {
        mAvatarPageProfile.setIsFriend(isFriend);
    }

    public int displayRandomCover() {
        isLoadCover = true;
        int cover = 0;
        // With no defaults, the current background is left untouched and 0 is returned.
        if (defaultCoverImages != null && !defaultCoverImages.isEmpty()) {
            fadeBannerBackground(false);
            cover = getRandomCover();
            if (cover != 0) {
                profileBackground.setImageResource(cover);
            }
        }
        return cover;
    }

    public int getRandomCover() {
        int cover = 0;
        if (defaultCoverImages != null && !defaultCoverImages.isEmpty()) {
            // The name's hash picks a fixed index, so the same name always gets the same cover.
            // For example, a hash of -7 with 3 covers gives 7 % 3 = 1.
            int position = Math.abs(userDTO.getName().hashCode()) % defaultCoverImages.size();
            cover = defaultCoverImages.get(position);
        }
        return cover;
    }

    /**
     * true shows the overlay; false removes it from layout with GONE.
     */
    public void fadeBannerBackground(boolean fade) {
        if (fade) {
            overlay.setVisibility(VISIBLE);
        } else {
            overlay.setVisibility(GONE);
        }
    }

    public void displayInfoUser(UserDTO user, final Fragment fragment) {
        userDTO = user;
        // For the own profile, the stored photo URL overrides the one in the DTO. The info page is
        // not loaded because the adapter then has only one page.
        if (user.getId().longValue() == mCredentialsManager.getUserId()) {
            user.setPhotoUrl(mCredentialsManager.getPhotoUrl());
            mAvatarPageProfile.loadUserData(user);
            mAvatarPageProfile.displayMyInfo();
        } else {
            mAvatarPageProfile.loadUserData(user);
            mAvatarPageProfile.displayUserInfo();
            mInfoPageProfile.loadData(user);
        }
        // The pager is built after the pages hold data, and getCount reads the userDTO set above.
        displayProfile();
        displayCoverAndIconImage(fragment);
    }

    public void updateUserInfo(final Fragment fragment, final String photoUrl, final String facebookId,
            final boolean showFbPicture) {
        // Name and id are captured before userDTO is replaced, so the new anonymous user keeps
        // them alongside the new photo and Facebook values.
        final String name = userDTO.getName();
        final Long id = userDTO.getId();

        userDTO = new IUserPopulable() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isFbShowPicture() {
                return showFbPicture;
            }

            @Override
            public String getPhotoUrl() {
                return photoUrl;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public Long getId() {
                return id;
            }

            @Override
            public String getFacebookId() {
                return facebookId;
            }
        };
        // Only the avatar page is reloaded; the pager and the info page keep their earlier
        // content.
        mAvatarPageProfile.loadUserData(userDTO);
        displayCoverAndIconImage(fragment);
    }

    private void displayProfile() {
        PagerAdapter pagerAdapter = new CustomPageAdapter(getContext());
        pager.setAdapter(pagerAdapter);
        // The own profile has a single page, so its indicator is hidden.
        if (pagerAdapter.getCount() > 1) {
            pageIndicator.setViewPager(pager);
        } else {
            pageIndicator.setVisibility(GONE);
        }
    }

    private void displayIconImage(final Fragment fragment) {
        // This is the same no-picture test that makes BigPictureDialog dismiss itself; with no
        // picture, clicks on the icon are cleared.
        if (TextUtils.isEmpty(userDTO.getPhotoUrl())
                && (!userDTO.isFbShowPicture() || TextUtils.isEmpty(userDTO.getFacebookId()))) {
            mAvatarPageProfile.setOnClickUserIcon(null);
        } else {
            // One dialog instance is reused across clicks. Pending child transactions are flushed
            // so an earlier show or dismiss has taken effect before isShow is trusted.
            final BigPictureDialog bigPictureDialog = BigPictureDialog.newFragment(userDTO);
            mAvatarPageProfile.setOnClickUserIcon(new OnClickListener() {
                public void onClick(View v) {
                    if (bigPictureDialog != null && !bigPictureDialog.isShow()) {
                        fragment.getChildFragmentManager().executePendingTransactions();
                        bigPictureDialog.show(fragment.getChildFragmentManager(), "big_picture_dialog");
                    }
                }
            });
        }
    }

    public void blockUser() {
        // A zero-duration animation with fillAfter leaves the icon at a fixed 60% opacity;
        // unBlockUser reverses it to full opacity.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.6f);
        anim.setDuration(0);
        anim.setFillAfter(true);
        mAvatarPageProfile.getUserIcon().startAnimation(anim);
        mAvatarPageProfile.blockIcon.setVisibility(VISIBLE);
    }

    public void unBlockUser() {
        AlphaAnimation anim = new AlphaAnimation(0.6f, 1.0f);
        anim.setDuration(0);
        anim.setFillAfter(true);
        mAvatarPageProfile.getUserIcon().startAnimation(anim);
        mAvatarPageProfile.blockIcon.setVisibility(GONE);
    }

    public void setNumberFriends(int number) {
        mAvatarPageProfile.setFriendsCount(number);
    }

    public void setLastRound(String color, boolean won) {
        mAvatarPageProfile.setLastRound(color, won);
    }

    public void setDefaultCoverImages(List<Integer> defaultCoverImages) {
        this.defaultCoverImages = defaultCoverImages;
    }

    public void setProfilePagerListener(ProfileUserPagerListener listener) {
        // Before init() the listener is silently dropped.
        if (mAvatarPageProfile != null) {
            mAvatarPageProfile.setPagerListener(listener);
        }
    }

    public interface ProfileUserPagerListener {
        void goSettings();

        void follow();
    }

    public class CustomPageAdapter extends PagerAdapter {

        public CustomPageAdapter(Context context) {
        }

        @Override
        public int getCount() {
            // Evaluated against the current userDTO: 1 page for the logged-in user, 2 otherwise.
            return (userDTO.getId().longValue() == mCredentialsManager.getUserId()) ? 1 : 2;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            View view;
            switch (position) {
                case 0:
                    // Position 0 is the avatar page; any other position is the info page.
                    view = mAvatarPageProfile;
                    break;
                default:
                    view = mInfoPageProfile;
                    break;
            }

            ((ViewPager) collection).addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(View collection, int position, Object o) {
            ((ViewPager) collection).removeView((View) o);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is itself the view, so identity comparison is enough.
            return view == o;
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }
    }
}
