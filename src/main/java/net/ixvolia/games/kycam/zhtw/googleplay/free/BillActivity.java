/*
 * Shows a full-screen promotional slideshow in a BillView, driven by a BillSlideshow runnable on
 * its own thread, with a download button that opens a Play Store page. The runnable gets the
 * activity itself, which exposes the view through getBannerView and the public imageIds,
 * imageIndex, isActive and downloadButton fields. imageIndex is set to -1 before the thread
 * starts, and isActive is cleared when the store page opens and set again on resume.
 */
package net.ixvolia.games.kycam.zhtw.googleplay.free;

import app.camera.BillSlideshow;
import app.camera.BillView;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class BillActivity extends Activity {

	public Integer[] imageIds = { 
			R.drawable.game_p1, 
			R.drawable.game_p2,
			R.drawable.game_p3,
			R.drawable.game_p4,
			R.drawable.game_p5,
			};

	private Thread t;	
	public ImageButton downloadButton;
	private BillView mainView;
	
	public boolean isActive = true;
	public int imageIndex = 0;

	public static BillView getBannerView(BillActivity context){
		return context.mainView;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.bill);

		//construct various UI elements
		mainView = new BillView(this, this);
		FrameLayout imageBackground = (FrameLayout) findViewById(R.id.bill_image_background);
		imageBackground.addView(mainView);

		//setup download button
		downloadButton = (ImageButton) findViewById(R.id.download_button);
		// The button starts hidden; this class never makes it visible again.
		downloadButton.setVisibility(View.INVISIBLE);
		
		//start the slideshow
		imageIndex = -1;
		isActive = true;
		t = new Thread(new BillSlideshow(this));
		t.start(); 	      
	}
	
	public void onDownLoad(View view) {
		
		isActive = false;				
		this.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID&feature=top-paid#?t=W251bGwsMSwxLDIwNiwibmV0Lmlhc29sdXRpb24uZ2FtZXMua3lzcDIuemh0dy5nb29nbGVwbGF5LnBhaWQiXQ..")));				
		this.finish();			
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				finish();
				break;
			}
			// Home is consumed and returns true, while back only finishes the activity.
			case KeyEvent.KEYCODE_HOME:
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
		}

		return ret;
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		isActive = true;
	}
}
