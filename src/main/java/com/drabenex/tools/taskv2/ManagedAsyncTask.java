package com.drabenex.tools.taskv2;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Work done off the UI thread on behalf of a host (a fragment, an activity or another context).
 * doInBackground runs in the background; its result or exception comes back on the UI thread to
 * onPostExecute or onException with the host, or, when the host is gone by then, to
 * onPostExecuteAndHostChanged or onExceptionAndHostChanged.
 */
public abstract class ManagedAsyncTask<Host, Result> implements ManagedAsyncTaskHelper.IManagedAsyncTask {

    /**
     * The host and the activity the task was started from.
     */
    protected TaskManager mManager;

    private volatile boolean mCancelled;
    private volatile boolean mFinished;

    public abstract Object doInBackground() throws Exception;

    /**
     * Stops the task: called before it runs (e.g. from onPreExecute) it doesn't run; later, its
     * result is dropped.
     */
    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /**
     * True once the background work has ended (or the task was cancelled before it ran).
     */
    public boolean isFinished() {
        return mFinished;
    }

    /**
     * Starts the task for the host; false when it was not started.
     */
    public boolean execute(Host host) {
        mCancelled = false;
        mFinished = false;
        mManager = new TaskManager(host);
        return executeInternal(getHostActivity(host));
    }

    protected boolean executeInternal(FragmentActivity activity) {
        onPreExecute(activity);
        if (mCancelled) {
            mFinished = true;
            return false;
        }
        Context context = activity != null ? activity : mManager.getContext();
        if (context == null) {
            ManagedAsyncTaskHelper helper = new ManagedAsyncTaskHelper();
            helper.execute(this);
        } else {
            ManagedAsyncTaskHelper_.getInstance_(context).execute(this);
        }
        return true;
    }

    protected void onPreExecute(FragmentActivity activity) {
    }

    protected void onPostExecute(Host host, Result result) {
    }

    protected void onException(Host host, Exception exception) {
    }

    protected void onPostExecuteAndHostChanged(Result result) {
    }

    protected void onExceptionAndHostChanged(Exception exception) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void doPostBackgroundTask(Object result) {
        mFinished = true;
        if (mCancelled) {
            return;
        }
        if (mManager.isHostAlive()) {
            onPostExecute(getCurrentHost(), (Result) result);
        } else {
            onPostExecuteAndHostChanged((Result) result);
        }
    }

    @Override
    public void doPostBackgroundTask(Exception exception) {
        mFinished = true;
        if (mCancelled) {
            return;
        }
        if (mManager.isHostAlive()) {
            onException(getCurrentHost(), exception);
        } else {
            onExceptionAndHostChanged(exception);
        }
    }

    /**
     * The host the task was last started for.
     */
    @SuppressWarnings("unchecked")
    protected Host getCurrentHost() {
        return mManager != null ? (Host) mManager.getHost() : null;
    }

    /**
     * The activity the task was started from; null for a host that is neither an activity nor
     * a fragment.
     */
    protected FragmentActivity getActivity() {
        return mManager != null ? mManager.getActivity() : null;
    }

    /**
     * The host itself when it is an activity, the fragment's activity when it is a fragment.
     */
    protected FragmentActivity getHostActivity(Host host) {
        if (host instanceof FragmentActivity) {
            return (FragmentActivity) host;
        } else if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        return null;
    }

    protected static class TaskManager {

        private final Object mHost;
        private final FragmentActivity mActivity;

        TaskManager(Object host) {
            mHost = host;
            if (host instanceof FragmentActivity) {
                mActivity = (FragmentActivity) host;
            } else if (host instanceof Fragment) {
                mActivity = ((Fragment) host).getActivity();
            } else {
                mActivity = null;
            }
        }

        public Object getHost() {
            return mHost;
        }

        public FragmentActivity getActivity() {
            return mActivity;
        }

        Context getContext() {
            if (mActivity != null) {
                return mActivity;
            }
            return mHost instanceof Context ? (Context) mHost : null;
        }

        public FragmentManager getFragmentManager() {
            return mActivity != null ? mActivity.getSupportFragmentManager() : null;
        }

        /**
         * A fragment host is alive while added to an activity, an activity while it is not
         * finishing; any other host always is.
         */
        boolean isHostAlive() {
            if (mHost instanceof Fragment) {
                Fragment fragment = (Fragment) mHost;
                return fragment.isAdded() && fragment.getActivity() != null;
            } else if (mHost instanceof FragmentActivity) {
                return !((FragmentActivity) mHost).isFinishing();
            }
            return true;
        }
    }
}
