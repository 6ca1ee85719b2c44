/*
 * Marks each happy or sad smiley in a string with an image span over its characters, leaving the
 * text itself unchanged.
 */
package com.drabenex.gamescommon.chat.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.drabenex.gamescommon.R;

/**
 * Turns the text smileys of a chat message into emoticon images.
 */
public class Emoticons {

    private static final String[] HAPPY = {":-)", ":)"};
    private static final String[] SAD = {":-(", ":("};

    /**
     * A null text gives an empty Spannable.
     */
    public static Spannable getSmiledText(Context context, String text) {
        Spannable spannable = new SpannableString(text != null ? text : "");
        addSmileys(context, spannable, HAPPY, R.drawable.emo_im_happy);
        addSmileys(context, spannable, SAD, R.drawable.emo_im_sad);
        return spannable;
    }

    private static void addSmileys(Context context, Spannable spannable, String[] smileys, int drawable) {
        // Spans never change the characters, so indexes found in this copy stay valid.
        String text = spannable.toString();
        for (String smiley : smileys) {
            int index = text.indexOf(smiley);
            while (index >= 0) {
                int end = index + smiley.length();
                // A range that already holds an image span is left alone, so two images don't
                // stack on the same characters.
                if (spannable.getSpans(index, end, ImageSpan.class).length == 0) {
                    spannable.setSpan(new ImageSpan(context, drawable), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Searching again from end finds the next match: in "a :) :)" the spans cover 2–4
                // and 5–7.
                index = text.indexOf(smiley, end);
            }
        }
    }
}
