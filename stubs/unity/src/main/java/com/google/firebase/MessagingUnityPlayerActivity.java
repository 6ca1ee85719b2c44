// Stand-in for the Firebase Unity SDK's messaging activity (shipped in the Unity package, not on a registry): a plain Unity player activity.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
