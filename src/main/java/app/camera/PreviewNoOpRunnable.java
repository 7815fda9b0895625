package app.camera;

import net.ixvolia.games.kycam.zhtw.googleplay.free.PreviewActivity;

public final class PreviewNoOpRunnable implements Runnable {
  
  public PreviewNoOpRunnable(PreviewActivity activity) {
  }

  
  /**
   * Does nothing; the activity passed to the constructor is not kept.
   */
  public void run() {
  }
}
