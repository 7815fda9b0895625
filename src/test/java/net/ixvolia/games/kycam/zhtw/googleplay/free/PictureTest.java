/*
 * Follows a picture from the take button through FaceDetectTask into the editor, with the
 * PictureCamera test camera returning the face.jpg test resource, then edits and saves it there.
 * The tests check the saved album file, the editor's extras and face list, how touches add,
 * select, remove, move and resize stickers, and the errors shown when the album folder cannot be
 * written. AppTestCase makes AsyncTasks run in place, so idling the main looper is enough to
 * finish a task and its result step.
 */
package net.ixvolia.games.kycam.zhtw.googleplay.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PictureCamera;

public class PictureTest extends AppTestCase {

	private static File album() {
		return new File(Environment.getExternalStorageDirectory(), "KYCamera");
	}

	/** The take button with the face photo as the camera's picture; gives what the preview started. */
	private static Intent takePicture(PreviewActivity preview) {
		// PictureCamera hands this file's bytes to the picture callback.
		PictureCamera.picture = new File(PictureTest.class.getResource("/face.jpg").getPath());
		preview.findViewById(R.id.TakePictureButton).performClick();
		assertTrue(shadowOf(preview.camera).hasRequestedAutoFocus());
		// Reporting a successful focus lets the preview go on to take the picture.
		shadowOf(preview.camera).invokeAutoFocusCallback(true, preview.camera);
		shadowOf(Looper.getMainLooper()).idle();
		// peek leaves the started activity in place, so next can still take it afterwards.
		return shadowOf(preview).peekNextStartedActivity();
	}

	/** The editor after a picture with the frame set; gives the view it draws on. */
	private static ImageView openEditor(int frameSetId) {
		PreviewActivity preview = startPreview(frameSetId);
		takePicture(preview);
		return (ImageView) next(preview, EditorActivity.class).findViewById(R.id.DrawBackground);
	}

	private static boolean isSticker(int color) {
		// Strong red with little blue marks a sticker pixel.
		return Color.red(color) > 200 && Color.blue(color) < 100;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, as each event is a single instant.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void aPictureIsComposedSavedAndOpenedInTheEditorWithTheFaces() {
		PreviewActivity preview = startPreview(0);
		Intent editor = takePicture(preview);

		File[] saved = album().listFiles();
		assertEquals(1, saved.length);
		// The name is ky_, eight date digits, an underscore, six time digits and .jpg.
		assertTrue(saved[0].getName().matches("ky_\\d{8}_\\d{6}\\.jpg"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(480, picture.getWidth());
		assertEquals(640, picture.getHeight());
		// (242, 275) lies inside the face; red and blue within 4 of each other show the composed
		// picture is grey there.
		int pixel = picture.getPixel(242, 275);
		assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 4);

		assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
		// The extras carry frame set 0's character drawable and its selection box.
		assertEquals(R.drawable.oma480, editor.getIntExtra("FaceId", 0));
		assertEquals(R.drawable.oma480_box, editor.getIntExtra("FaceId_selector", 0));
		ArrayList<Rect> faces = editor.getParcelableArrayListExtra("FaceList");
		assertEquals(1, faces.size());
		// The single face found in the saved picture contains the same point.
		assertTrue(faces.get(0).contains(242, 275));
		assertTrue(preview.isFinishing());
	}

	@Test
	public void theEditorAddsSelectsRemovesAndMovesStickersAndSavesThePicture() {
		ImageView view = openEditor(0);
		EditorActivity editor = (EditorActivity) view.getContext();
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// the photo is shown 320 x 426 on a 470 high screen: the face is about (161, 183), the middle sticker about (160, 213)
		int top = (editor.getWindowManager().getDefaultDisplay().getHeight() - shown.getHeight()) / 2;
		assertTrue(isSticker(shown.getPixel(160, 160)));
		assertFalse(isSticker(shown.getPixel(160, 240)));

		editor.findViewById(R.id.AddButton).performClick();
		// The added sticker covers (160, 240) but ends above 265.
		assertTrue(isSticker(shown.getPixel(160, 240)));
		assertFalse(isSticker(shown.getPixel(160, 265)));
		// A tap on the new sticker selects it; the decrease button then removes the selected
		// sticker and leaves the one on the face.
		touch(view, MotionEvent.ACTION_DOWN, 160, 240 + top);
		touch(view, MotionEvent.ACTION_UP, 160, 240 + top);
		editor.findViewById(R.id.DecreaseButton).performClick();
		assertFalse(isSticker(shown.getPixel(160, 240)));
		assertTrue(isSticker(shown.getPixel(160, 160)));
		// a pinch away from the stickers once the selected one is gone resizes none
		touch(view, MotionEvent.ACTION_DOWN, 160, 400 + top);
		pinch(view, 400 + top, 20);
		pinch(view, 400 + top, 60);
		touch(view, MotionEvent.ACTION_UP, 160, 400 + top);

		// Dragging the face sticker 90 to the right moves it from x 160 to 250; the saved picture
		// must show it there and no longer at 140.
		touch(view, MotionEvent.ACTION_DOWN, 160, 160 + top);
		touch(view, MotionEvent.ACTION_MOVE, 160, 160 + top);
		touch(view, MotionEvent.ACTION_MOVE, 250, 160 + top);
		touch(view, MotionEvent.ACTION_UP, 250, 160 + top);
		editor.findViewById(R.id.AlbumButton).performClick();

		// The folder still holds a single file after the editor saves.
		File[] saved = album().listFiles();
		assertEquals(1, saved.length);
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		assertTrue(isSticker(picture.getPixel(250, 160)));
		assertFalse(isSticker(picture.getPixel(140, 160)));
		GalleryActivity gallery = next(editor, GalleryActivity.class);
		assertEquals("1/1", ((TextView) gallery.findViewById(R.id.text_picture_num)).getText().toString());
	}

	/** Two fingers spread around (160, y). */
	private static void pinch(View view, float y, float spread) {
		// Two pointer ids are placed at the same y and spread apart horizontally, then sent as one
		// two-pointer move.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 160 + (i == 0 ? -spread : spread);
			coords[i].y = y;
		}
		long now = SystemClock.uptimeMillis();
		// Called with spread 20 and then 60, the gap between the fingers grows from 40 to 120,
		// three times as wide.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void aPinchResizesTheSelectedSticker() {
		ImageView view = openEditor(0);
		EditorActivity editor = (EditorActivity) view.getContext();
		int top = (editor.getWindowManager().getDefaultDisplay().getHeight() - view.getDrawable().getIntrinsicHeight()) / 2;
		// Before the pinch, x 205 on the face row lies outside the sticker.
		assertFalse(isSticker(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(205, 184)));

		// The down on the sticker selects it, so the pinch that follows resizes that sticker.
		touch(view, MotionEvent.ACTION_DOWN, 160, 184 + top);
		pinch(view, 184 + top, 20);
		pinch(view, 184 + top, 60);
		touch(view, MotionEvent.ACTION_UP, 160, 184 + top);
		editor.findViewById(R.id.AlbumButton).performClick();
		Bitmap picture = BitmapFactory.decodeFile(album().listFiles()[0].getPath());
		assertTrue(isSticker(picture.getPixel(205, 184)));
	}

	@Test
	public void anEditedPictureThatCannotBeSavedStaysInTheEditorWithTheSaveError() throws Exception {
		EditorActivity editor = (EditorActivity) openEditor(0).getContext();
		// Replacing the album folder with a plain file makes the editor's save fail.
		album().delete();
		album().createNewFile();
		editor.findViewById(R.id.AlbumButton).performClick();
		assertEquals(editor.getString(R.string.picture_save_error), ShadowToast.getTextOfLatestToast());
		// The editor shows the save error as a toast and does not finish.
		assertFalse(editor.isFinishing());
	}

	@Test
	public void withAFrameSetWithoutCharacterTheEditorHasNoSticker() {
		ImageView view = openEditor(3);
		// Set 3 has no character, so nothing is drawn on the face.
		assertFalse(isSticker(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(160, 160)));
	}

	@Test
	public void aPictureThatCannotBeSavedShowsTheSaveError() throws Exception {
		PreviewActivity preview = startPreview(0);
		album().delete();
		album().createNewFile();
		// FaceDetectTask's FileOutputStream fails, so it returns 2, that dialog is shown and no
		// editor starts.
		assertEquals(null, takePicture(preview));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(preview.getString(R.string.picture_save_error), shadowOf(dialog).getMessage());
	}
}
