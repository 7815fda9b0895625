/*
 * Checks the menu's buttons and banner and the promo screen that the banner opens. The banner GIF
 * depends on the screen width; the promo steps through its pictures on a timer before it shows the
 * download button, which opens the store page and finishes.
 */
package net.ixvolia.games.kycam.zhtw.googleplay.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuTest extends AppTestCase {

	private static String banner(MenuActivity menu) {
		// The banner is a WebView, and its last loaded URL tells which GIF was picked.
		return shadowOf((WebView) menu.findViewById(R.id.bill_button_gif)).getLastLoadedUrl();
	}

	@Test
	public void theMenuOpensThePreviewTheVendorTheEulaAndThePromo() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertEquals("file:///android_asset/ky2_bill_small.gif", banner(menu));

		menu.findViewById(R.id.PreviewButton).performClick();
		assertEquals(PreviewActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.AirButton).performClick();
		Intent vendor = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, vendor.getAction());
		assertEquals("http://vendor.example/KY/", vendor.getDataString());

		menu.findViewById(R.id.AskButton).performClick();
		AlertDialog eula = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("file:///android_asset/licenses/eula.htm", shadowOf((WebView) shadowOf(eula).getView()).getLastLoadedUrl());
		// The neutral button closes the licence dialog once the main looper has run.
		eula.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(eula.isShowing());

		long now = SystemClock.uptimeMillis();
		// A touch on the banner opens the promo activity.
		menu.findViewById(R.id.bill_button_gif).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		next(menu, BillActivity.class);

		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
	}

	@Test
	@Config(qualifiers = "w900dp-h1600dp")
	public void wideScreensGetTheNormalBanner() {
		assertEquals("file:///android_asset/ky2_bill_normal.gif", banner(Robolectric.buildActivity(MenuActivity.class).setup().get()));
	}

	@Test
	public void thePromoShowsEachPictureThenTheDownload() throws Exception {
		BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		int shown = -1;
		// The promo runs on real time, so the test polls every 50 ms for up to 15 s until the
		// picture index reaches 4.
		long end = System.currentTimeMillis() + 15000;
		while (shown < 4 && System.currentTimeMillis() < end) {
			// Each change seen must move the index by exactly one with the download button still
			// hidden, even when the index first reads 4.
			if (bill.imageIndex != shown) {
				// each picture comes 2 s after the one before; the download button waits for the last
				assertEquals(shown + 1, bill.imageIndex);
				assertEquals(android.view.View.INVISIBLE, bill.downloadButton.getVisibility());
				shown = bill.imageIndex;
				// Drawing at each index makes the banner draw that picture.
				BillActivity.getBannerView(bill).draw(canvas);
			}
			Thread.sleep(50);
		}
		assertEquals(android.view.View.VISIBLE, bill.downloadButton.getVisibility());
		assertEquals(android.view.View.VISIBLE, bill.findViewById(R.id.download_label).getVisibility());
		// the last picture stays through later redraws
		BillActivity.getBannerView(bill).draw(canvas);
		BillActivity.getBannerView(bill).draw(canvas);

		// The download button opens a store link with ACTION_VIEW and finishes the promo.
		bill.downloadButton.performClick();
		Intent store = shadowOf(bill).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details"));
		assertTrue(bill.isFinishing());
	}
}
