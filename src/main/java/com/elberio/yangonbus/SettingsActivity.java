/*
 * Shows a back button and puts a SettingsFragment in the activity's content area, using the
 * framework fragment manager.
 */
package com.elberio.yangonbus;

import android.os.Bundle;

import com.elberio.yangonbus.dialog.SettingsFragment;

public class SettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackButton();
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new SettingsFragment()).commit();
	}
}
