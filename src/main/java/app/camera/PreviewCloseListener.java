package app.camera;

import android.content.DialogInterface;

import net.ixvolia.games.kycam.zhtw.googleplay.free.PreviewActivity;

public final class PreviewCloseListener implements
		android.content.DialogInterface.OnClickListener {

	private PreviewActivity activity;

	public PreviewCloseListener(PreviewActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any button closes the preview activity; which is not read.
	 */
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}

}
