// Stand-in for the AerServ SDK (not served by the registry): serves a blank ad and reports its events; no ad server is reached.
package com.aerserv.sdk;

import java.util.List;

public interface AerServEventListener {

    void onAerServEvent(AerServEvent event, List<Object> args);
}
