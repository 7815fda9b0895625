package app.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import net.ixvolia.games.kycam.zhtw.googleplay.free.FrameActivity;
import net.ixvolia.games.kycam.zhtw.googleplay.free.FrameSelectActivity;
import net.ixvolia.games.kycam.zhtw.googleplay.free.FrameSet;
import net.ixvolia.games.kycam.zhtw.googleplay.free.R;

/**
 * Grid adapter for frame thumbnails. Each cell is a scaled thumbnail overlaid with a box and, for
 * the selected frame, a selector.
 */
public final class FrameAdapter extends BaseAdapter {
	private Context context;
	private int selectedFrame, itemWidth, itemHeight;
	private Bitmap boxBitmap = null, selectorBitmap = null;
	private BitmapCache cache = new BitmapCache(50000);	

	public FrameAdapter(FrameSelectActivity activity, Context context, int frame) {
		this(context, activity.itemWidth, activity.itemHeight, frame);
	}

	public FrameAdapter(FrameActivity activity, Context context) {
		this(context, activity.columnWidth, activity.itemHeight, FrameActivity.getSelectedFrame(activity));
	}

	private FrameAdapter(Context context, int itemWidth, int itemHeight, int frame) {
		super();
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.context = context;
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedFrame = frame;
	}

	public void setSelectedFrame(int frame) {
		selectedFrame = frame;
	}

	public int getCount() {
		// Positions index FRAME_SET_ORDER_TABLE, so that table needs at least this many entries.
		return FrameSet.getFrameSetNum();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Bitmap resultBitmap, thumbnail;
		Canvas canvas;
		Resources resources;
		ImageView imageView;
		FrameSet frameSet;

		// Check if cached
		resultBitmap = (Bitmap) cache.get(Integer.toString(position));
		if (resultBitmap == null) {
			resources = context.getResources();
			// The display order is mapped through FRAME_SET_ORDER_TABLE, so a position is not
			// itself a frame id.
			frameSet = FrameSet.getFrameSet(FrameSet.FRAME_SET_ORDER_TABLE[position]);
			thumbnail = BitmapFactory.decodeResource(resources, frameSet.getThumbnail());
			thumbnail = Bitmap.createScaledBitmap(thumbnail, itemWidth, itemHeight, false);

			// The box and selector overlays are decoded and scaled once, to the first thumbnail's
			// size, and then reused for every cell.
			if (boxBitmap == null) {
				boxBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.box480x640);
				boxBitmap = Bitmap.createScaledBitmap(boxBitmap, thumbnail.getWidth(), thumbnail.getHeight(), false);
				selectorBitmap = BitmapFactory.decodeResource(context.getResources(),	R.drawable.selector);
				selectorBitmap = Bitmap.createScaledBitmap(selectorBitmap, thumbnail.getWidth(), thumbnail.getHeight(), false);
			}

			// Draw Thumbnail
			canvas = new Canvas(thumbnail);
			canvas.drawBitmap(thumbnail, new Matrix(), null);

			// Draw Frame
			canvas.drawBitmap(boxBitmap, new Matrix(), null);

			// Mark the selected frame
			if (frameSet.getId() == selectedFrame) {
				canvas.drawBitmap(selectorBitmap, new Matrix(), null);
			}
			// The composed bitmap is cached under its position string, e.g. "3", so later calls
			// skip decoding and drawing.
			resultBitmap = thumbnail;
			cache.putBitmap(Integer.toString(position), resultBitmap);
		}

		// A new ImageView is built on every call; convertView is not reused.
		imageView = new ImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
		imageView.setPadding(8, 8, 8, 8);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(resultBitmap);
		return imageView;
	}
}
