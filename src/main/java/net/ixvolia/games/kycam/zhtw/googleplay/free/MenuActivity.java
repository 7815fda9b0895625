/*
 * Menu screen: its button handlers open an external web page, show the bundled licence in a
 * dialog, or start the preview screen. onCreate loads an animated GIF into a WebView, picking the
 * file by screen width, and attaches a touch listener to that view.
 */
package net.ixvolia.games.kycam.zhtw.googleplay.free;

import app.camera.MenuCancelListener;
import app.camera.MenuTouchListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class MenuActivity extends Activity implements View.OnTouchListener {
	public void AirButton(View src) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/KY/")));
	}
	
	public void AskButton(View src) {
		// Renders the local licence asset inside a dialog that only its OK button, handled by
		// MenuCancelListener, can close.
		WebView eula = new WebView(this.getBaseContext());
		
	    eula.loadUrl("file:///android_asset/licenses/eula.htm");
	    eula.getSettings().setDefaultTextEncodingName("utf-8");
		
		new AlertDialog.Builder(this)
			.setTitle(R.string.app_name)
			.setCancelable(false)
			.setView(eula)
			.setNeutralButton("OK", new MenuCancelListener(this))
			.show();	
	}
	
	public void PreviewButton(View src) {
		startActivity(new Intent(this, PreviewActivity.class));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.menu);
		WebView web1 = (WebView) findViewById(R.id.bill_button_gif);
		// Width is in pixels: 720 loads the small GIF and 1080 the normal one.
		int _phoneSize = getWindowManager().getDefaultDisplay().getWidth();
		if ( _phoneSize <= 800){
			web1.loadUrl("file:///android_asset/ky2_bill_small.gif");	
		} else {
			web1.loadUrl("file:///android_asset/ky2_bill_normal.gif");
		}
		
		web1.setHorizontalScrollBarEnabled(false);
	    web1.setVerticalScrollBarEnabled(false);
	    web1.setOnTouchListener(this);
	    // A View holds only one touch listener, so this replaces the activity set on the previous
	    // line.
	    web1.setOnTouchListener(new MenuTouchListener(this));  
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean handled = false;

		// Back and Home both finish the activity and report the key as handled.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
			handled = true;
		} else if ( keyCode == KeyEvent.KEYCODE_HOME ) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, msg);
		}

		return ( handled );
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch event unconsumed.
		return false;
	}
	

}
