/*
 * Robolectric tests that start PreviewActivity through startPreview and drive it through the
 * camera shadows. They check preview startup, flash mode cycling and switching to camera 1, face
 * rectangles and stickers found in a synthetic NV21 frame, and the error dialogs shown when the
 * camera cannot open or lists no preview sizes. The static PictureCamera.openFails flag is shared
 * state that makes the camera open throw while it is set.
 */
package net.ixvolia.games.kycam.zhtw.googleplay.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import stubs.PictureCamera;

public class PreviewTest extends AppTestCase {

	@Test
	public void thePreviewRunsWithFlashCyclingAndASwitchToTheFrontCamera() {
		PreviewActivity preview = startPreview(3);
		Camera back = preview.camera;
		assertTrue(shadowOf(back).isPreviewing());
		assertSame(PreviewActivity.getCameraSurface(preview).getHolder(), shadowOf(back).getPreviewDisplay());
		assertEquals(View.INVISIBLE, preview.findViewById(R.id.progress_camera).getVisibility());

		View flash = preview.findViewById(R.id.FlashButton);
		// Each click moves the flash to the next mode, so the modes must come in exactly this
		// order.
		for (String mode : new String[] { "on", "auto", "off" }) {
			flash.performClick();
			assertEquals(mode, preview.camera.getParameters().getFlashMode());
		}

		assertEquals(View.VISIBLE, preview.findViewById(R.id.CameraSwitchButton).getVisibility());
		preview.findViewById(R.id.CameraSwitchButton).performClick();
		// Run the work posted to the main looper so the switch has finished before the release and
		// reopen are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(back).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(preview.camera).isPreviewing());
	}

	/** A preview frame as the back camera gives it: NV21, its grey plane the sideways photo. */
	static byte[] previewFrame() {
		Mat grey = Imgcodecs.imread(PreviewTest.class.getResource("/face.jpg").getPath(), Imgcodecs.IMREAD_GRAYSCALE);
		// The grey plane holds 640 * 480 = 307200 luma bytes, one per pixel, copied row by row
		// from the decoded photo.
		byte[] plane = new byte[640 * 480];
		grey.get(0, 0, plane);
		// NV21 adds a half-size interleaved chroma block after the luma plane: 640 * 480 * 3 / 2 =
		// 460800 bytes.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// A chroma value of 128 means no colour, so the frame stays pure grey once the luma is
		// copied over the front.
		Arrays.fill(frame, (byte) 128);
		System.arraycopy(plane, 0, frame, 0, plane.length);
		return frame;
	}

	@Test
	public void faceStickersFollowTheFacesInThePreview() {
		PreviewActivity preview = startPreview(0);
		shadowOf(preview.camera).invokePreviewCallback(previewFrame());

		assertEquals(1, preview.faceRects.length);
		Rect face = preview.faceRects[0];
		// the face stands at (242, 275) in the upright 480x640 photo
		assertTrue(face.contains(new org.opencv.core.Point(242, 275)));
		// The centre of the face rectangle, scaled from frame coordinates into overlay pixels.
		int x = (int) ((face.x + face.width / 2) * preview.previewScaleX);
		int y = (int) ((face.y + face.height / 2) * preview.previewScaleY);
		View overlay = PreviewActivity.getOverlayView(preview);
		Bitmap drawn = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
		overlay.draw(new Canvas(drawn));
		// The sticker must be drawn at the face centre, while the overlay's corner stays fully
		// transparent.
		assertEquals(preview.frameBitmap.getPixel(24, 24), drawn.getPixel(x, y));
		assertEquals(0, drawn.getPixel(2, 2));

		// With argument 3, the same frame produces no face rectangles at all.
		PreviewActivity plain = startPreview(3);
		shadowOf(plain.camera).invokePreviewCallback(previewFrame());
		assertNull(plain.faceRects);
	}

	@Test
	public void aCameraThatCannotOpenShowsTheCameraError() {
		PictureCamera.openFails = true;
		PreviewActivity preview = startPreview(3);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(preview.getString(R.string.camera_error), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's positive button finishes the activity only after the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(preview.isFinishing());
	}

	@Test
	public void aCameraWithoutPreviewSizesIsUnsupported() {
		Camera camera = Camera.open(0);
		// Camera 0's parameters lose their preview size list before the activity starts.
		camera.getParameters().remove("preview-size-values");
		camera.release();
		PreviewActivity preview = startPreview(3);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(preview.getString(R.string.unsupported_camera), shadowOf(dialog).getMessage());
	}
}
