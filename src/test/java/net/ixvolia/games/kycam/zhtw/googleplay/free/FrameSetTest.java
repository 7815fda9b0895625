package net.ixvolia.games.kycam.zhtw.googleplay.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FrameSetTest extends AppTestCase {

	/**
	 * Grey means red, green and blue are equal, with red within 8 of the expected level.
	 */
	private static void assertGrey(int expected, int color) {
		assertTrue(Math.abs(Color.red(color) - expected) < 8);
		assertEquals(Color.red(color), Color.green(color));
		assertEquals(Color.red(color), Color.blue(color));
	}

	@Test
	public void processingGivesTheGreyUprightPictureUnderTheFrame() {
		// a back camera's landscape picture: blue, with a white block in its top left corner
		Bitmap landscape = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(landscape);
		canvas.drawColor(Color.BLUE);
		// An 80x80 white block at the top left.
		canvas.clipRect(0, 0, 80, 80);
		canvas.drawColor(Color.WHITE);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		landscape.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);

		int[] pixels = FrameSet.getFrameSet(3).processing(RuntimeEnvironment.getApplication(), jpeg.toByteArray(),
				640, 480, true, false);

		// The result is 480 wide and 640 high, so pixel (x, y) is at y * 480 + x.
		assertEquals(480 * 640, pixels.length);
		// the frame's border stands round the upright picture, as it was drawn
		int border = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.frame_ky_01).getPixel(0, 0);
		// Points (10, 10) and (470, 320) lie on the frame's border.
		assertEquals(border, pixels[10 * 480 + 10]);
		assertEquals(border, pixels[320 * 480 + 470]);
		// the picture is turned a quarter clockwise: its top left corner goes to the top right
		assertGrey(255, pixels[60 * 480 + 420]);
		// Pure blue becomes grey at about 0.114 * 255 = 29.
		assertGrey(29, pixels[400 * 480 + 240]);
	}
}
