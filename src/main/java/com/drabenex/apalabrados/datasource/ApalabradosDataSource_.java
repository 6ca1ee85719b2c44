/*
 * Holds one process-wide ApalabradosDataSource and fills its collaborators before first use.
 * getInstance_ builds it lazily from the application context, so the singleton is never tied to an
 * activity context. init_ sets each dependency from its shared instance and only then calls
 * afterInject, which needs mApiClient and mURLManager in place.
 */
package com.drabenex.apalabrados.datasource;

import android.content.Context;

import com.drabenex.apalabrados.datasource.client.ApalabradosClient_;
import com.drabenex.gamescommon.config.CommonAppData_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.api.datasource.RequestLogger_;
import com.drabenex.tools.api.datasource.URLManager_;
import com.drabenex.tools.errormapper.ErrorMapper_;
import com.drabenex.tools.utils.AppUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApalabradosDataSource_
    extends ApalabradosDataSource
{

    private Context context_;
    private static ApalabradosDataSource_ instance_;

    private ApalabradosDataSource_(Context context) {
        context_ = context;
    }

    public static ApalabradosDataSource_ getInstance_(Context context) {
        if (instance_ == null) {
            // The caller's notifier is set aside during construction and put back afterwards, so
            // it is unchanged once the instance exists.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ApalabradosDataSource_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mAppUtils = AppUtils_.getInstance_(context_);
        mRequestLogger = RequestLogger_.getInstance_(context_);
        mLoginDataSource = LoginDataSource_.getInstance_(context_);
        mCredentialsManager = CredentialsManager_.getInstance_(context_);
        mURLManager = URLManager_.getInstance_(context_);
        mErrorMapper = ErrorMapper_.getInstance_(context_);
        mCommonAppData = CommonAppData_.getInstance_(context_);
        mDtoPersistanceManager = DtoPersistanceManager_.getInstance_(context_);
        mCommonDataSource = CommonDataSource_.getInstance_(context_);
        mContext = context_;
        // The client is a new object for this data source, unlike the shared helpers above.
        // afterInject must come last because it configures this client.
        mApiClient = new ApalabradosClient_(context_);
        afterInject();
    }

}
