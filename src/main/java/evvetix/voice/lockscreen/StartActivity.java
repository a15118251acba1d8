/*
 * Runs the launch screen: it shows a grid of apps listed by a remote service and buttons for the
 * home screen and the privacy policy. onCreate checks connectivity and either fills the apps list
 * from AppInfo.fetchAll or shows a no-internet view, then starts AppListTask. In the background,
 * that task POSTs this package name and appends the parsed JSON entries to the same apps list. It
 * then builds the grid on the UI thread. Tapping a grid item opens that app's store page through a
 * market: link, falling back to the web store page.
 */
package evvetix.voice.lockscreen;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PermissionRequester;
import unnamed.PermissionChecker;
import unnamed.BaseActivity;
import unnamed.AppInfo;
import unnamed.AppGridAdapter;

public class StartActivity extends BaseActivity {

	boolean loaded = false;
	/**
	 * One list shared by onCreate, the background fetch and the grid adapter; the click handler
	 * reads entries from it by grid position.
	 */
	ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
	boolean shown = false;
	GridView appGrid;
	Context context;
	private DisplayMetrics metrics;
	private LayoutInflater inflater;
	private static final String TAG = StartActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.activity_start);
		context = this;

		metrics = new DisplayMetrics();

		if (PermissionChecker.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

		}

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (isOnline()) {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The list is seeded from AppInfo.fetchAll only when online; fetchAppList later
			// appends to whatever list this assignment leaves.
			apps = AppInfo.fetchAll();
		} else {
			findViewById(R.id.nointernet).setVisibility(View.VISIBLE);
		}

		// The task runs even when offline; loadApps checks isOnline again before making any
		// request. strurl is already set here because field initializers run before onCreate.
		new AppListTask().execute(new String[] { strurl });
	}

	public void goNext(View view) {
		startActivity(new Intent(StartActivity.this, HomeVoiceLockScreen.class));
	}

	public void privacy_policy(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://policy.example/2017/04/privacy-policy.html"));
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		System.exit(0);
		finish();
	}

	/**
	 * Uses the raw AsyncTask type. The uri argument passed to loadApps is not read; fetchAppList
	 * reads the strurl field itself.
	 */
	class AppListTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadApps((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The result is always null because loadApps returns null; showApps reads the apps
			// list, not the response.
			showApps((String) result);
		}

		protected String loadApps(String... uri) {
			if (isOnline())

				fetchAppList();
			return null;
		}

		protected void showApps(String response) {
			// When the list is empty, no adapter or click listener is attached and the grid stays
			// empty.
			if (apps.size() > 0) {
				AppGridAdapter adapter = new AppGridAdapter(StartActivity.this,
						apps, 0);
				appGrid = findViewById(R.id.adGrid);
				appGrid.setAdapter(adapter);

				AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {

						if (apps.size() > 0) {
							// If no activity handles the market: scheme, startActivity throws
							// ActivityNotFoundException and the https store link below is used
							// instead.
							try {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ apps.get(pos)
														.getPackageName()
														.toString())));
							} catch (ActivityNotFoundException anfe) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id="
												+ apps.get(pos)
														.getPackageName()
														.toString())));
							}

						}

					}
				};
				appGrid.setOnItemClickListener(clickListener);

			}

		}

	}

	String strurl = "http://apps.example/www/app_list.php";

	/*
	 * Fetching the App List
	 */
	public void fetchAppList() {

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(strurl);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			// Sends a single form field, "pid", holding this app's package name.
			nameValuePairs.add(new BasicNameValuePair("pid", getPackageName()));
			try {
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			HttpResponse response = null;

			try {
				response = client.execute(post);

			} catch (IOException e) {
				e.printStackTrace();
				// A network failure ends the fetch and leaves the apps list as it was.
				return;
			}

			// Response
			String resulting = EntityUtils.toString(response.getEntity());

			Log.w("msg", "" + resulting.toString());

			JSONObject json = null;

			try {
				json = new JSONObject(resulting);
			} catch (JSONException e) {

				e.printStackTrace();
				// A body that is not JSON ends the fetch; nothing is added.
				return;
			}

			// Expects an object whose "app_list" array holds objects with "app_name",
			// "package_name" and "app_icon". A missing key throws JSONException, which is caught
			// below, and any entries added before the failure stay in the list.
			JSONArray jsonArray = json.getJSONArray("app_list");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject appJson = jsonArray.getJSONObject(i);
				String app_name = appJson.getString("app_name");
				String package_name = appJson.getString("package_name");
				String app_icon_url = appJson.getString("app_icon");

				AppInfo item = new AppInfo();
				item.setName(app_name);
				item.setPackageName(package_name);
				// The icon is stored as its URL string, not as a loaded image.
				item.setIcon(app_icon_url);
				apps.add(item);
			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {

		// For request code 112, each result that still lacks the storage permission triggers the
		// same request again.
		case 112:
			if (PermissionChecker.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				PermissionRequester.requestPermissions(this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						112);
				return;
			}
			break;
		}
	}

	/**
	 * Returns true only when an active network exists and reports connected, the same test as
	 * HomeVoiceLockScreen.isNetworkAvailable.
	 */
	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;

	}

}
