/*
 * Static text helpers for capitalising, hex formatting and game-clock display.
 */
package com.drabenex.tools.utils;

public class StringUtils {

    @Deprecated
    public static String capitalizeFirstletter(String original) {
        // Null and empty input both give an empty string rather than null.
        String capital = "";
        if (original != null && original.length() > 0) {
            StringBuilder builder = new StringBuilder(original);
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
            capital = builder.toString();
        }
        return capital;
    }

    public static String getFirstLetter(String s) {
        return s != null && s.length() > 0 ? s.substring(0, 1).toUpperCase() : "";
    }

    public static String getHexaPosition(int pos) {
        // Negative values come out in two's complement, so -1 gives "FFFFFFFF".
        String hexa = Integer.toHexString(pos);
        return hexa.toUpperCase();
    }

    // milisegundos
    public static String formatTimeInGame(long millis) {
        long seconds;
        // Minutes wrap at 60 and hours are dropped: 3725000 gives 2 minutes and 5 seconds, so
        // "2:05".
        seconds = millis / 1000 % 60;
        long minutes = millis / 60000 % 60;
        return String.format("%1d:%02d", minutes, seconds);
    }
}
