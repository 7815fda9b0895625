package app.camera;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Gallery;

import net.ixvolia.games.kycam.zhtw.googleplay.free.GalleryActivity;

public final class GalleryView extends Gallery {
	private GalleryActivity activity;
	private float maxFlingSpeed;
	
	public GalleryView(Context context) {
		super(context);
		this.activity = (GalleryActivity)context;
	}

	// The given speed is ignored; fling velocity is clamped to zero
	public void setMaxFlingSpeed(float speed) {
		this.maxFlingSpeed = 0f;
	}

	public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float velocityX, float velocityY) {
		return super.onFling(motionevent, motionevent1,
				velocityX > 0.0F ? Math.min(velocityX, maxFlingSpeed)
						: Math.max(velocityX, -maxFlingSpeed), 0.0F);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	  activity.updateEmptyState(false);
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	public boolean onSingleTapUp(MotionEvent motionevent) {
		this.activity.updateEmptyState(true);
		GalleryActivity.doNothing();
		return super.onSingleTapUp(motionevent);
	}

}
