package app.camera;

import android.content.Intent;

import net.ixvolia.games.kycam.zhtw.googleplay.free.FristSplashActivity;
import net.ixvolia.games.kycam.zhtw.googleplay.free.MenuActivity;

public final class SplashNavigator implements Runnable {

  private FristSplashActivity activity;
  
  public SplashNavigator(FristSplashActivity activity) {
    this.activity = activity;
  }

  /**
   * Opens the menu, then finishes the splash so that back does not return to it.
   */
  public void run() {
    activity.startActivity(new Intent(activity, MenuActivity.class));
    activity.finish();
  }
  
}
