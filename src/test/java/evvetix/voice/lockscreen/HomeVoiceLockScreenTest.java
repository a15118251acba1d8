/*
 * Drives the app under Robolectric. Each test builds a HomeVoiceLockScreen, clicks its buttons,
 * and checks the screens started, the shared preferences, toasts, dialogs and sounds. The helpers
 * turn a click into the next started intent, feed fake recognizer results back to the asking
 * screen, and read played sounds from the home screen's static sound pool by reflection. They also
 * simulate a screen-off with the lock service running.
 */
package evvetix.voice.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.preference.*;
import android.speech.RecognizerIntent;
import android.widget.*;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import evvetix.voice.lockscreen.services.ServiceForVoiceLock;

@RunWith(RobolectricTestRunner.class)
public class HomeVoiceLockScreenTest {
	/**
	 * JUnit makes a new instance per test, so each test gets a freshly set-up home screen.
	 */
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences settings = app.getSharedPreferences("voice_recognition_preference", 0);
	HomeVoiceLockScreen home = home();

	HomeVoiceLockScreen home() {
		return Robolectric.buildActivity(HomeVoiceLockScreen.class).setup().get();
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		// Fails unless the intent targets the expected screen, then launches that screen with the
		// intent, as the app would.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Null means the click started nothing; each call also removes the intent it returns from
		// the queue.
		return shadowOf(app).getNextStartedActivity();
	}

	void hear(Activity activity, String... phrases) {
		activity.findViewById(R.id.speak).performClick();
		// The speak button must have asked for speech recognition; the result is then delivered as
		// if the recognizer returned these phrases in this order.
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrases))));
	}

	boolean played(int sound) throws Exception {
		// soundPool is private and static, so it is read with null as the instance.
		Field pool = HomeVoiceLockScreen.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(sound);
	}

	/** The voice lock on, the screen goes off: what the lock service starts. */
	Intent screenOff() {
		((ToggleButton) home.findViewById(R.id.voice_lock_service)).setChecked(true);
		// Checking the toggle is expected to start the lock service; creating the service from
		// that intent registers its screen-off receiver.
		Robolectric.buildService(ServiceForVoiceLock.class, shadowOf(app).getNextStartedService()).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The broadcast is delivered on the main looper, so the looper is run before looking for a
		// started lock screen.
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void toggleStartsAndStopsTheLockAndShowsThePasswordsOnce() {
		ToggleButton toggle = home.findViewById(R.id.voice_lock_service);
		toggle.performClick();
		assertEquals(ServiceForVoiceLock.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(settings.getBoolean("service_started", false));
		assertEquals(R.drawable.on, shadowOf(toggle.getBackground()).getCreatedFromResId());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The first-start dialog must quote both passwords, here the defaults HELLO and 1234; (?s)
		// lets .* cross line breaks in the text.
		assertTrue(((TextView) dialog.findViewById(R.id.tv_done_pass)).getText().toString().matches("(?s).*\"HELLO\".*\"1234\".*"));

		toggle.performClick();
		assertNotNull(shadowOf(app).getNextStoppedService());
		assertFalse(settings.getBoolean("service_started", true));
		assertEquals(R.drawable.off, shadowOf(toggle.getBackground()).getCreatedFromResId());
		// Turning it on a second time must show no new dialog, so the latest dialog is still the
		// first.
		toggle.performClick();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		// A freshly built home screen must show the toggle checked, as it was last left on.
		assertTrue(((ToggleButton) home().findViewById(R.id.voice_lock_service)).isChecked());
	}

	@Test
	public void passwordAndSettingButtonsOpenTheirScreensPastTheAdOrWithout() throws Exception {
		Field ad = HomeVoiceLockScreen.class.getDeclaredField("interstitialAd");
		ad.setAccessible(true);
		// The first pass uses the screen's own ad. After it, interstitialAd becomes a new,
		// never-loaded ad, so the second pass checks that each button still opens its screen
		// without one.
		for (int pass = 0; pass < 2; pass++, ad.set(home, new InterstitialAd(home))) {
			open(FirstVoiceActivity.class, click(home, R.id.btn_voice_password));
			open(AlternatePassword.class, click(home, R.id.btn_alternate_password));
			open(VoiceSettingActivity.class, click(home, R.id.btn_voice_setting));
		}
	}

	@Test
	public void moreAppsAndRateOpenTheStoreOnlyWhenOnline() {
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", click(home, R.id.btn_visit_us).getDataString());
		assertEquals("market://details?id=evvetix.voice.lockscreen", click(home, R.id.btn_like_us).getDataString());
		// With no active network, the rate button must start nothing and show the toast instead.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(click(home, R.id.btn_like_us));
		assertEquals("Please Turn on Internet Connection First", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksToExitYesEndsNoGoesHome() {
		home.onBackPressed();
		Intent exit = shadowOf(app).getNextStartedActivity();
		Activity yes = open(ExitActivity.class, exit);
		assertNull(click(yes, R.id.yes));
		assertTrue(yes.isFinishing());
		// A second exit screen built from the same intent checks that no starts the home screen.
		open(HomeVoiceLockScreen.class, click(open(ExitActivity.class, exit), R.id.no));
	}

	@Test
	public void voicePasswordIsThePhraseHeard() {
		FirstVoiceActivity voice = open(FirstVoiceActivity.class, click(home, R.id.btn_voice_password));
		// An empty phrase list must leave recorded_voice unset.
		hear(voice);
		assertFalse(settings.contains("recorded_voice"));
		// Of several phrases, only the first is stored and shown.
		hear(voice, "open sesame", "open sesami");
		assertEquals("open sesame", settings.getString("recorded_voice", null));
		assertEquals("open sesame", ((TextView) voice.findViewById(R.id.recorded_voice)).getText().toString());
	}

	@Test
	public void pinIsSavedButNotWhenEmpty() {
		AlternatePassword pin = open(AlternatePassword.class, click(home, R.id.btn_alternate_password));
		click(pin, R.id.save);
		assertEquals("Please enter a PIN", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.contains("alternative_password"));
		((EditText) pin.findViewById(R.id.pin)).setText("4321");
		click(pin, R.id.save);
		assertEquals("4321", settings.getString("alternative_password", null));
	}

	@Test
	public void settingsReachTheBackgroundTheLockAndTheSound() throws Exception {
		PreferenceActivity prefs = open(VoiceSettingActivity.class, click(home, R.id.btn_voice_setting));
		((ListPreference) prefs.findPreference("select_background")).setValue("3");
		// The list value "3" must be stored as the int 3 and paint the settings list with bg3.
		assertEquals(3, settings.getInt("bg_image", 0));
		assertEquals(R.drawable.bg3, shadowOf(prefs.findViewById(android.R.id.list).getBackground()).getCreatedFromResId());

		CheckBoxPreference lock = (CheckBoxPreference) prefs.findPreference("enable_lock");
		lock.setChecked(false);
		// Only switching the lock back on is expected to broadcast.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		lock.setChecked(true);
		assertEquals("finish_activity", shadowOf(app).getBroadcastIntents().get(0).getAction());

		((CheckBoxPreference) prefs.findPreference("sound_flag")).setChecked(false);
		// With sound_flag off, even an accepted password plays nothing.
		HomeVoiceLockScreen.playSound(true);
		assertFalse(played(R.raw.pass_accepted));
	}

	@Test
	public void screenOffShowsTheLockOnTheChosenBackgroundOnlyWhenTheLockIsOn() {
		// Stored before the lock screen is built, because it reads bg_image in onCreate.
		settings.edit().putInt("bg_image", 5).commit();
		Activity lock = open(LockScreenActivity.class, screenOff());
		assertEquals(R.drawable.bg5, shadowOf(lock.findViewById(android.R.id.content).getBackground()).getCreatedFromResId());
		settings.edit().putBoolean("enable_lock", false).commit();
		assertNull(screenOff());
	}

	@Test
	public void lockOpensForTheSpokenPasswordCaseAsideOrThePinAndNotOnBack() throws Exception {
		settings.edit().putString("recorded_voice", "Open Sesame").commit();
		Activity lock = open(LockScreenActivity.class, screenOff());
		// A wrong phrase plays the reject sound, shows the toast and keeps the lock up.
		hear(lock, "close sesame");
		assertTrue(played(R.raw.invalid_pass));
		assertEquals("Wrong password, try again", ShadowToast.getTextOfLatestToast());
		lock.onBackPressed();
		assertFalse(lock.isFinishing());
		// One matching phrase among several, in different case, is enough to unlock.
		hear(lock, "open says me", "OPEN SESAME");
		assertTrue(played(R.raw.pass_accepted));
		assertTrue(lock.isFinishing());

		// A second lock screen tests the PIN path; with no PIN saved, 1234 is the one that opens
		// it.
		lock = open(LockScreenActivity.class, screenOff());
		EditText pin = lock.findViewById(R.id.pin);
		pin.setText("9999");
		click(lock, R.id.unlock);
		assertFalse(lock.isFinishing());
		pin.setText("1234");
		click(lock, R.id.unlock);
		assertTrue(lock.isFinishing());
	}
}
