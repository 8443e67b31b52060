/*
 * Opens SettingsActivity from MainActivity's menu and works its preferences by key: the language
 * and input type toggles, clearing history behind a confirmation, the privacy page, the about
 * dialog, and the privacy WebView's error handling. setUp fixes Myanmar language before each test,
 * so the first language click switches to English. click goes through the preference's own click
 * path and then idles, so dialogs, toasts and started activities are in place for the assertions.
 */
package com.elberio.yangonbus;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.utility.AppSettings;
import com.elberio.yangonbus.utility.DBProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import static com.elberio.yangonbus.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Rebuilt for each test in setUp, together with its fragment.
     */
    SettingsActivity settings;
    PreferenceFragment fragment;

    @Before
    public void setUp() {
        freshSettings(true, true);
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        settings = follow(main, SettingsActivity.class);
        // The preferences live in a PreferenceFragment placed in the content container and are
        // found through that container's id.
        fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    void click(String key) {
        Preference preference = fragment.findPreference(key);
        // Passing the preference screen takes the same path as a tap, so toggle preferences flip
        // their value and listeners run.
        preference.performClick(fragment.getPreferenceScreen());
        idle();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void languageSwitchRestartsInEnglishAndInputTypeReachesTheSearch() {
        // One click moves from Myanmar to English, and the screen restarts MainActivity so that
        // the new language shows.
        click("key_language");
        assertFalse(AppSettings.getInstance(settings).isMyanmarLanguage());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        click("key_input_type");
        assertFalse(AppSettings.getInstance(settings).isUnicodeInput());
        // A search screen opened after the change reads the setting, so it is in Zawgyi mode.
        assertFalse(SearchStopActivityTest.openFromStart(startMain()).useUnicode);
    }

    @Test
    public void clearHistoryAsksFirst() {
        ContentValues pair = new ContentValues();
        pair.put("start_id", 1);
        pair.put("end_id", 5);
        Uri history = Uri.withAppendedPath(DBProvider.CONTENT_URI, "history");
        // One history row exists beforehand, so the counts below show that opening the dialog
        // alone deletes nothing.
        settings.getContentResolver().insert(history, pair);

        click("key_clear_history");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.msg_confirm_clear_history), message(confirm));
        assertEquals(1, settings.getContentResolver().query(history, null, null, null, null).getCount());
        // Only the positive button clears history; idle lets that work finish before the count.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, settings.getContentResolver().query(history, null, null, null, null).getCount());
    }

    @Test
    public void privacyOpensItsPageAndAboutShowsTheVersion() {
        click("key_privacy");
        WebActivity web = follow(settings, WebActivity.class);
        assertEquals("Privacy policy", web.getTitle().toString());
        // The privacy page is an asset bundled with the app and loaded through the android_asset
        // file URL.
        assertEquals("file:///android_asset/privacy.html", shadowOf(web.webView).getLastLoadedUrl());

        click("key_about");
        assertEquals("Bus Route Finder\nVersion : 1.0", message((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    /**
     * Only isForMainFrame is answered; any other method on the proxy returns null, which would
     * throw if its return type were primitive.
     */
    static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : null);
    }

    @Test
    public void onlyAFailedPageIsReplacedByABlankOne() {
        click("key_privacy");
        WebActivity web = follow(settings, WebActivity.class);
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        // An error in a subresource, with a null error argument, leaves the loaded page in place
        // and shows no toast.
        client.onReceivedError(web.webView, request(false), null);
        assertEquals("file:///android_asset/privacy.html", shadowOf(web.webView).getLastLoadedUrl());
        assertNull(ShadowToast.getLatestToast());

        // A failed main frame is replaced by about:blank and announced with a toast.
        client.onReceivedError(web.webView, request(true), null);
        assertEquals("about:blank", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("Unable to load", ShadowToast.getTextOfLatestToast());
    }
}
