package com.drabenex.gamescommon.webview;

import android.content.Context;

/**
 * Holder that hands out SupportUriFactory; a new instance for each caller.
 */
public final class SupportUriFactory_
    extends SupportUriFactory
{

    private Context context_;

    private SupportUriFactory_(Context context) {
        context_ = context;
    }

    public static SupportUriFactory_ getInstance_(Context context) {
        return new SupportUriFactory_(context);
    }

}
