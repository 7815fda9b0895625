package app.camera;

import android.view.View;
import android.widget.AdapterView;

import net.ixvolia.games.kycam.zhtw.googleplay.free.AlbumActivity;

/**
 * Click listener for the album grid that hands the tapped position to the album activity.
 */
public final class AlbumItemClickListener implements AdapterView.OnItemClickListener {

  private AlbumActivity activity;
  
  public AlbumItemClickListener(AlbumActivity activity) {
    this.activity = activity;
  }

  /**
   * The tapped position is passed unchanged, so the gallery opens at that index.
   */
  public void onItemClick(AdapterView adapterview, View view, int position, long id) {
    activity.openGalleryAt(position);
  }
}
