/*
 * Builds a fresh SocialHandler on every call, wired to the FacebookManager_ instance that
 * getInstance_ returns for the context.
 */
package com.drabenex.tools.social.handler;

import android.content.Context;

import com.drabenex.tools.social.facebook.FacebookManager_;

/**
 * Builds the SocialHandler of a screen.
 */
public class SocialHandlerProvider {

    public static SocialHandler getInstance(Context context) {
        return new SocialHandler(FacebookManager_.getInstance_(context));
    }
}
