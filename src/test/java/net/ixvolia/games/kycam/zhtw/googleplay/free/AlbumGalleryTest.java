/*
 * Checks the album grid and the picture gallery against JPEGs written straight into the KYCamera
 * folder that AppTestCase creates before each test. The album lists pictures in name order and
 * opens the gallery at the tapped one; the gallery starts at the last picture, shares and deletes
 * the current one, and reports an empty or unreadable folder.
 */
package net.ixvolia.games.kycam.zhtw.googleplay.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AlbumGalleryTest extends AppTestCase {

	/**
	 * Small real JPEGs are written so the activities have pictures they can decode.
	 */
	private static File[] savePictures(String... names) throws Exception {
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			files[i] = new File(Environment.getExternalStorageDirectory(), "KYCamera/" + names[i]);
			FileOutputStream out = new FileOutputStream(files[i]);
			Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		return files;
	}

	private static String counter(GalleryActivity gallery) {
		// Idling the main looper first lets any text the gallery posted be set before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) gallery.findViewById(R.id.text_picture_num)).getText().toString();
	}

	@Test
	public void theAlbumShowsThePicturesAndOpensTheGalleryAtATappedOne() throws Exception {
		PreviewActivity preview = startPreview(3);
		preview.findViewById(R.id.AlbumButton).performClick();
		// With the folder empty, the album button shows a toast and starts nothing.
		assertEquals("No file exists", ShadowToast.getTextOfLatestToast());

		// The names are saved out of order to show that the album sorts them: item 0 is the
		// earliest name.
		savePictures("ky_20260102_000000.jpg", "ky_20260101_000000.jpg", "ky_20260103_000000.jpg");
		preview.findViewById(R.id.AlbumButton).performClick();
		AlbumActivity album = next(preview, AlbumActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(((String) grid.getAdapter().getItem(0)).endsWith("ky_20260101_000000.jpg"));
		// Position 1 is the second picture, so the gallery counter reads 2/3.
		grid.performItemClick(null, 1, 0);
		assertEquals("2/3", counter(next(album, GalleryActivity.class)));

		album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(album, PreviewActivity.class);
	}

	@Test
	public void theGalleryDeletesAndSharesPictures() throws Exception {
		File[] pictures = savePictures("ky_20260101_000000.jpg", "ky_20260102_000000.jpg");
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		// The gallery opens on the last of the two pictures, which is the one the share below
		// sends.
		assertEquals("2/2", counter(gallery));
		assertEquals(View.INVISIBLE, gallery.findViewById(R.id.text_no_gallery).getVisibility());

		gallery.findViewById(R.id.button_share).performClick();
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(pictures[1]), share.getParcelableExtra(Intent.EXTRA_STREAM));

		gallery.findViewById(R.id.button_delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(gallery.getString(R.string.delete_confirm), shadowOf(confirm).getMessage());
		// Confirming deletes the current picture, leaves the other, and the counter drops to 1/1.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pictures[1].exists());
		assertTrue(pictures[0].exists());
		assertEquals("1/1", counter(gallery));

		gallery.findViewById(R.id.button_album).performClick();
		next(gallery, AlbumActivity.class);
		gallery.findViewById(R.id.button_close).performClick();
		next(gallery, PreviewActivity.class);
	}

	@Test
	public void anEmptyGalleryShowsItsEmptyTextAndHasNothingToShareOrDelete() {
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.text_no_gallery).getVisibility());
		gallery.findViewById(R.id.button_share).performClick();
		assertNull(shadowOf(gallery).getNextStartedActivity());
		gallery.findViewById(R.id.button_delete).performClick();
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void whenThePictureFolderCannotBeListedTheAlbumIsEmptyAndTheGalleryShowsTheLoadError() throws Exception {
		// Replacing the folder with a plain file makes its listing fail; the delete works because
		// the folder is still empty here.
		File folder = new File(Environment.getExternalStorageDirectory(), "KYCamera");
		folder.delete();
		folder.createNewFile();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		assertEquals(0, ((GridView) album.findViewById(R.id.gridview)).getAdapter().getCount());

		// Building the gallery is enough for it to report the load error in a dialog.
		Robolectric.buildActivity(GalleryActivity.class).setup();
		AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(album.getString(R.string.picture_load_error), shadowOf(error).getMessage());
	}
}
