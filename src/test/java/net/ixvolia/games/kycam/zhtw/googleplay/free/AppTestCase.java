package net.ixvolia.games.kycam.zhtw.googleplay.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Every test runs in the one sandbox, with the native libraries the launch loads, and AsyncTasks run in turn. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void loadAppLibraries() {
		System.loadLibrary("opencv_java");
		System.loadLibrary("kycamera");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Checks what the activity started last and starts it, as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
