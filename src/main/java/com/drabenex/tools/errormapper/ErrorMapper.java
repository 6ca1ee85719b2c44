package com.drabenex.tools.errormapper;

import android.content.Context;

import com.drabenex.tools.R;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

/**
 * Turns exceptions into user-facing messages and reports them to analytics.
 */
public class ErrorMapper {

    protected Context mContext;

    protected AnalyticsLogger mAnalyticsLogger;

    /**
     * The code's own message for an IErrorException, else its default message; the connection
     * error message for any other exception.
     */
    public String getErrorString(Class<?> source, Exception exception) {
        int resId = R.string.error_connection;
        if (exception instanceof IErrorException) {
            IErrorException error = (IErrorException) exception;
            resId = error.getErrorMessage() != 0 ? error.getErrorMessage() : error.getDefaultErrorMessage();
            if (resId == 0) {
                resId = R.string.error_connection;
            }
        }
        return mContext.getString(resId);
    }

    /**
     * Logs an "error" event naming the class where it happened, the exception and its code, and
     * whether the user was shown a message.
     */
    public void tagExceptionEvent(Class<?> source, Exception exception, boolean shown) {
        if (mAnalyticsLogger == null) {
            return;
        }
        ErrorEvent event = new ErrorEvent();
        event.setParameter("source", source.getSimpleName());
        event.setParameter("exception", exception.getClass().getSimpleName());
        if (exception instanceof IErrorException) {
            event.setParameter("code", String.valueOf(((IErrorException) exception).getCode()));
        }
        event.setParameter("shown", String.valueOf(shown));
        mAnalyticsLogger.tagEvent(event);
    }

    private static class ErrorEvent extends BaseAnalyticsEvent {

        ErrorEvent() {
            setEventId("error");
        }

        @Override
        public AnalyticsLogger.Type[] getAnalyticsTypes() {
            return ANALYTICS_ALL;
        }
    }
}
