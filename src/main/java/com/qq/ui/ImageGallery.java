/*
 * Shows a row of bitmaps in a Gallery backed by its own ImageGalleryAdapter, then paints a strip
 * of indicator bitmaps along the bottom edge after normal drawing. setBitmaps supplies two
 * indicator images, one for unselected positions and one for the selected one, and drawItems draws
 * nothing until both are set. A fling is turned into a left or right D-pad key press instead of
 * the Gallery's own fling scrolling.
 */
package com.qq.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.List;

public class ImageGallery extends Gallery {

	private Bitmap firstBitmap;
	
	private Bitmap secondBitmap;

	/**
	 * The adapter uses this value as both width and height of every item view; it stays
	 * WRAP_CONTENT unless the size constructor sets it.
	 */
	int imageSize = LayoutParams.WRAP_CONTENT;

	public ImageGallery(Context context) {
		this(context, null);
	}	
	public ImageGallery(Context context, int size) {
		this(context, null);
		imageSize = size;
	}	
	public ImageGallery(Context context, AttributeSet attrs) {
		
		super(context, attrs);

		setAdapter(new ImageGalleryAdapter(this));
	}

	private void drawItems(Canvas canvas) {

		int count = getAdapter().getCount();
		if (count > 0 && firstBitmap != null && secondBitmap != null) {
			int w = firstBitmap.getWidth();
			int h = firstBitmap.getHeight();	
			int spacing = 10;
			int pos = this.getSelectedItemPosition();
			int height = getHeight();
			int width = getWidth();
			// The strip is centred: with width 480, w 20, count 3 and spacing 10, s = (480 - 60 -
			// 20) / 2 = 200, so indicators sit at x 200, 230 and 260, 10 pixels above the bottom.
			int s = (width - w * count - (count - 1) * spacing) / 2;
			int top = height - h - 10;
			int left = s;

			for (int i=0; i<count; i++) {
				if (i != pos)
					canvas.drawBitmap(firstBitmap, left, top, null);
				else
					canvas.drawBitmap(secondBitmap, left, top, null);
				
				left += w + spacing;
			}
		}
	}

	private boolean isLeftSwipe(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}
	
	public void setBitmapAt(Bitmap bitmap, int pos) {
		
		ImageGalleryAdapter adapter = (ImageGalleryAdapter) getAdapter();
		adapter.getItems().set(pos, bitmap);
		adapter.notifyDataSetChanged();
	}

	public void setBitmaps(Bitmap firstBitmap, Bitmap secondBitmap) {
		
		this.firstBitmap = firstBitmap;
		this.secondBitmap = secondBitmap;
		this.firstBitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
		this.secondBitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
	}

	public void setItems(List items) {
		
		ImageGalleryAdapter adapter = (ImageGalleryAdapter) getAdapter();
		adapter.setItems(items);
	}

	@Override
	public void draw(Canvas canvas) {

		super.draw(canvas);
		drawItems(canvas);
	}
	
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// isLeftSwipe is true when the finger ended to the right of where it started, and that
			// case sends DPAD_LEFT.
			this.onKeyDown(isLeftSwipe(e1,e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
 
}
