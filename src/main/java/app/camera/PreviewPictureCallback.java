package app.camera;

import android.hardware.Camera;

import net.ixvolia.games.kycam.zhtw.googleplay.free.PreviewActivity;

/**
 * Reaches the activity through the focus callback's package-private field.
 */
final class PreviewPictureCallback implements Camera.PictureCallback {

  private PreviewAutoFocusCallback focusCallback;
  
  PreviewPictureCallback(PreviewAutoFocusCallback callback) {
    this.focusCallback = callback;  
  }

  /**
   * Follows the same steps as CapturePictureCallback: shows progress, replaces the save task with
   * a FaceDetectTask and runs it.
   */
  public void onPictureTaken(byte data[], Camera camera) {
    PreviewActivity.showLayoutProgress(this.focusCallback.activity, true);
    PreviewActivity.setSaveTask(this.focusCallback.activity, null);
    PreviewActivity.setSaveTask(this.focusCallback.activity, new FaceDetectTask(this.focusCallback.activity));
    PreviewActivity.getSaveTask(this.focusCallback.activity).execute(new byte[][] {
      data
    });
  }
}
