/*
 * Shows the lock screen settings from an XML resource, stored in the voice_recognition_preference
 * file, and reacts to edits while open. A background choice is saved as an int index into
 * HomeVoiceLockScreen.backgrounds and applied at once, and enabling the lock sends a
 * finish_activity broadcast.
 */
package evvetix.voice.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class VoiceSettingActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	Context activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before addPreferencesFromResource so the preferences read and write this named file,
		// the same one read for bg_image below.
		getPreferenceManager().setSharedPreferencesName("voice_recognition_preference");
		addPreferencesFromResource(R.xml.prefs);
		activity = this;
		findViewById(android.R.id.list).setBackgroundResource(HomeVoiceLockScreen.backgrounds[getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE).getInt("bg_image",0)]);
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if(key.equalsIgnoreCase("select_background")) {
			// The list preference stores a string, so it is parsed and copied to bg_image; for
			// example "2" shows backgrounds[2].
			sharedPreferences.edit().putInt("bg_image", Integer.parseInt(sharedPreferences.getString(key, "0"))).commit();
			findViewById(android.R.id.list).setBackgroundResource(HomeVoiceLockScreen.backgrounds[getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE).getInt("bg_image",0)]);
		} else if(key.equalsIgnoreCase("enable_lock")){
			if(sharedPreferences.getBoolean(key, true)) {
				sendBroadcast(new Intent("finish_activity"));
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
