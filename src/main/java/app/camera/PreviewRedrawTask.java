package app.camera;

import net.ixvolia.games.kycam.zhtw.googleplay.free.PreviewActivity;

public final class PreviewRedrawTask implements Runnable {
	private PreviewActivity activity;
	
	public PreviewRedrawTask(PreviewActivity activity) {
		this.activity = activity;
	}

	/**
	 * Requests an overlay redraw about every 100 ms, until preview stops or drawing is disabled.
	 */
	public void run() {
		do {
			if (!activity.previewActive
					|| !PreviewActivity.getOverlayView(activity).drawEnabled)
				break;

			PreviewActivity.getOverlayView(activity).drawEnabled = false;
			PreviewActivity.getOverlayView(activity).postInvalidate();

			PreviewActivity.getOverlayView(activity).drawEnabled = true;

			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (true);
	}
}
