package app.camera;

import android.content.DialogInterface;

import net.ixvolia.games.kycam.zhtw.googleplay.free.MenuActivity;

public final class MenuCancelListener implements DialogInterface.OnClickListener {

	public MenuCancelListener(MenuActivity activity) {
	}

	/**
	 * Only cancels the dialog; the activity passed in is not kept.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
