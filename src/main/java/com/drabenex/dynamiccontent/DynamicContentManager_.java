/*
 * Overrides saveState so the inherited write runs as a BackgroundExecutor task instead of on the
 * caller's thread; anything it throws goes to the default uncaught exception handler.
 */
package com.drabenex.dynamiccontent;

import org.androidannotations.api.BackgroundExecutor;

public final class DynamicContentManager_ extends DynamicContentManager {

    @Override
    public void saveState() {
    
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
        
            @Override
            public void execute() {
                
                try {
                    DynamicContentManager_.super.saveState();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
