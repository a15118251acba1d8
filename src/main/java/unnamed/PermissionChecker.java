/*
 * Returns the platform's grant result for one permission in the given context.
 */
package unnamed;

import android.content.Context;

public class PermissionChecker {

	public static int checkPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
