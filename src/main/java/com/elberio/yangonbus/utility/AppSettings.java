/*
 * Wraps the app's default SharedPreferences to read and write a few settings: display language,
 * whether the intro has been shown, and input type. One shared instance is created on the first
 * getInstance call and reused after that. Switching language stores the choice and restarts the
 * main screen so the app reads it afresh.
 */
package com.elberio.yangonbus.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elberio.yangonbus.MainActivity;

public class AppSettings {

    /**
     * Created lazily by getInstance from the first context passed in; contexts passed later are
     * ignored.
     */
    static AppSettings instance;

    SharedPreferences preferences;

    /**
     * isMyanmarLanguage reloads this from preferences whenever languageCached is false;
     * setLanguageAndRestart clears that flag.
     */
    boolean languageMm;
    boolean languageCached = false;

    public AppSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(
                context
        );
    }

    public static AppSettings getInstance(Context context) {
        if (instance == null)
            instance = new AppSettings(context);
        return instance;
    }

    public void setLanguageAndRestart(Activity activity, boolean isMyanmar) {
        languageCached = false;
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so the restarted screen already sees the new value.
        preferences.edit()
                .putBoolean(
                        "key_language",
                        isMyanmar
                )
                .apply();
        // CLEAR_TOP with NEW_TASK brings MainActivity to the front and removes the activities
        // above it.
        activity.startActivity(
                new Intent(
                        activity,
                        MainActivity.class
                ).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                )
        );
    }

    /**
     * Defaults to false, so the intro counts as not shown until markIntroShown runs.
     */
    public boolean isIntroShown() {
        return preferences.getBoolean(
                "is_show_l",
                false
        );
    }

    public void markIntroShown() {
        preferences.edit()
                .putBoolean(
                        "is_show_l",
                        true
                )
                .apply();
    }

    /**
     * Defaults to true when no input type has ever been stored.
     */
    public boolean isUnicodeInput() {
        return preferences.getBoolean(
                "key_input_type",
                true
        );
    }

    /**
     * Defaults to true, so Myanmar is the language until the user picks another.
     */
    public boolean isMyanmarLanguage() {
        if (!languageCached) {
            languageMm = preferences.getBoolean(
                    "key_language",
                    true
            );
        }
        return languageMm;
    }
}
