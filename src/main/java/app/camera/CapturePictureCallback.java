package app.camera;

import android.hardware.Camera;

import net.ixvolia.games.kycam.zhtw.googleplay.free.PreviewActivity;

public final class CapturePictureCallback implements Camera.PictureCallback {

  private PreviewActivity activity;
  
  public CapturePictureCallback(PreviewActivity previewActivity) {
    this.activity = previewActivity;
  }

  /**
   * Shows the progress layout, replaces the save task with a new FaceDetectTask, and runs it on
   * the captured bytes.
   */
  public void onPictureTaken(byte data[], Camera camera) {
    PreviewActivity.showLayoutProgress(activity, true);
    PreviewActivity.setSaveTask(activity, null);
    PreviewActivity.setSaveTask(activity, new FaceDetectTask(activity));
    PreviewActivity.getSaveTask(activity).execute(new byte[][] {
      data
    });
  }
  
}
