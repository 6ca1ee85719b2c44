package com.drabenex.tools.navigation;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment that talks to its host through callbacks of type T. While attached, mCallbacks is the
 * activity (or else the parent fragment) when it implements the callbacks' interfaces; otherwise,
 * and after detaching, it is getDummyCallbacks().
 */
public abstract class NavigationFragment<T> extends Fragment {

    protected T mCallbacks;

    private Context mApplicationContext;

    /**
     * Callbacks that do nothing, used while no host takes them.
     */
    public abstract T getDummyCallbacks();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mApplicationContext = activity.getApplicationContext();
        T dummy = getDummyCallbacks();
        if (implementsCallbacks(activity, dummy)) {
            mCallbacks = castCallbacks(activity);
        } else if (implementsCallbacks(getParentFragment(), dummy)) {
            mCallbacks = castCallbacks(getParentFragment());
        } else {
            mCallbacks = dummy;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = getDummyCallbacks();
    }

    /**
     * The application context; it stays available after the fragment is detached.
     */
    public Context getApplicationContext() {
        if (getActivity() != null) {
            return getActivity().getApplicationContext();
        }
        return mApplicationContext;
    }

    @SuppressWarnings("unchecked")
    private T castCallbacks(Object host) {
        return (T) host;
    }

    /**
     * True when the host implements every interface that the dummy callbacks implement.
     */
    private static boolean implementsCallbacks(Object host, Object dummy) {
        if (host == null) {
            return false;
        }
        if (dummy == null) {
            return true;
        }
        Class<?> type = dummy.getClass();
        boolean any = false;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                any = true;
                if (!i.isInstance(host)) {
                    return false;
                }
            }
        }
        return any || type.isInstance(host);
    }
}
