package app.camera;

import net.ixvolia.games.kycam.zhtw.googleplay.free.BillActivity;

public final class BillSlideshow implements Runnable {
	private BillActivity activity;

	public BillSlideshow(BillActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Advances the image index every 2000 ms; reaching imageIds.length clears isActive, which ends
	 * the loop.
	 */
	public void run() {
		while(activity.isActive) {
			activity.imageIndex++;
			if (activity.imageIndex < activity.imageIds.length && activity.isActive) {
				BillActivity.getBannerView(activity).postInvalidate();
			} else {
				activity.isActive = false;
			}
			
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
