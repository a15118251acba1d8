/*
 * Holds the device until the user says the stored phrase or types the stored PIN. Both paths end
 * in check, which plays the accept or reject sound and finishes only on success. The background is
 * the bg_image index chosen in settings, and the back key is ignored.
 */
package evvetix.voice.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class LockScreenActivity extends Activity {
	SharedPreferences settings;
	EditText pin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_screen);
		settings = getSharedPreferences("voice_recognition_preference",
				Context.MODE_PRIVATE);
		findViewById(android.R.id.content).setBackgroundResource(
				HomeVoiceLockScreen.backgrounds[settings.getInt("bg_image", 0)]);
		pin = findViewById(R.id.pin);
	}

	public void speak(View view) {
		FirstVoiceActivity.listen(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean accepted = false;
		for (String phrase : FirstVoiceActivity.heard(resultCode, data)) {
			// A single matching phrase, compared without regard to case, unlocks. With "Open
			// Sesame" stored, hearing "open says me" and "OPEN SESAME" gives true, and an empty
			// list gives false.
			accepted |= phrase.equalsIgnoreCase(settings.getString("recorded_voice", "HELLO"));
		}
		check(accepted);
	}

	public void unlock(View view) {
		// With no PIN saved, the default 1234 opens the lock, and the comparison is exact.
		check(pin.getText().toString().equals(settings.getString("alternative_password", "1234")));
	}

	private void check(boolean accepted) {
		HomeVoiceLockScreen.playSound(accepted);
		if (accepted) {
			finish();
		} else {
			Toast.makeText(this, "Wrong password, try again", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		// The lock stays until a password opens it.
	}
}
