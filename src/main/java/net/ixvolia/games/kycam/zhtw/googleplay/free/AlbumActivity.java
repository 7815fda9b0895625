/*
 * Shows the files in the KYCamera folder under the external storage root as a thumbnail grid,
 * ordered by FileComparator. Thumbnails are a third of the screen width wide and four thirds of
 * that tall. Taps go to AlbumItemClickListener, and openGalleryAt opens GalleryActivity at a given
 * index. Back starts PreviewActivity and closes the album.
 */
package net.ixvolia.games.kycam.zhtw.googleplay.free;

import app.camera.AlbumItemClickListener;
import app.camera.FileComparator;
import app.camera.RecordUploader;
import app.camera.ThumbnailAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class AlbumActivity extends Activity {
	private AdapterView.OnItemClickListener itemClickListener = new AlbumItemClickListener(this);

	public void openGalleryAt(int Number) {

		Bundle bundle = new Bundle();
		bundle.putInt("Number", Number);
		
		Intent intent = new Intent();
		intent.setClass(this, GalleryActivity.class);
		intent.putExtras(bundle);
		this.startActivity(intent);
		// The album is finished so GalleryActivity replaces it rather than stacking on top of it.
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);

		ArrayList<File> list = new ArrayList<File>();
		ThumbnailAdapter adapter = new ThumbnailAdapter(this);

		GridView grid = (GridView) this.findViewById(R.id.gridview);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(itemClickListener);

		adapter.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 3);
		// For a 480-pixel-wide screen this gives 160 by 213 thumbnails, since 1.33333 * 480 / 3 is
		// truncated to 213.
		adapter.setHeight((int) ((1.33333 * getWindowManager().getDefaultDisplay().getWidth()) / 3));

		String photoPath = RecordUploader.getExternalStorageRoot() + "KYCamera/";
		File[] files = new File(photoPath).listFiles();

		// listFiles returns null when the folder is missing or unreadable; the null check then
		// leaves the grid empty.
		for (int i = 0; files != null && i < files.length; i++) {
			list.add(files[i]);
		}

		Collections.sort(list, new FileComparator());
		
		for (File file : list) {
			adapter.addPath(file.getAbsolutePath());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				Intent mlt = new Intent(this, PreviewActivity.class);
				this.startActivity(mlt);
				this.finish();
				break;
			}
			default:
				ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
