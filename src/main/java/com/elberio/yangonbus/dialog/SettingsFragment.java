/*
 * Preference screen built from R.xml.settings_pref. onPreferenceClick handles three keys: clear
 * history asks for confirmation and then deletes through the provider's "history" path, privacy
 * opens WebActivity, and about shows the app name and version. Changing the language preference
 * calls setLanguageAndRestart with the new Boolean value.
 */
package com.elberio.yangonbus.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.elberio.mmradio.R;
import com.elberio.yangonbus.WebActivity;
import com.elberio.yangonbus.utility.AppSettings;
import com.elberio.yangonbus.utility.DBProvider;

public class SettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceClickListener {

    /**
     * Returns the installed versionName, or an empty string when the package lookup fails.
     */
    String getAppVersion() {
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            version = "";
        }

        return version;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.settings_pref);

        findPreference("key_clear_history").setOnPreferenceClickListener(this);
        findPreference("key_privacy").setOnPreferenceClickListener(this);
        findPreference("key_about").setOnPreferenceClickListener(this);

        findPreference("key_language").setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Returning false rejects the change, so the preference keeps its stored
                        // value.
                        if (!preference.getKey().equals("key_language")) {
                            return false;
                        }

                        // The Boolean cast needs key_language to be a two-state preference.
                        // Returning true lets it store the new value.
                        AppSettings.getInstance(getActivity())
                                .setLanguageAndRestart(getActivity(), (Boolean)newValue);
                        return true;
                    }
                });
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder alertBuilder;

        if (preference.getKey().equals("key_clear_history")) {
            alertBuilder = new AlertDialog.Builder(getActivity())
                    .setTitle("Confirm")
                    .setMessage(R.string.msg_confirm_clear_history)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete passes no selection or arguments, and DBProvider decides
                            // which rows under "history" are removed.
                            getActivity().getContentResolver().delete(
                                    Uri.withAppendedPath(DBProvider.CONTENT_URI, "history"),
                                    null,
                                    null);
                            Toast.makeText(getActivity(), "All search history are deleted", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    })
                    .setNegativeButton("No", null);
        } else if (preference.getKey().equals("key_privacy")) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            // Both extras are string resource ids as ints, not resolved text.
            intent.putExtra("com.elberio.yangonbus.tit", R.string.title_activity_privacy_policy);
            intent.putExtra("com.elberio.yangonbus.lres",  R.string.link_privacy_policy);

            startActivity(intent);

            // Returns early because this key builds no dialog.
            return true;
        } else if (preference.getKey().equals("key_about")){
            alertBuilder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.pref_title_about)
                    .setMessage(getString(R.string.app_name) + "\nVersion : " + getAppVersion())
                    .setPositiveButton("OK", null);
        } else {
            // Any other key shows nothing, so alertBuilder is reached below only after one of the
            // two dialog branches has set it.
            return true;
        }

        // This final step is shared by the clear history and about dialogs.
        alertBuilder.setCancelable(true).create().show();


        return true;
    }
}
