/*
 * Lists the pictures in a KYCamera folder under the external storage root, keeping only files that
 * KyFilenameFilter accepts and sorting them with FileComparator, and shows them in a GalleryView
 * backed by a GalleryAdapter. The same pictures list object is shared with the adapter, and
 * position marks the picture that the counter text and sharing use. Static accessors let code
 * outside the instance read and change position and the list, and delete a picture. Dialog 0
 * confirms a delete and dialog 1 reports a load failure. Leaving for the preview or album screen
 * starts that activity and finishes this one.
 */
package net.ixvolia.games.kycam.zhtw.googleplay.free;

import app.camera.FileComparator;
import app.camera.DeleteConfirmListener;
import app.camera.FinishDialogListener;
import app.camera.GalleryAdapter;
import app.camera.GalleryCancelListener;
import app.camera.GalleryItemSelectedListener;
import app.camera.GalleryView;
import app.camera.KyFilenameFilter;
import app.camera.RecordUploader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class GalleryActivity extends Activity implements
		Animation.AnimationListener {

	/**
	 * Index into pictures of the current picture; onCreate sets it first, and setPosition changes
	 * it later.
	 */
	private int position;
	private GalleryAdapter adapter;
	private GalleryView gallery;

	/**
	 * Holds File objects; after any removal the adapter must be notified, since it was given this
	 * same list.
	 */
	private ArrayList pictures = new ArrayList();
	/**
	 * Zero-based index taken from the one-based "Number" extra.
	 */
	private int startIndex = 0;

	public static int getPosition(GalleryActivity activity) {
		return activity.position;
	}

	/**
	 * Shows a one-based "current/total" count: position 2 of 5 pictures shows "3/5", and an empty
	 * list shows the default gallery string instead.
	 */
	private void refreshPictureNumber(int position) {
		TextView pictureNum;
		pictureNum = (TextView) this.findViewById(R.id.text_picture_num);
		pictureNum
				.setText(pictures.size() == 0 ? getResources().getString(
						R.string.defalut_gallery_num) : (position + 1) + "/"
						+ pictures.size());
	}

	/**
	 * Sends the file as an image stream with the mail body text through a chooser with no title.
	 */
	private void sharePicture(final File shareFile) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("image/jpg");
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_body));
		startActivity(Intent.createChooser(shareIntent, null));
	}

	public static void setPosition(GalleryActivity activity, int position) {
		activity.position = position;
	}

	/**
	 * Only a successful file delete changes anything: the file is removed from the list by
	 * equality, the counter and adapter are refreshed, and the empty text and the delete, share
	 * and album buttons are switched when the list becomes empty. The position is left unchanged.
	 */
	public static void deletePicture(GalleryActivity activity, File picture) {
		boolean isEmpty = false;

		if (picture.delete()) {
			activity.pictures.remove(picture);
			activity.refreshPictureNumber(activity.position);
			activity.adapter.notifyDataSetChanged();
			activity.setEmptyTextVisible(activity.pictures.size() == 0);
			isEmpty = (activity.pictures.size() == 0);
			final int visible = isEmpty ? View.INVISIBLE : View.VISIBLE;

			activity.findViewById(R.id.button_delete).setVisibility(visible);
			activity.findViewById(R.id.button_share).setVisibility(visible);
			activity.findViewById(R.id.button_album).setVisibility(visible);
		}
	}

	public static ArrayList getPictures(GalleryActivity activity) {
		return activity.pictures;
	}

	public static void refreshPictureNumber(GalleryActivity activity, int position) {
		activity.refreshPictureNumber(position);
	}

	private void setEmptyTextVisible(final boolean visible) {
		final TextView text = (TextView) this.findViewById(R.id.text_no_gallery);
		text.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Opens the album screen and finishes this one.
	 */
	public void onAlbum(View src) {
		startActivity(new Intent(this, AlbumActivity.class));
		finish();
	}
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Returns to the preview screen and finishes this one.
	 */
	public void onClose(View src) {
		startActivity(new Intent(this, PreviewActivity.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gallery);

		String storageRoot = RecordUploader.getExternalStorageRoot();
		File path = new File(storageRoot + "KYCamera/");

		// mkdir creates only the last folder, so a missing parent folder leads to the load-error
		// dialog.
		if (path.exists() || path.mkdir()) {
			final File[] files = path.listFiles(new KyFilenameFilter(this));
			boolean loaded = false;
		
			// listFiles returns null when the path is not a readable directory, which leaves
			// loaded false and shows dialog 1.
			if (files != null) {
				for (int i = 0; i < files.length; ++i) {
					pictures.add(files[i]);
				}
		
				Collections.sort(pictures, new FileComparator());
		
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
				setEmptyTextVisible(pictures.size() == 0);
			
				adapter = new GalleryAdapter(this, pictures);
				// Starts on the last picture; an empty list gives -1.
				position = pictures.size() - 1;
				Bundle extras = getIntent().getExtras();
				if (getIntent().getExtras() != null) {
					// "Number" is one-based: 3 gives index 2. If the key is absent, getInt returns
					// 0, which gives -1.
					startIndex = extras.getInt("Number")-1;
					extras.putInt("NumberSize", pictures.size());
					position = startIndex;
					Log.i("Alex","Size : " + extras.getInt("NumberSize"));
				}
				
				gallery = new GalleryView(this);
				gallery.setAdapter(adapter);
				// Five density-independent pixels converted to pixels: density 2.0 gives 10.
				gallery.setSpacing((int) (5f * metrics.density));
				gallery.setSelection(position);
				gallery.setLayoutParams(new Gallery.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
			
				((FrameLayout) findViewById(R.id.layout_gallery)).addView(gallery, 0);
				
				int orientation = getResources().getConfiguration().orientation;
				// Landscape selects the picture before position, other orientations the one after,
				// and only when that index exists. For example, position 4 of 5 in portrait stays
				// at 4.
				if ( Configuration.ORIENTATION_LANDSCAPE == orientation ) {
					if ( position > 0 ) 
						gallery.setSelection( position - 1 );
				} else {
					if ( position < ( pictures.size() - 1 ) ) 
						gallery.setSelection( position + 1 );
				}
			
				gallery.setMaxFlingSpeed(0f);
				loaded = true;
			}
		
			if (!loaded) {
				showDialog(1);
			}
		} else {
			showDialog(1);
		}
	}

	/**
	 * Both dialogs cannot be cancelled; an id other than 0 or 1 returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alert = null;
		Resources res = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case 0:
			builder.setMessage(res.getString(R.string.delete_confirm))
					.setCancelable(false)
					.setPositiveButton(res.getString(R.string.yes),
                             new DeleteConfirmListener(this))
					.setNegativeButton(res.getString(R.string.no),
                             new GalleryCancelListener(this));
			alert = builder.create();
			break;
		case 1:
		builder.setMessage(
					res.getString(R.string.picture_load_error))
					.setCancelable(false)
					.setPositiveButton(res.getString(R.string.ok),
							 new FinishDialogListener(this));
			alert = builder.create();
			break;
		}
		return alert;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning false keeps the options menu from being shown.
		return false;
	}

	/**
	 * Only asks for delete confirmation when there is a picture to delete.
	 */
	public void onDelete(View src) {
		if (pictures.size() > 0) {
			showDialog(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean handled = false;

		// Back returns to the preview screen instead of the default back behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, PreviewActivity.class));
			finish();

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, msg);
		}

		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// With an empty list every item falls through to the superclass.
		if (pictures.size() > 0) {
			switch (item.getItemId()) {
			case R.id.menu_delete:
				showDialog(0);
				break;
			case R.id.menu_share:
				try {
					// Any exception from the lookup or the share is ignored.
					sharePicture((File) pictures.get(position));
				} catch (Exception ex) {
				}
				break;
			default:
				return super.onOptionsItemSelected(item);
			}

			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Unlike the menu path, this call does not catch exceptions.
	 */
	public void onShare(View src) {
		if (pictures.size() > 0) {
			sharePicture((File) pictures.get(position));
		}
	}

}
