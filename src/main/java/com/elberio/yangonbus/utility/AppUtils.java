/*
 * Static helpers shared across the app: dp-to-pixel conversion, a cached typeface loader, and
 * timestamp text. It also formats distances and durations for display and provides decodeString,
 * which XORs text with a repeating key.
 */
package com.elberio.yangonbus.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class AppUtils {

    /**
     * Maps a font file name to its loaded Typeface, so each font asset is read once per process.
     */
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();


    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The cast truncates: at density 1.5, 5 dp gives 7.5, which returns 7.
        return (int) (dp * displayMetrics.density);
    }

    public static Typeface getTypeface(Context context, String fontFile) {
        // The lock makes check, load and put one atomic step, so two threads asking for the same
        // font do not both load it. Fonts are read from assets/fonts/<fontFile>.
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(fontFile)) {
                Typeface t = Typeface.createFromAsset(context.getAssets(),
                        String.format("fonts/%s", fontFile));
                typefaceCache.put(fontFile, t);
            }
            return typefaceCache.get(fontFile);
        }

    }

    public static String getCurrentTimestamp() {
        // Uses the default locale and time zone. The year-first, fixed-width text sorts in time
        // order as a plain string, which the provider's ORDER BY on search_date and selected_date
        // relies on.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                new Date()
        );
    }

    /**
     * Takes distance in kilometres. Values below 1 are shown in metres: 0.4567 gives "456.7 m",
     * and 12.5 gives "12.5 km". The pattern drops trailing zeros, so 3.0 gives "3 km".
     */
    public static String formatDistance(double distance) {
        DecimalFormat decimalFormat = new DecimalFormat("###.##");
        if (distance < 1) {
            return decimalFormat.format(distance * 1000) + " m";
        } else {
            return decimalFormat.format(distance) + " km";
        }
    }

    /**
     * XOR is its own inverse, so the same routine reverses its own output, and the result is as
     * long as the input.
     */
    public static String decodeString(String string) {
        final char[] key = {};
        StringBuilder encryptString = new StringBuilder();
        // XOR each character with the repeating key
        for (int i = 0; i < string.length(); i++) {
            encryptString.append(
                    (char) (
                            string.charAt(i)
                                    ^
                                    key[
                                            i % key.length
                                            ]
                    )
            );
        }
        return encryptString.toString();
    }

    /**
     * Treats the value as minutes and rounds it up first. For example, 125.2 becomes 126 minutes,
     * which is 2 hours and 6 minutes, giving "2 hours 6 minutes". 60 gives "1 hour", and 0 gives
     * an empty string.
     */
    public static String formatDuration(double duration) {
        int minutes = (int) Math.ceil(duration);
        int hours = minutes/60;
        minutes = (minutes % 60);
        String text = "";
        if (hours > 0){
            text += hours + " hour" + (hours > 1 ? "s" : "");
        }
        if (minutes > 0){
            if (!text.isEmpty()){
                text += " ";
            }
            text += minutes + " minutes";
        }
        return text;
    }
}
