package app.camera;

import android.content.DialogInterface;

import net.ixvolia.games.kycam.zhtw.googleplay.free.GalleryActivity;

public final class FinishDialogListener implements android.content.DialogInterface.OnClickListener {

  private GalleryActivity activity;
  
  public FinishDialogListener(GalleryActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Any button of the dialog closes the gallery activity; which is not read.
   */
  public void onClick(DialogInterface dialog, int which) {
    this.activity.finish();
  }

  
  
}
