package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import net.ixvolia.games.kycam.zhtw.googleplay.free.BillActivity;
import net.ixvolia.games.kycam.zhtw.googleplay.free.R;

public final class BillView extends View {
	private Bitmap bitmap;
	private BillActivity activity;
	private int viewWidth, viewHeight, imageCount;

	public BillView(BillActivity activity, Context context) {
		super(context);

		this.activity = activity;

		imageCount = activity.imageIds.length;
		viewWidth = 0;
		viewHeight = 0;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (activity.imageIndex < imageCount && activity.isActive) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					activity.imageIds[activity.imageIndex]);
			// The view size is measured once, from the first image; later images are scaled to
			// that same size.
			if (viewWidth == 0 || viewHeight == 0) {
				viewWidth = canvas.getWidth();
				// Keeps the aspect ratio at canvas width, e.g. a 480x640 image on a 720-wide
				// canvas gives 720 / 480 * 640 = 960.
				viewHeight = (int) ((double) viewWidth / bitmap.getWidth() * bitmap.getHeight());
			}
			bitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, false);
			canvas.drawBitmap(bitmap, 0, canvas.getHeight() / 2 - bitmap.getHeight() / 2, null);
			activity.downloadButton.setVisibility(INVISIBLE);
			// On the last image the slideshow stops and the download button and label appear.
			if (activity.imageIndex == imageCount - 1) {
				activity.isActive = false;
				activity.downloadButton.setVisibility(VISIBLE);
				activity.findViewById(R.id.download_label).setVisibility(VISIBLE);
			}
		} else {
			// When inactive, the last scaled bitmap is redrawn, centred vertically.
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, 0,
						canvas.getHeight() / 2 - bitmap.getHeight() / 2, null);
			}
		}
	}
}
