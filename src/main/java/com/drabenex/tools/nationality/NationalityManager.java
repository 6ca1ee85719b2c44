package com.drabenex.tools.nationality;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.util.Locale;

/**
 * Display name and flag of a nationality.
 */
public class NationalityManager {

    /**
     * The country's name in the device language; null when it has none.
     */
    public static String getName(Context context, Nationality nationality) {
        String name = new Locale("", nationality.name()).getDisplayCountry();
        return name == null || name.length() == 0 || name.equals(nationality.name()) ? null : name;
    }

    /**
     * The drawable country_xx for the nationality xx; null when the app has no such flag.
     */
    public static Drawable getFlag(Context context, Nationality nationality) {
        int resId = context.getResources().getIdentifier("country_" + nationality.name().toLowerCase(Locale.US), "drawable",
                context.getPackageName());
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }
}
