/*
 * Runs a task's background work and passes either its result or its thrown exception to the
 * matching callback, synchronously on the calling thread unless subclasses override the protected
 * steps.
 */
package com.drabenex.tools.taskv2;

public class ManagedAsyncTaskHelper {

    interface IManagedAsyncTask{
        Object doInBackground() throws Exception;
        void doPostBackgroundTask(Object result);
        void doPostBackgroundTask(Exception exception);
    }

    public void execute(IManagedAsyncTask managedAsyncTask) {
        doBackgroundTask(managedAsyncTask);
    }

    protected void doBackgroundTask(IManagedAsyncTask managedAsyncTask) {
        Object result;
        try {
            result = managedAsyncTask.doInBackground();
        } catch (Exception e) {
            doPostBackgroundTask(managedAsyncTask, e);
            return;
        }
        // Only reached when doInBackground returned normally; the result's static type Object
        // selects the Object overload even if the result is itself an Exception.
        doPostBackgroundTask(managedAsyncTask, result);
    }

    protected void doPostBackgroundTask(IManagedAsyncTask managedAsyncTask, final Object result) {
        managedAsyncTask.doPostBackgroundTask(result);
    }

    protected void doPostBackgroundTask(IManagedAsyncTask managedAsyncTask, final Exception exception) {
        managedAsyncTask.doPostBackgroundTask(exception);
    }
}
