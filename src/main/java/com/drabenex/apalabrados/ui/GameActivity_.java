/*
 * Subclass of GameActivity that injects its managers and four launch extras before the base
 * onCreate runs. onCreate installs this activity's notifier and runs init_, which does the
 * singleton lookups and then injectExtras_. It then runs the base onCreate and restores the
 * previous notifier. Every setContentView overload fires that notifier after the content is set.
 * The extra keys are public constants shared by injectExtras_ and IntentBuilder_, so values
 * written by the builder are read back under the same names. setIntent re-reads the extras, which
 * keeps the fields in step with a replacement intent.
 */
package com.drabenex.apalabrados.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.chat.ChatManager_;
import com.drabenex.gamescommon.shop.ShopManager_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the injected fields and the extras gameId, gameDTO, showReject and showRematch of
 * GameActivity. Launch it through intent().
 */
public final class GameActivity_
    extends GameActivity
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Public, so code outside this class can use the same keys.
     */
    public final static String GAME_ID_EXTRA = "gameId";
    public final static String GAME_DTO_EXTRA = "gameDTO";
    public final static String SHOW_REJECT_EXTRA = "showReject";
    public final static String SHOW_REMATCH_EXTRA = "showRematch";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterExplicitlyExtendsObject"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        mShopManager = ShopManager_.getInstance_(this);
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(this);
        mAnalyticsManager = ApalabradosAnalyticsManager_.getInstance_(this);
        mFacebookManager = FacebookManager_.getInstance_(this);
        mChatManager = ChatManager_.getInstance_(this);
        // Runs last in init_ but still before super.onCreate, so the base onCreate already sees
        // gameId, gameDTO and both flags.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GameActivity_.IntentBuilder_ intent(Context context) {
        return new GameActivity_.IntentBuilder_(context);
    }

    /**
     * An extra that is missing keeps the field's current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(GAME_ID_EXTRA)) {
                // getLong is reached only when the key exists, so a missing gameId never turns
                // into 0 here. Example: intent(ctx).gameId(42).showRematch(true) yields gameId 42
                // and showRematch true, while gameDTO and showReject stay as they were.
                gameId = extras_.getLong(GAME_ID_EXTRA);
            }
            if (extras_.containsKey(GAME_DTO_EXTRA)) {
                // Unchecked cast from Serializable; an extra of another type stored under this key
                // throws a ClassCastException.
                gameDTO = ((GameDTO) extras_.getSerializable(GAME_DTO_EXTRA));
            }
            if (extras_.containsKey(SHOW_REJECT_EXTRA)) {
                showReject = extras_.getBoolean(SHOW_REJECT_EXTRA);
            }
            if (extras_.containsKey(SHOW_REMATCH_EXTRA)) {
                showRematch = extras_.getBoolean(SHOW_REMATCH_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects after the new intent is stored. Calling it before super.setIntent would read
        // the old intent's extras.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GameActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GameActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in the order support fragment, platform fragment, context.
            // Only the support-fragment call omits lastOptions. A non-Activity context uses plain
            // startActivity, which returns no result for requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public GameActivity_.IntentBuilder_ gameId(long gameId) {
            // Each setter writes through extra() and returns the builder for chaining. The key
            // matches the one injectExtras_ reads.
            return super.extra(GAME_ID_EXTRA, gameId);
        }

        public GameActivity_.IntentBuilder_ gameDTO(GameDTO gameDTO) {
            return super.extra(GAME_DTO_EXTRA, gameDTO);
        }

        public GameActivity_.IntentBuilder_ showReject(boolean showReject) {
            return super.extra(SHOW_REJECT_EXTRA, showReject);
        }

        public GameActivity_.IntentBuilder_ showRematch(boolean showRematch) {
            return super.extra(SHOW_REMATCH_EXTRA, showRematch);
        }

    }

}
