/*
 * Lite version of the shared internal-storage content provider; it only supplies the authority
 * this build registers under.
 */
package com.drabenex.apalabrados.lite.provider;

import com.drabenex.gamescommon.profile.image.InternalStorageContentProvider;

public class LiteInternalStorageContentProvider extends InternalStorageContentProvider {

    @Override
    protected String getAuthority() {
        return "com.drabenex.apalabrados.lite.provider";
    }

}
