/*
 * Forwards lifecycle events from a LifecycleOwner to an AdLifecycleObserver. A stop event calls
 * onBackground and a start event calls onForeground. The catch-all pass and every other event do
 * nothing.
 */
package com.drabenex.ads.metrics.domain.tracker;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
    final AdLifecycleObserver mReceiver;

    AdLifecycleObserver_LifecycleAdapter(final AdLifecycleObserver receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(final LifecycleOwner owner, final Lifecycle.Event event,
            final boolean onAny,
            final MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // When a MethodCallsLogger is given, it can block the call. A null logger lets each
            // call through.
            if (!hasLogger || logger.approveCall("onBackground", 1)) {
                mReceiver.onBackground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onForeground", 1)) {
                mReceiver.onForeground();
            }
            return;
        }
    }
}
