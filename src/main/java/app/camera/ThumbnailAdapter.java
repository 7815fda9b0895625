package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import net.ixvolia.games.kycam.zhtw.googleplay.free.R;

/**
 * Grid adapter for picture thumbnails built from file paths; width and height must be set before
 * the first getView.
 */
public final class ThumbnailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList paths = new ArrayList();
	private int width, height;
	private Bitmap boxBitmap = null;
	private BitmapCache cache = new BitmapCache(50000);

	public ThumbnailAdapter(Context context) {
		this.context = context;
	}

	/**
	 * There is no range check; a width or height of zero fails when createScaledBitmap runs.
	 */
	public int setWidth(int w) {
		width = w;
		return width;
	}
	public void addPath(String path) {
		paths.add(path);
	}
	public int setHeight(int h) {
		height = h;
		return height;
	}

	public int getCount() {
		return paths.size();
	}

	public Object getItem(int i) {
		return paths.get(i);
	}

	public long getItemId(int i) {
		// Every item reports id 0, so ids do not distinguish items.
		return 0L;
	}

	public View getView(int idx, View view, ViewGroup viewgroup) {
		ImageView imageView;
		Bitmap bitmap;
		Canvas canvas;

		bitmap = (Bitmap) cache.get(Integer.toString(idx));
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile((String) this.paths.get(idx), null);
			bitmap = Bitmap.createScaledBitmap(bitmap, this.width, this.height, false);
			// The box overlay is scaled once to the first thumbnail's size, which matches later
			// thumbnails while width and height stay unchanged.
			if (boxBitmap == null) {
				boxBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.box480x640);
				boxBitmap = Bitmap.createScaledBitmap(boxBitmap, bitmap.getWidth(), bitmap.getHeight(), false);
			}

			canvas = new Canvas(bitmap);
			canvas.drawBitmap(bitmap, new Matrix(), null);

			canvas.drawBitmap(boxBitmap, new Matrix(), null);

			// Cached under the index as a string, e.g. index 2 under "2".
			cache.putBitmap(Integer.toString(idx), bitmap);
		}

		imageView = new ImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
		imageView.setPadding(8, 8, 8, 8);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bitmap);
		return imageView;
	}
}
