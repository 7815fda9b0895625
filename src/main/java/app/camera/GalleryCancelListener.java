package app.camera;

import android.content.DialogInterface;

import net.ixvolia.games.kycam.zhtw.googleplay.free.GalleryActivity;

public final class GalleryCancelListener implements DialogInterface.OnClickListener {

  public GalleryCancelListener(GalleryActivity activity) {
  }

  /**
   * Only cancels the dialog; the activity passed in is not kept.
   */
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }

}
