/*
 * Scans a copy of the text with the platform's web-address pattern and attaches a touchable span
 * to each match. A touch builds a view intent for that address and starts it.
 */
package com.drabenex.chat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Patterns;
import android.view.MotionEvent;

import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.ui.TouchableSpan;

import java.util.regex.Matcher;

/**
 * Marks the web addresses of a message text as links that open in the browser.
 */
public class URLFinder {

    public static Spannable getUrlFromText(final Context context, Spannable text) {
        // Spans go on the copy, so the caller's text is left as it was.
        Spannable result = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(result);
        while (matcher.find()) {
            final String url = matcher.group();
            result.setSpan(new TouchableSpan() {
                @Override
                public boolean onTouch(int start, int end, MotionEvent event) {
                    String address = url.contains("://") ? url : "http://" + url;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        CLogger.e("CHAT", "No app opens " + address, e);
                    }
                    // The touch counts as handled even when no app could open the address.
                    return true;
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
