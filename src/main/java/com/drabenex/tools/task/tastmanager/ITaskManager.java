/*
 * Declares a readiness check and a method that takes a Runnable.
 */
package com.drabenex.tools.task.tastmanager;

public interface ITaskManager {
	boolean isReady();
	void runWhenReady(Runnable run);

}
