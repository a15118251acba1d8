/*
 * Keeps a receiver registered for as long as the service runs. On each screen-off broadcast it
 * starts LockScreenActivity unless enable_lock has been turned off; a never-set enable_lock counts
 * as on.
 */
package evvetix.voice.lockscreen.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import evvetix.voice.lockscreen.LockScreenActivity;

public class ServiceForVoiceLock extends Service {

	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getSharedPreferences("voice_recognition_preference", Context.MODE_PRIVATE)
					.getBoolean("enable_lock", true)) {
				// Starting an activity from a service context needs a new task.
				startActivity(new Intent(context, LockScreenActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
