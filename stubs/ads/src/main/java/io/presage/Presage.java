// Stand-in for the Ogury (Presage) SDK (not served by the registry): serves a blank full-screen ad; no ad server is reached.
package io.presage;

import android.content.Context;

public final class Presage {

    private static final Presage INSTANCE = new Presage();

    private String apiKey;

    private Presage() {
    }

    public static Presage getInstance() {
        return INSTANCE;
    }

    public void start(String apiKey, Context context) {
        this.apiKey = apiKey;
    }
}
