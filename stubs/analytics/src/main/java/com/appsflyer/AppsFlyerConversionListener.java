// Stand-in for the AppsFlyer SDK's conversion callback type (not served by the registry).
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
