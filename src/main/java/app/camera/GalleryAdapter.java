package app.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows each picture file in a Gallery cell; getItem returns the position, not the File.
 */
public final class GalleryAdapter extends BaseAdapter {
	  private Context context;
	  private ArrayList files;

	  public GalleryAdapter (Context context, ArrayList files) {
	    this.context = context;
	    this.files = files;
	  }

	  public int getCount() {
	    return files.size();
	  }

	  public Object getItem(int position) {
	    return position;
	  }

	  public long getItemId(int position) {
	    return position;
	  }

	  /**
	   * Decodes the file at full resolution on every call with no caching; files must hold File
	   * objects.
	   */
	  public View getView(int position, View convertView, ViewGroup parent) {
	    ImageView imageView = new ImageView(context);
	    imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
	    imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
	    imageView.setImageBitmap(BitmapFactory.decodeFile(((File) files.get(position)).getPath()));
	    return imageView; 
	  }
}
