/*
 * Subclass of BaseAchievementsActivity that sets the achievements and credentials managers before
 * the parent's onCreate, plus an intent builder that starts it. startForResult uses the first
 * starter it finds: a support fragment, then a platform fragment, then an Activity context, and
 * otherwise a plain start.
 */
package com.drabenex.gamescommon.achievements.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.drabenex.gamescommon.login.datasource.CredentialsManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class BaseAchievementsActivity_
    extends BaseAchievementsActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The managers must be set before super.onCreate, which may already use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        mAchievementsManager = AchievementsManager_.getInstance_(this);
        mCredentialsManager = CredentialsManager_.getInstance_(this);
    }

    public static BaseAchievementsActivity_.IntentBuilder_ intent(Context context) {
        return new BaseAchievementsActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaseAchievementsActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            // Targets the generated subclass, so the started activity gets its managers injected.
            super(context, BaseAchievementsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode goes unused on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
