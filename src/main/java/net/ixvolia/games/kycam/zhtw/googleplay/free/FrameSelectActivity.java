/*
 * Lets the user pick a frame set from a grid and returns the chosen id to the caller. Cells are a
 * third of the screen width wide and about four thirds of that tall. The current id arrives as the
 * current_frame_set_id extra (0 if absent), is highlighted by FrameAdapter, and the grid scrolls
 * to its order position. A tap maps the grid position through FRAME_SET_ORDER_TABLE to a frame set
 * id; back returns the unchanged id.
 */
package net.ixvolia.games.kycam.zhtw.googleplay.free;

import app.camera.FrameAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

public class FrameSelectActivity extends Activity implements AdapterView.OnItemClickListener {

	
	private int currentFrameId;
	private FrameAdapter frameAdapter;
	private Intent resultIntent = new Intent();
	public int itemWidth;
	public int itemHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Display display = getWindowManager().getDefaultDisplay();
		itemWidth = display.getWidth() / 3;
		itemHeight = (int)(1.3333 * display.getWidth() / 3);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_select);

		currentFrameId = getIntent().getIntExtra("current_frame_set_id", 0);

		GridView gridView = (GridView) findViewById(R.id.grid_frame);
		frameAdapter = new FrameAdapter(this, this, currentFrameId);
		gridView.setAdapter(frameAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setSelection(FrameSet.getOrderPosition(currentFrameId));
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {

		frameAdapter.setSelectedFrame(FrameSet.FRAME_SET_ORDER_TABLE[position]);
		frameAdapter.notifyDataSetChanged();

		// The result always carries RESULT_OK, so the caller tells a pick from back only by
		// comparing ids.
		this.resultIntent.putExtra("current_frame_set_id", FrameSet.FRAME_SET_ORDER_TABLE[position]);
		this.setResult(RESULT_OK, this.resultIntent);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;
		
		switch (keyCode) {	
			case KeyEvent.KEYCODE_BACK :	
				// Back also reports RESULT_OK, with the id the activity was opened with.
				Intent mIntent = new Intent();
				mIntent.putExtra("current_frame_set_id", currentFrameId);
				setResult(RESULT_OK, mIntent);
				finish();
				break;	
			default : 
				ret = super.onKeyDown(keyCode, event);
			}

		return ret;
	}
}
