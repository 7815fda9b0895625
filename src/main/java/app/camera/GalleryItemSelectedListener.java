package app.camera;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import net.ixvolia.games.kycam.zhtw.googleplay.free.GalleryActivity;

public final class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {

  private GalleryActivity activity;
  
  public GalleryItemSelectedListener (GalleryActivity activity) {
    this.activity = activity;
  }

  /**
   * The position is stored first, so both the picture number and the delete action read the new
   * index.
   */
  public void onItemSelected(AdapterView adapterview, View view, int position, long id) {
    GalleryActivity.setPosition(activity, position);
    GalleryActivity.refreshPictureNumber(activity, GalleryActivity.getPosition(activity));
    Log.i("Morgan", "Item : " + GalleryActivity.getPosition(activity));
  }

  public void onNothingSelected(AdapterView adapterview) {
  }

}
