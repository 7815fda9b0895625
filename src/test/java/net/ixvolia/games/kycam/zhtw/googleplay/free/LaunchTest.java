/*
 * Checks what a launch through the splash screen does: it makes the album folder, opens the menu
 * and finishes, and it sends at most one launch record a day.
 */
package net.ixvolia.games.kycam.zhtw.googleplay.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import app.camera.RecordUploader;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.RecordServer;

public class LaunchTest extends AppTestCase {

	private static FristSplashActivity launch() {
		FristSplashActivity splash = Robolectric.buildActivity(FristSplashActivity.class).setup().get();
		// Half a second of main-looper time runs what the splash posts with a delay up to that
		// long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return splash;
	}

	@Test
	public void launchMakesTheAlbumFolderSendsOneRecordADayAndOpensTheMenu() throws Exception {
		// The RecordServer collects the launch records posted to port 8089.
		RecordServer server = new RecordServer(8089);
		try {
			FristSplashActivity splash = launch();
			assertTrue(new File(Environment.getExternalStorageDirectory(), "KYCamera").isDirectory());
			next(splash, MenuActivity.class);
			assertTrue(splash.isFinishing());
			assertEquals(1, server.records().size());
			assertTrue(server.records().get(0).startsWith("package=" + splash.getPackageName() + "&launch_time="));

			// A second launch on the same day opens the menu again but sends no further record.
			next(launch(), MenuActivity.class);
			assertEquals(1, server.records().size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aLaunchThatCannotBeSentStaysDue() {
		// With no server listening the send fails, so the launch stays due.
		next(launch(), MenuActivity.class);
		assertTrue(new RecordUploader(RuntimeEnvironment.getApplication()).isLaunchDue());
	}
}
