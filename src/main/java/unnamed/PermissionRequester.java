/*
 * Forwards a permission request to the activity, whose onRequestPermissionsResult receives the
 * answer under requestCode.
 */
package unnamed;

import android.app.Activity;

public class PermissionRequester {

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
