package net.ixvolia.games.kycam.zhtw.googleplay.free;

import app.camera.RecordUploader;
import app.camera.SplashNavigator;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import java.io.File;

/**
 * Splash screen: it loads the native libraries, ensures the KYCamera folder exists, starts the
 * upload and moves on after 500 ms. loadLibrary throws if a library is missing.
 */
public class FristSplashActivity extends Activity {

	private RecordUploader recordUploader;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);
		
		recordUploader = new RecordUploader(this);

		//load OpenCV
		System.loadLibrary("opencv_java");
		
		//load the kycamera native library
		System.loadLibrary("kycamera");

		//get the path
		
		String photoPath = RecordUploader.getExternalStorageRoot() + "KYCamera";
		
		File path = new File(photoPath);
		
		//创建KYCamera文件夹
		if (!path.exists()) {
			
			// mkdir creates only the last level, so the storage root must already exist.
			path.mkdir();
		}

		// Navigation waits half a second, while the upload starts at once.
		new Handler().postDelayed(new SplashNavigator(this), 500L);
		recordUploader.startUpload();
	}
}
