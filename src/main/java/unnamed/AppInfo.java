/*
 * Holds the name, package name and icon URL of one listed app, set and read through plain
 * accessors and displayed by AppGridAdapter.
 */
package unnamed;

import java.util.ArrayList;

public class AppInfo {
	private String name, packageName, icon;

	/** The list that the app-list server's answer fills; it starts empty. */
	public static ArrayList<AppInfo> fetchAll() {
		return new ArrayList<AppInfo>();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
