/*
 * Callback contract that the Unity activity invokes on creation and on each new intent.
 */
package com.drabenex.apalabrados2.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface FenixUnityActivityListener {


    public void onCreate(Bundle savedInstanceState, Context context, Intent intent);

    public void onNewIntent(Intent intent);
}
