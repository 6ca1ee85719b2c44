package com.drabenex.tools;

/**
 * An application that knows the kind of device it was built for, e.g. "ANDROID" or "BLACKBERRY".
 */
public interface IApplicationDevice {

    String getDeviceType();
}
