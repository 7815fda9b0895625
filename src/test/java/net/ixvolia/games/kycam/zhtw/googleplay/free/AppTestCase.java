package net.ixvolia.games.kycam.zhtw.googleplay.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.PictureCamera;

/** Every test runs in the one sandbox, with the native libraries the launch loads, and AsyncTasks run in turn. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void loadAppLibraries() {
		System.loadLibrary("opencv_java");
		System.loadLibrary("kycamera");
		// AsyncTasks run at once on the calling thread, so each task has finished when execute
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Each test starts with the album folder. Tests that need a failure replace it with a
		// file.
		new File(Environment.getExternalStorageDirectory(), "KYCamera").mkdir();
		// Static state outlives activities, so it is reset for every test.
		PreviewActivity.cameraSwitched = false;
		PictureCamera.openFails = false;
		// Facing 0 is back and 1 is front, so either camera can be found.
		for (int facing = 0; facing < 2; facing++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
	}

	/** The preview, from the menu's preview button, with the given frame set stored; the camera opens on focus. */
	protected static PreviewActivity startPreview(int frameSetId) {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Stored before the click, so the preview reads this frame set.
		menu.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putInt("frame_set_id", frameSetId).commit();
		menu.findViewById(R.id.PreviewButton).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idle();
		return preview;
	}

	/** Checks what the activity started last and starts it, as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checks the started class before building that activity.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
