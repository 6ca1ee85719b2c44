// Stand-in for the MobFox SDK (an ad service, not served): a banner view that shows a blank ad once it is in a window and reports it to its listener; no ad server is reached.
package com.mobfox.sdk;

public enum Mode {
    LIVE
}
