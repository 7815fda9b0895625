package app.camera;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import net.ixvolia.games.kycam.zhtw.googleplay.free.BillActivity;
import net.ixvolia.games.kycam.zhtw.googleplay.free.MenuActivity;

public final class MenuTouchListener implements View.OnTouchListener {
	private MenuActivity activity;

	public MenuTouchListener(MenuActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts BillActivity on touch-down only; returning false leaves the event to the view's other
	 * handlers.
	 */
	public final boolean onTouch(View view, MotionEvent event) {
	  if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    activity.startActivity(new Intent(activity, BillActivity.class));
	  }
	  
	  return false;
	}
}
