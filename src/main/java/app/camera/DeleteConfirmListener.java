package app.camera;

import android.content.DialogInterface;

import java.io.File;

import net.ixvolia.games.kycam.zhtw.googleplay.free.GalleryActivity;

public final class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
  private GalleryActivity activity;
  
  public DeleteConfirmListener(GalleryActivity activity) {
    this.activity = activity;
  }

  /**
   * Deletes the file at the gallery's current position, which must be a valid index into the
   * pictures list.
   */
  public void onClick(DialogInterface dialog, int which) {
    GalleryActivity.deletePicture(activity, (File) GalleryActivity.getPictures(activity).get(GalleryActivity.getPosition(activity)));
  }
  
}
