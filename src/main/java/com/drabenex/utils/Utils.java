/*
 * Unrelated static helpers that share no state. Each takes a Context, Activity or view and calls
 * the matching Android service or resource lookup, returning false, null or 0 where a lookup finds
 * nothing.
 */
package com.drabenex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.text.Normalizer;

/**
 * Small static helpers for views, devices and strings.
 */
public class Utils {

    public static boolean appIsInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package; only that
            // exception is turned into false, and any other exception propagates.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static float dipsToPixels(Context context, float dips) {
        // Example: 16 dips at density 1.5 give 24.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 0 when the drawable does not exist.
     */
    public static int getDrawableResourceIdByName(Context context, String name) {
        // The name is looked up as a drawable in the app's own package, so it must be the bare
        // resource name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // The keyboard is hidden using the focused view's window token; if no view has focus, the
        // keyboard is left as it is.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideKeyboardFromWindow(activity, focus.getWindowToken());
        }
    }

    public static void hideKeyboardFromWindow(Context context, IBinder windowToken) {
        if (context == null || windowToken == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags of 0 put no condition on hiding the keyboard.
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // getActiveNetworkInfo returns null when there is no active network. A network that exists
        // but is not connected also gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the screen-size bits. Sizes are ordered small, normal, large,
        // extra-large, so the comparison selects the last two, and an undefined size of 0 gives
        // false.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String removeAccents(String text) {
        if (text == null) {
            return null;
        }
        // NFD splits a letter such as "é" into "e" plus a combining accent, and the regex then
        // deletes runs of combining marks, so "café" becomes "cafe". Letters with no
        // decomposition, such as "ø", are kept.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Shows the error on the field, its text drawn in the given colour.
     */
    public static void setEditTextErrorWithColor(EditText editText, String errorMessage, int color) {
        SpannableStringBuilder text = new SpannableStringBuilder(errorMessage);
        // The span covers the whole message. errorMessage must not be null, because its length is
        // read.
        text.setSpan(new ForegroundColorSpan(color), 0, errorMessage.length(), 0);
        editText.setError(text);
        // Focus moves to the field so that its error popup is shown.
        editText.requestFocus();
    }

    public static void showShortToast(Context context, int resId) {
        // resId is a string resource id, not literal text.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
