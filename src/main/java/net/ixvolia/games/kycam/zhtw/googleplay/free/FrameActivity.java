/*
 * Shows a full-screen grid of frames, scrolled to the frame id stored in the "FRAME_SETTING"
 * preferences. A tap maps the cell's grid position to a frame id through FrameSet's order table.
 * It saves that id and returns it to the caller as "SELECT_FRAME_ID" with RESULT_OK.
 */
package net.ixvolia.games.kycam.zhtw.googleplay.free;

import app.camera.FrameAdapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

public class FrameActivity extends Activity implements OnItemClickListener {
	private FrameAdapter adapter;
	private int frameId;
	public int columnWidth;
	public int itemHeight;
	private int selectedFrame;

	public static int getSelectedFrame(FrameActivity activity) {
		return activity.selectedFrame;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 從 SharedPreferences 讀取目前的相框設定
		SharedPreferences settings = this.getSharedPreferences("FRAME_SETTING", MODE_PRIVATE);
		frameId = settings.getInt("FRAME_ID", 0);
		// selectedFrame keeps the id read here; onItemClick changes only frameId, so
		// getSelectedFrame reports the id from creation.
		selectedFrame = frameId;
	    final Display display = getWindowManager().getDefaultDisplay();
	    final int width = display.getWidth();
	    columnWidth = width / 3;
	    // Item height is four thirds of the column width: a 720-pixel display gives columns of 240
	    // and a height of 319 after truncation.
	    itemHeight = (int) (1.3333 * width / 3.0); 
		
	    // 全螢幕顯示，隱藏最上方的狀態列
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_select);

		GridView gv = (GridView) findViewById(R.id.grid_frame);
		adapter = new FrameAdapter(this, this);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		
		// setSelection takes a grid position, so the stored id is converted through
		// FrameSet.getOrderPosition instead of being passed directly.
		gv.setSelection(FrameSet.getOrderPosition(frameId));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		frameId = FrameSet.FRAME_SET_ORDER_TABLE[position];
		adapter.setSelectedFrame(frameId);
		adapter.notifyDataSetChanged();
		
		SharedPreferences settings = this.getSharedPreferences("FRAME_SETTING", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("FRAME_ID", frameId);
		// commit writes synchronously, so the new id is saved before finish.
		editor.commit();		
		
		Bundle extras= new Bundle();
		extras.putInt("SELECT_FRAME_ID", frameId);
		Intent data = new Intent();
		data.putExtras(extras);
		
		this.setResult(RESULT_OK, data);
		// finish this activity
		finish();			
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setResult, so the caller receives RESULT_CANCELED and no data.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
            return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}	
}
