/*
 * Reports crashes and screenshots through a crash activity. Once onStartApplication installs its
 * handler, each uncaught exception's message and stack trace go into an intent. That intent is
 * posted as a status bar notification opening the crash activity, then the exception is passed to
 * the earlier handler. The static takeScreenshot methods render the window, plus an optional
 * dialog, to a JPEG and open the same activity.
 */
package com.drabenex.tools.bugcatcher;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.tools.R;
import com.drabenex.tools.notification.NotificationChannel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class BugCatcher {

    /**
     * Application context used to build the crash intent and post the notification from whichever
     * thread crashed.
     */
    private Application context;

    public BugCatcher(final Application context) {
        this.context = context;
    }
    
    /**
     * Call on your application start method
     */
    public void onStartApplication() {

           // Wraps the previously installed handler so it still runs after reporting; calling this
           // again wraps the first wrapper, so reporting runs once per call.
           Thread.setDefaultUncaughtExceptionHandler(new DebugExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));

    }

    private class DebugExceptionHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler oldHandler;

        DebugExceptionHandler(Thread.UncaughtExceptionHandler oldHandler) {
            this.oldHandler = oldHandler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Prints the full stack trace into a string so it can travel as an intent extra.
            StringWriter result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter);
            Intent intent = new Intent(context, CrashActivity.class);
            intent.putExtra("message", ex.getMessage());
            intent.putExtra("stacktrace", result.toString());
            // Starts the crash activity in a new task, as required when it is launched from
            // outside an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The fixed id means a later crash replaces the earlier notification instead of adding
            // another.
            showStatusBarNotification(context, android.R.drawable.ic_dialog_alert, intent, 55);
            // Delegating last keeps the previous handler's behaviour once the notification is
            // posted.
            oldHandler.uncaughtException(thread, ex);
        }
    };

    /**
     * Creates a status bar notification
     * 
     * @param smallIcon
     *            Resource identifier of the notification's small icon.
     * @param handlerIntent
     *            The intent invoked if the user clicks the notification
     * @param id
     *            The identifier for the notification
     */
    private final void showStatusBarNotification(final Context context, final int smallIcon, final Intent handlerIntent, final int id) {
        final long when = System.currentTimeMillis();
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so each crash
        // overwrites its extras with the latest message and trace.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, handlerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final Notification notification = createNotification(context, smallIcon, pendingIntent, when);

        registerNotification(context, id, notification);
    }

    private void registerNotification(final Context context, final int id, final Notification notification) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, in which case the notification is skipped.
        if (manager != null) {
            manager.notify(id, notification);
        }
    }

    private Notification createNotification(final Context context, final int smallIcon, final PendingIntent pendingIntent, final long when) {
        // Auto-cancel removes the notification once tapped; the light blinks cyan, 300 ms on and
        // 1000 ms off.
        return new NotificationCompat.Builder(context, NotificationChannel.DEFAULT).setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon).setWhen(when)
                .setContentTitle(context.getString(R.string.jira_crash))
                .setContentText(context.getString(R.string.jira_click_to_see_crash))
                .setTicker(context.getString(R.string.jira_click_to_see_crash)).setAutoCancel(true)
                .setLights(Color.CYAN, 300, 1000).build();
    }

    /**
     * Method used to take the screenshot of this activity
     */
    public static void takeScreenshot(final Activity activity) {
        takeScreenshot(activity, null);
    }

    public static void takeScreenshot(final Activity activity, DialogFragment fragment) {
        // Captures only the first child of the window's decor view, at its current laid-out size.
        View v = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);

        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);

        if (fragment != null) {
            View dialogDecorView = fragment.getDialog().getWindow().getDecorView();
            View dialogView = dialogDecorView.findViewById(android.R.id.content);
            // Centres the dialog content on the bitmap: for a 1080x1920 bitmap and an 800x600
            // dialog, the canvas shifts by 140 and 660.
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2, (bitmap.getHeight() - dialogView.getHeight()) / 2);
            dialogView.draw(canvas);
        }

        // Each call overwrites the same screenshot.jpg in the root of external storage.
        final String mPath = Environment.getExternalStorageDirectory().toString() + "/screenshot.jpg";
        File imageFile = new File(mPath);
        FileOutputStream fos;

        try {
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();

            Intent ss = new Intent(activity, CrashActivity.class);
            // Only a boolean image extra is sent, not the file path.
            ss.putExtra("image", true);
            ss.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(ss);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
