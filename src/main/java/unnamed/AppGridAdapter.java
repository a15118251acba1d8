/*
 * Fills one grid cell per AppInfo with its name and an icon fetched from the item's icon URL. Each
 * getView inflates a new cell and starts a background download. When the download finishes, the
 * bitmap is set on that cell's image; a failed download sets null and leaves the icon blank.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import evvetix.voice.lockscreen.R;

public class AppGridAdapter extends ArrayAdapter<AppInfo> {

	public AppGridAdapter(Context context, ArrayList<AppInfo> apps, int type) {
		super(context, R.layout.app_item, apps);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = LayoutInflater.from(getContext()).inflate(R.layout.app_item, parent, false);
		((TextView) cell.findViewById(R.id.app_name)).setText(getItem(position).getName());
		final ImageView icon = cell.findViewById(R.id.app_icon);
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... url) {
				// try-with-resources closes the stream whether decoding succeeds or an IOException
				// is thrown.
				try (InputStream in = new URL(url[0]).openStream()) {
					return BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				icon.setImageBitmap(bitmap);
			}
		}.execute(getItem(position).getIcon());
		return cell;
	}
}
