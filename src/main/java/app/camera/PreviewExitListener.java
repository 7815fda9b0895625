package app.camera;

import android.content.DialogInterface;

import net.ixvolia.games.kycam.zhtw.googleplay.free.PreviewActivity;

public final class PreviewExitListener implements android.content.DialogInterface.OnClickListener {

  private PreviewActivity activity;
  
  public PreviewExitListener(PreviewActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Every button of this dialog ends the preview activity; which is not read.
   */
  public void onClick(DialogInterface dialog, int which) {
    this.activity.finish();
  }

  
  
}
