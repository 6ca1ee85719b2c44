/*
 * Builds a CommonUtils whose inherited fields are filled from the given context, making a new
 * object on every getInstance_ call instead of caching one. The helpers come from each helper's
 * own getInstance_.
 */
package com.drabenex.gamescommon;

import android.content.Context;

import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.tools.api.datasource.RequestLogger_;
import com.drabenex.tools.utils.AppUtils_;

public final class CommonUtils_
    extends CommonUtils
{

    private Context context_;

    private CommonUtils_(Context context) {
        context_ = context;
        init_();
    }

    public static CommonUtils_ getInstance_(Context context) {
        return new CommonUtils_(context);
    }

    /**
     * Runs inside the constructor, so the inherited fields are set before getInstance_ returns.
     */
    private void init_() {
        mCredentialsManager = CredentialsManager_.getInstance_(context_);
        mRequestLogger = RequestLogger_.getInstance_(context_);
        mAppUtils = AppUtils_.getInstance_(context_);
        mContext = context_;
    }

}
