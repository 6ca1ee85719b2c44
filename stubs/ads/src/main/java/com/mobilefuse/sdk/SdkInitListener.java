// Stand-in for the MobileFuse ad network SDK (ad service): told how the SDK's start went.
package com.mobilefuse.sdk;

public interface SdkInitListener {
    void onInitSuccess();

    void onInitError();
}
