/*
 * Runs the app's home screen: it shows a banner ad, starts and stops the voice lock service from a
 * toggle, and opens the voice password, PIN and settings screens. Each of those three screens
 * opens after a loaded interstitial ad is closed, or at once if no ad has loaded. The toggle state
 * is kept under "service_started" in the "voice_recognition_preference" preferences, so the toggle
 * can be restored on each resume. Static context, preferences and sound pool let other classes
 * call playSound, but only after onCreate has set them.
 */
package evvetix.voice.lockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import evvetix.voice.lockscreen.services.ServiceForVoiceLock;

public class HomeVoiceLockScreen extends Activity {
	/**
	 * Static and set to the latest instance in onCreate; the first-enable dialog is built on it.
	 */
	public static Context context;
	Context activity;
	/**
	 * Static reference to the same preferences file as settings, so the static playSound can read
	 * "sound_flag" without an instance.
	 */
	public static SharedPreferences preferences;
	SharedPreferences settings;
	ToggleButton voiceLockToggle;
	ImageButton voiceSettingButton, alternatePasswordButton, visitUsButton,
			likeUsButton;
	private InterstitialAd interstitialAd;
	private AdView bannerAd;

	/**
	 * Builds a fresh interstitial on each onCreate; PINPwdClick, VoicePwdClick and openSetting
	 * check isLoaded on it to decide whether to show it before navigating.
	 */
	private void loadInterstitialAd() {

		// Create the interstitial.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.inst_placement));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.home);

		activity = this;

		// Loading starts here so the ad has time to arrive before the user taps a navigation
		// button.
		loadInterstitialAd();

		bannerAd = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerAd.loadAd(adRequest);

		settings = getSharedPreferences("voice_recognition_preference",
				Context.MODE_PRIVATE);
		preferences = getSharedPreferences("voice_recognition_preference",
				Context.MODE_PRIVATE);

		context = this;
		initViews();
		// The pool is static and outlives the activity, so the one from an earlier instance is
		// released before a new pool replaces it.
		if (soundPool != null) soundPool.release();
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// The IDs start at 0, and playSound skips any ID that is still 0.
		passSoundId = soundPool.load(this, R.raw.pass_accepted, 0);
		invalidSoundId = soundPool.load(this, R.raw.invalid_pass, 0);

	}

	private void initViews() {
		voiceLockToggle = findViewById(R.id.voice_lock_service);
		voiceSettingButton = findViewById(R.id.btn_voice_setting);
		alternatePasswordButton = findViewById(R.id.btn_alternate_password);
		visitUsButton = findViewById(R.id.btn_visit_us);
		likeUsButton = findViewById(R.id.btn_like_us);

	}

	public void MoreAppClick(View v) {
		// The store page opens only when a network is connected; otherwise a short toast asks for
		// a connection.
		if (isNetworkAvailable(this)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else {
			Toast.makeText(this, "Please Turn on Internet Connection First",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * When the ad is ready, the next screen opens from onAdClosed, after the user dismisses the
	 * ad; otherwise it opens straight away. VoicePwdClick and openSetting follow the same pattern.
	 */
	public void PINPwdClick(View v) {
		if (interstitialAd.isLoaded()) {
			// The listener is replaced on each tap, so only the most recent tap's screen opens
			// when the ad closes.
			interstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					Intent intent = new Intent(HomeVoiceLockScreen.this,
							AlternatePassword.class);
					startActivity(intent);
				}
			});
			interstitialAd.show();
		} else {
			Intent intent = new Intent(HomeVoiceLockScreen.this,
					AlternatePassword.class);
			startActivity(intent);
		}
	}

	public void VoicePwdClick(View v) {
		if (interstitialAd.isLoaded()) {
			interstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					Intent intent = new Intent(HomeVoiceLockScreen.this,
							FirstVoiceActivity.class);
					startActivity(intent);
				}
			});
			interstitialAd.show();
		} else {
			Intent intent = new Intent(HomeVoiceLockScreen.this,
					FirstVoiceActivity.class);
			startActivity(intent);
		}
	}

	public void RateAppClick(View v) {
		if (isNetworkAvailable(this)) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + activity.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else {
			Toast.makeText(this, "Please Turn on Internet Connection First",
					Toast.LENGTH_SHORT).show();
		}
	}

	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when there is no active network, which isNetworkAvailable checks for.
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(final Context context) {

		final NetworkInfo networkInfo = getNetworkInfo(context);
		return networkInfo != null && networkInfo.isConnected();
	}

	public void openSetting(View view) {
		if (interstitialAd.isLoaded()) {
			interstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					Intent intent = new Intent(HomeVoiceLockScreen.this,
							VoiceSettingActivity.class);
					startActivity(intent);
				}
			});
			interstitialAd.show();
		} else {
			Intent intent = new Intent(HomeVoiceLockScreen.this,
					VoiceSettingActivity.class);
			startActivity(intent);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

		// The listener is attached before refreshToggleState runs. If setChecked there changes the
		// toggle, setVoiceLockEnabled also runs and starts or stops the service again to match the
		// stored state.
		voiceLockToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setVoiceLockEnabled(isChecked);
			}
		});
		refreshToggleState();
	}

	/**
	 * Updates the toggle image, starts or stops ServiceForVoiceLock, and records the choice under
	 * "service_started" for refreshToggleState.
	 */
	public void setVoiceLockEnabled(boolean flag) {
		if (flag) {
			voiceLockToggle.setBackgroundResource(R.drawable.on);
			startService(new Intent(getApplicationContext(),
					ServiceForVoiceLock.class));
			settings.edit().putBoolean("service_started", true).commit();
			// "pass_set_or_not" defaults to true and is set false once the dialog is built, so the
			// dialog appears only on the first enable.
			if (settings.getBoolean("pass_set_or_not", true)) {
				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContentView(R.layout.pass_dialog);
				TextView tv = dialog
						.findViewById(R.id.tv_done_pass);
				// If nothing is stored, the text falls back to "HELLO" and "1234".
				tv.setText("YOUR VOICE PASSWORD IS : \""
						+ settings.getString("recorded_voice", "HELLO")
						+ "\"\n\n" + " YOUR PINCODE PASSWORD IS : \""
						+ settings.getString("alternative_password", "1234")
						+ "\"\n\n"
						+ " YOU CAN CHANGE YOUR VOICE PASSWORD & KEYPAD PASSWORD FROM `VOICE PASSWORD` & `PINCODE PASSWORD` OPTIONS !"
						+ "\n\nNOTE: THIS SMART VOICE LOCK SCREEN WORKS PERFECTLY WHILE YOU ARE CONNECTED TO INTERNET !");
				Button dialogButton = dialog
						.findViewById(R.id.btn_done_pass);
				dialogButton.setText("Yeah, I`ve Got it");
				dialogButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				// Example: on a 1080 by 1920 display, the dialog becomes 925 wide (1080 * 6 / 7,
				// truncated) and 1280 high (1920 / 1.5).
				height = (int) (height / 1.5);
				// Set after show() so the size is applied to the window that is now displayed.
				dialog.getWindow().setLayout(width * 6 / 7, (height));

				settings.edit().putBoolean("pass_set_or_not", false).commit();
			}
		} else {
			voiceLockToggle.setBackgroundResource(R.drawable.off);
			stopService(new Intent(getApplicationContext(),
					ServiceForVoiceLock.class));
			settings.edit().putBoolean("service_started", false).commit();
		}
	}

	/**
	 * Sets only the toggle's image and checked state from "service_started", which defaults to
	 * false.
	 */
	private void refreshToggleState() {
		boolean isServiceStarted = settings.getBoolean("service_started", false);

		if (isServiceStarted) {
			voiceLockToggle.setBackgroundResource(R.drawable.on);
			voiceLockToggle.setChecked(true);
		} else {
			voiceLockToggle.setBackgroundResource(R.drawable.off);
			voiceLockToggle.setChecked(false);
		}
	}

	/**
	 * Public static table of seven drawable IDs, ordered bg, then bg1 to bg6.
	 */
	public static final Integer[] backgrounds = { R.drawable.bg,
			R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4,
			R.drawable.bg5, R.drawable.bg6 };

	
	/**
	 * Static so that playSound can be called without an instance; created and filled in onCreate.
	 */
	private static SoundPool soundPool;
	private static int passSoundId = 0;
	private static int invalidSoundId = 0;

	/**
	 * "sound_flag" defaults to true. If preferences or soundPool is still null because onCreate
	 * has not run, the NullPointerException is caught and printed, and no sound plays.
	 */
	public static void playSound(boolean accepted) {
		try {
			boolean playSound = preferences.getBoolean("sound_flag", true);
			if (playSound) {
				if (accepted) {
					if (passSoundId != 0) {
						// Plays at full left and right volume, priority 0, with no loop and at
						// normal rate.
						soundPool.play(passSoundId, 1, 1, 0, 0, 1.0f);
					}
				} else {
					if (invalidSoundId != 0) {
						soundPool.play(invalidSoundId, 1, 1, 0, 0, 1.0f);
					}
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Starts ExitActivity in a new task that clears this one and stays out of recents, then
		// finishes this activity.
		Intent i = new Intent(HomeVoiceLockScreen.this, ExitActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
