/*
 * Checks the two frame choosers: the one the preview starts for a result, whose pick the preview
 * loads and stores under frame_set_id, and the older one that keeps the pick in its own
 * FRAME_SETTING preferences and returns it.
 */
package net.ixvolia.games.kycam.zhtw.googleplay.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class FrameChooseTest extends AppTestCase {

	/**
	 * Builds the grid item at a position and gives the colour at the centre of its bitmap.
	 */
	private static int centre(GridView grid, int position) {
		ImageView item = (ImageView) grid.getAdapter().getView(position, null, grid);
		Bitmap bitmap = ((BitmapDrawable) item.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The grid of all frame sets, the current one marked. */
	private static void assertGrid(GridView grid, int current) {
		// Forty-two frame sets are offered, and the current item's centre colour must differ from
		// that of another item, which is how the mark is checked.
		assertEquals(42, grid.getAdapter().getCount());
		assertNotEquals(centre(grid, current == 0 ? 1 : 0), centre(grid, current));
	}

	@Test
	public void aFramePickedInTheChooserIsLoadedAndStoredByThePreview() {
		PreviewActivity preview = startPreview(3);
		preview.findViewById(R.id.FrameSelectButton).performClick();
		// The preview asks for a result and passes its current frame set id, 3 here.
		ShadowActivity.IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
		assertEquals(3, request.intent.getIntExtra("current_frame_set_id", -1));

		FrameSelectActivity chooser = Robolectric.buildActivity(FrameSelectActivity.class, request.intent).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.grid_frame);
		assertGrid(grid, 3);
		grid.performItemClick(null, 0, 0);
		assertTrue(chooser.isFinishing());
		Intent result = shadowOf(chooser).getResultIntent();

		// The chooser's result is handed to the preview by hand; the preview then switches to set
		// 0, loads its frame bitmap and stores 0.
		shadowOf(preview).receiveResult(request.intent, shadowOf(chooser).getResultCode(), result);
		assertEquals(0, PreviewActivity.getFrameSet(preview).getId());
		assertNotNull(preview.frameBitmap);
		assertEquals(0, preview.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("frame_set_id", -1));
	}

	@Test
	public void theOlderChooserStoresThePickedFrame() {
		// This first instance is only created to reach the preferences, so the id 5 is stored
		// before the second instance sets up and reads it.
		FrameActivity chooser = Robolectric.buildActivity(FrameActivity.class).create().get();
		chooser.getSharedPreferences("FRAME_SETTING", 0).edit().putInt("FRAME_ID", 5).commit();
		chooser = Robolectric.buildActivity(FrameActivity.class).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.grid_frame);
		assertGrid(grid, 5);
		// Picking position 7 stores 7, returns it as SELECT_FRAME_ID with RESULT_OK and finishes
		// the chooser.
		grid.performItemClick(null, 7, 7);
		assertEquals(7, chooser.getSharedPreferences("FRAME_SETTING", 0).getInt("FRAME_ID", -1));
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		assertEquals(7, shadowOf(chooser).getResultIntent().getIntExtra("SELECT_FRAME_ID", -1));
		assertTrue(chooser.isFinishing());
	}
}
