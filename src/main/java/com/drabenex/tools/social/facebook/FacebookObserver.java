/*
 * Holds a static list of link/unlink observers; each notify method calls every listed observer in
 * order on the calling thread.
 */
package com.drabenex.tools.social.facebook;

import java.util.ArrayList;
import java.util.List;

public class FacebookObserver {

    public interface IFacebookObserver {

        void onFacebookLinked();
        void onFacebookUnlinked();

    }

    private static List<IFacebookObserver> sObservers = new ArrayList<>();

    public static void notifyFacebookLink() {
        for (IFacebookObserver facebookObserver : sObservers) {
            facebookObserver.onFacebookLinked();
        }
    }

    public static void notifyFacebookUnlink() {
        for (IFacebookObserver facebookObserver : sObservers) {
            facebookObserver.onFacebookUnlinked();
        }
    }

}
