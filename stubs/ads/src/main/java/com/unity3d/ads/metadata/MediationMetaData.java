// Stand-in for the Unity Ads SDK (not served by the registry): plays a blank full-screen "video" that counts as completed when closed.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MediationMetaData {

    private String name;
    private String version;

    public MediationMetaData(Context context) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void commit() {
    }
}
