/*
 * Records the voice password. speak launches the platform speech recognizer, and the first phrase
 * returned is saved as recorded_voice and shown; HELLO is displayed while nothing is stored.
 * listen and heard are static, so LockScreenActivity reuses the same request and the same result
 * parsing. A cancelled or empty result leaves the stored phrase unchanged.
 */
package evvetix.voice.lockscreen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class FirstVoiceActivity extends Activity {
	/**
	 * Request code for the recognizer launch, shared with LockScreenActivity through listen.
	 */
	static final int SPEECH_REQUEST = 1;
	SharedPreferences settings;
	TextView recordedVoice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_voice);
		settings = getSharedPreferences("voice_recognition_preference",
				Context.MODE_PRIVATE);
		recordedVoice = findViewById(R.id.recorded_voice);
		recordedVoice.setText(settings.getString("recorded_voice", "HELLO"));
	}

	public void speak(View view) {
		listen(this);
	}

	static void listen(Activity activity) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(
				RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		try {
			// With no recognizer installed the launch throws, and a toast is shown instead of a
			// result arriving.
			activity.startActivityForResult(intent, SPEECH_REQUEST);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(activity, "No speech recognizer is installed",
					Toast.LENGTH_SHORT).show();
		}
	}

	/** The phrases heard; none when cancelled. */
	static ArrayList<String> heard(int resultCode, Intent data) {
		return resultCode == RESULT_OK && data != null && data.hasExtra(RecognizerIntent.EXTRA_RESULTS)
				? data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) : new ArrayList<String>();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArrayList<String> phrases = heard(resultCode, data);
		if (!phrases.isEmpty()) {
			// Only the first phrase, the recognizer's top match, is kept.
			settings.edit().putString("recorded_voice", phrases.get(0)).commit();
			recordedVoice.setText(phrases.get(0));
		}
	}
}
