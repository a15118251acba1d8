/*
 * Asks whether to leave: yes only closes this screen, while no starts HomeVoiceLockScreen again
 * and then closes this one.
 */
package evvetix.voice.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);
	}

	public void yes(View view) {
		finish();
	}

	public void no(View view) {
		startActivity(new Intent(this, HomeVoiceLockScreen.class));
		finish();
	}
}
