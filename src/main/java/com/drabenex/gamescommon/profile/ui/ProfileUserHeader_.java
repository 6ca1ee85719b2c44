/*
 * Builds the user header of a profile screen by inflating the profile_user_header layout into this
 * RelativeLayout subclass and binding its children to fields of the parent class. The constructors
 * call init_, which registers this object on its own notifier and sets three helper objects. Then
 * onFinishInflate inflates the layout once and fires that notifier, which calls onViewChanged to
 * bind the fields and run the parent's init(). Code that creates the view with new must use a
 * build method so that onFinishInflate runs.
 */
package com.drabenex.gamescommon.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.profile.image.ChangeImageDialog_;
import com.drabenex.tools.geolocation.Geolocator_;
import com.drabenex.tools.widget.CustomFontTextView;
import com.drabenex.tools.widget.UsernameCustomFontTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileUserHeader_
        extends ProfileUserHeader
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate call, so a second call neither adds the layout's children
     * again nor rebinds the fields.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Only this view registers here, so notifyViewChanged reaches just this object's
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileUserHeader_(Context context) {
        super(context);
        init_();
    }

    public ProfileUserHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProfileUserHeader_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Android calls onFinishInflate only for views inflated from XML, so these factories call it
     * to give a view with its layout and fields ready.
     */
    public static ProfileUserHeader build(Context context) {
        ProfileUserHeader_ instance = new ProfileUserHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The lookups in onViewChanged find the children only after this inflation.
            inflate(getContext(), R.layout.profile_user_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the shared one and keeps the old one to put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These three are set during construction, before inflation, so init() can use them when
        // onViewChanged calls it.
        mCredentialsManager = CredentialsManager_.getInstance_(getContext());
        mChangeImageDialog = ChangeImageDialog_.getInstance_(getContext());
        mGeolocator = Geolocator_.getInstance_(getContext());
        // Putting the old notifier back stops views built afterwards from registering with this
        // one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ProfileUserHeader build(Context context, AttributeSet attrs) {
        ProfileUserHeader_ instance = new ProfileUserHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileUserHeader build(Context context, AttributeSet attrs, int defStyle) {
        ProfileUserHeader_ instance = new ProfileUserHeader_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is looked up in this view's tree; an id missing from the layout gives null, and
        // a view of another type makes the cast throw ClassCastException.
        imageHolder = ((RelativeLayout) hasViews.findViewById(R.id.imageHolder));
        userIcon = ((ViewSwitcher) hasViews.findViewById(R.id.userIcon));
        location = ((TextView) hasViews.findViewById(R.id.location));
        countryFlagPlus = ((ImageView) hasViews.findViewById(R.id.countryFlagPlus));
        flag2 = ((ImageView) hasViews.findViewById(R.id.flag2));
        moreFlags = ((CustomFontTextView) hasViews.findViewById(R.id.moreFlags));
        // countryNotDef and userCountry are stored as plain views with no cast.
        countryNotDef = hasViews.findViewById(R.id.countryNotDef);
        lastplay = ((CustomFontTextView) hasViews.findViewById(R.id.lastplay));
        lastplayPrefix = ((CustomFontTextView) hasViews.findViewById(R.id.lastplayPrefix));
        username = ((UsernameCustomFontTextView) hasViews.findViewById(R.id.username));
        flag1 = ((ImageView) hasViews.findViewById(R.id.flag1));
        flag1Text = ((TextView) hasViews.findViewById(R.id.flag1Text));
        userCountry = hasViews.findViewById(R.id.userCountry);
        flag3Text = ((TextView) hasViews.findViewById(R.id.flag3Text));
        flag2Text = ((TextView) hasViews.findViewById(R.id.flag2Text));
        usernameSmall = ((UsernameCustomFontTextView) hasViews.findViewById(R.id.usernameSmall));
        age = ((TextView) hasViews.findViewById(R.id.age));
        changeImageView = ((TextView) hasViews.findViewById(R.id.changeImageView));
        blockIcon = ((ImageView) hasViews.findViewById(R.id.blockIcon));
        countryFlagImage = ((ImageView) hasViews.findViewById(R.id.countryFlagImage));
        flag3 = ((ImageView) hasViews.findViewById(R.id.flag3));
        // Comes after all bindings, so init() can use every field.
        init();
    }

}
