/*
 * Each call to getInstance_ creates a new VersionManager_ that keeps the given context. init_ is
 * empty, so the object behaves exactly as a VersionManager.
 */
package com.drabenex.gamescommon.version;

import android.content.Context;

public final class VersionManager_
    extends VersionManager
{

    private Context context_;

    private VersionManager_(Context context) {
        context_ = context;
        init_();
    }

    public static VersionManager_ getInstance_(Context context) {
        return new VersionManager_(context);
    }

    private void init_() {
    }

}
