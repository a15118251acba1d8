/*
 * Starts the local app-list server, launches StartActivity as its test does, and prints the text
 * of each shown TextView by walking the view tree depth-first from the window's decor view.
 */
package evvetix.voice.lockscreen;

import android.view.*;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppListServer;

/** The README's start: prints what StartActivity shows. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenExample {

	@Test
	public void start() throws Exception {
		StartActivityTest.strurl = AppListServer.start();
		print(StartActivityTest.launch().getWindow().getDecorView());
	}

	static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		}
		// The loop body runs only for view groups, so a leaf ends that branch of the walk.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
