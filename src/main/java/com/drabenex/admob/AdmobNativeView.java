/*
 * A native-ad manager view whose only behaviour here is passing the tracking listener on to its
 * NativeListAdapter.
 */
package com.drabenex.admob;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.admob.nativeads.NativeListAdapter;
import com.drabenex.adsinterface.IAdsNativeManager;
import com.drabenex.adsinterface.tracking.AdEventListener;

public class AdmobNativeView extends View implements IAdsNativeManager  {
    private NativeListAdapter mAdapter;

    public AdmobNativeView(Context context) {
        super(context);
    }

    public AdmobNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEventListener(AdEventListener listener) {
        // With no adapter present, the listener is dropped rather than stored for later.
        if (mAdapter != null) {
            mAdapter.setAdEventListener(listener);
        }
    }

}
