// Stand-in for the Unity Ads SDK (not served by the registry): plays a blank full-screen "video" that counts as completed when closed.
package com.unity3d.ads.metadata;

import android.content.Context;

public class PlayerMetaData {

    private String serverId;

    public PlayerMetaData(Context context) {
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void commit() {
    }
}
