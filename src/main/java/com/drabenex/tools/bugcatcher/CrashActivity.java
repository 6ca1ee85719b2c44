/*
 * Shows a crash report on screen, built in code with no layout file. The launching intent picks
 * the view: with the "image" extra set to true, it shows the screenshot file; otherwise, it shows
 * the "message" and "stacktrace" extras as selectable text. Either view sits inside a ScrollView,
 * so a long trace or a tall image can be scrolled.
 */
package com.drabenex.tools.bugcatcher;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows what BugCatcher caught: the crash's message and stack trace, or, with the "image" extra,
 * the screenshot it saved.
 */
public class CrashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        // The extra defaults to false, so an intent that does not set it shows the text view.
        if (getIntent().getBooleanExtra("image", false)) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            // The screenshot is read from a fixed path at the root of external storage. If the
            // file cannot be decoded, decodeFile returns null and the image stays empty.
            image.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/screenshot.jpg"));
            scrollView.addView(image);
        } else {
            TextView text = new TextView(this);
            text.setTextIsSelectable(true);
            String message = getIntent().getStringExtra("message");
            String stacktrace = getIntent().getStringExtra("stacktrace");
            // A missing extra is left out instead of printed as "null". The blank line only
            // separates the two when a message exists, so with neither extra the text is empty.
            text.setText((message != null ? message + "\n\n" : "") + (stacktrace != null ? stacktrace : ""));
            scrollView.addView(text);
        }
        setContentView(scrollView);
    }
}
