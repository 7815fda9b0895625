package app.camera;

import android.hardware.Camera;

import net.ixvolia.games.kycam.zhtw.googleplay.free.PreviewActivity;

public final class PreviewAutoFocusCallback implements Camera.AutoFocusCallback {
  
	PreviewActivity activity;
	
  public PreviewAutoFocusCallback(PreviewActivity activity) {
    this.activity = activity;
  }

  /**
   * Takes a picture whether or not focus succeeded, but never while the activity is paused.
   */
  public void onAutoFocus(boolean success, Camera camera) {
    if(!PreviewActivity.isPaused(activity)) {
      camera.takePicture(null, null, new PreviewPictureCallback(this));
    }
  }
  
}
