package app.camera;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Gallery;

public final class GalleryView extends Gallery {
	private float maxFlingSpeed;
	
	public GalleryView(Context context) {
		super(context);
	}

	// The given speed is ignored; fling velocity is clamped to zero
	public void setMaxFlingSpeed(float speed) {
		this.maxFlingSpeed = 0f;
	}

	/**
	 * Horizontal velocity is capped to plus or minus maxFlingSpeed with its sign kept; vertical
	 * velocity is always passed as zero.
	 */
	public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float velocityX, float velocityY) {
		return super.onFling(motionevent, motionevent1,
				velocityX > 0.0F ? Math.min(velocityX, maxFlingSpeed)
						: Math.max(velocityX, -maxFlingSpeed), 0.0F);
	}

}
