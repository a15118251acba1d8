/*
 * Tests StartActivity against a local app-list server started once for the class. launch points
 * the activity at that server, runs its background tasks inline and drains the main looper, so the
 * grid is filled before any assertion. The tests cover the online grid, offline mode, item taps,
 * the next and privacy buttons, and the storage permission retry.
 */
package evvetix.voice.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.os.Looper;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	/**
	 * Set on each activity before setup so its fetch goes to the local server.
	 */
	static String strurl;
	Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		strurl = AppListServer.start();
	}

	static StartActivity launch() {
		// Runs each AsyncTask on the calling thread, so the list fetch and icon downloads finish
		// inside setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		var controller = Robolectric.buildActivity(StartActivity.class);
		controller.get().strurl = strurl;
		StartActivity start = controller.setup().get();
		// Then runs whatever the finished tasks posted to the main thread.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		return start;
	}

	@Test
	public void onlineShowsTheServersOtherAppsWithIcons() {
		GridView grid = launch().findViewById(R.id.adGrid);
		assertEquals(3, grid.getCount());
		assertEquals("Torch Light", ((TextView) grid.getChildAt(0).findViewById(R.id.app_name)).getText());
		// The third cell's icon must hold a decoded bitmap, showing the download reached the
		// image.
		assertNotNull(((BitmapDrawable) ((ImageView) grid.getChildAt(2).findViewById(R.id.app_icon)).getDrawable()).getBitmap());
	}

	@Test
	public void offlineShowsNoInternetAndFetchesNothing() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		StartActivity start = launch();
		assertTrue(start.findViewById(R.id.nointernet).isShown());
		assertNull(((GridView) start.findViewById(R.id.adGrid)).getAdapter());
	}

	@Test
	public void tappingAnAppOpensItsMarketPageOrElseTheWebStore() {
		StartActivity start = launch();
		GridView grid = start.findViewById(R.id.adGrid);
		grid.performItemClick(null, 1, 1);
		assertEquals("market://details?id=com.sample.notes", shadowOf(app).getNextStartedActivity().getDataString());
		Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.sample.notes");
		// From here an intent with no resolving activity fails to start, so the market link fails
		// and only the web store link registered next can open.
		shadowOf(app).checkActivities(true);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
		grid.performItemClick(null, 1, 1);
		assertEquals(web, shadowOf(app).getNextStartedActivity().getData());
		// Removing the first and third apps leaves the tapped app at position 0, so the tap
		// follows the current list.
		start.apps.remove(2);
		start.apps.remove(0);
		grid.performItemClick(null, 0, 0);
		assertEquals(web, shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void nextOpensHomeAndPrivacyOpensThePolicy() {
		StartActivity start = launch();
		start.findViewById(R.id.next).performClick();
		assertEquals(HomeVoiceLockScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		start.findViewById(R.id.privacy).performClick();
		assertEquals("http://policy.example/2017/04/privacy-policy.html", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void deniedStoragePermissionIsAskedAgain() {
		StartActivity start = launch();
		// A denial for request code 112 must trigger a new request with the same code.
		start.onRequestPermissionsResult(112, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(112, shadowOf(start).getLastRequestedPermission().requestCode);
	}
}
