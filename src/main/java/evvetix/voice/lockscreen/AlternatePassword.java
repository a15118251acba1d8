/*
 * Sets the PIN that LockScreenActivity accepts in place of the spoken phrase. save refuses an
 * empty entry with a toast; otherwise it stores the PIN under alternative_password and closes the
 * screen.
 */
package evvetix.voice.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class AlternatePassword extends Activity {
	EditText pin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alternate_password);
		pin = findViewById(R.id.pin);
	}

	public void save(View view) {
		String password = pin.getText().toString();
		if (password.isEmpty()) {
			Toast.makeText(this, "Please enter a PIN", Toast.LENGTH_SHORT).show();
			return;
		}
		// commit writes at once, so the lock screen reads the new PIN the next time it checks.
		getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE)
				.edit().putString("alternative_password", password).commit();
		finish();
	}
}
