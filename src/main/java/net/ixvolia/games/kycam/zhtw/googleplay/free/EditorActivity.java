/*
 * Lets the user place face stickers over the newest photo in the KYCamera folder and saves the
 * result to that photo's path. onCreate loads the photo, scales it to screen width, deletes its
 * file and builds frameRects from face rectangles in the intent. All drawing goes through
 * drawCanvas into resultBitmap, which previewView shows. onTouch selects a frame with one finger,
 * drags it, resizes it with two, and commits the new rectangle on ACTION_UP; onAlbum writes the
 * JPEG and opens the gallery.
 */
package net.ixvolia.games.kycam.zhtw.googleplay.free;

import app.camera.FileComparator;
import app.camera.RecordUploader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class EditorActivity extends Activity implements View.OnTouchListener {
	/**
	 * Finger spread at pinch start and on the latest move; both start values at 0 mean a new pinch
	 * must still be measured.
	 */
	private float startPinchW = 0;
	private float startPinchH = 0;
	private float pinchW = 0;
	private float pinchH = 0;
	private float deltaW = 0;
	private float deltaH = 0;
	private float offsetX = 0;
	private float offsetY = 0;
	/**
	 * Rectangle being dragged or resized, in canvas pixels; ACTION_UP copies it into frameRects.
	 */
	private float frameLeft = 0;
	private float frameTop = 0;
	private int frameWidth = 0;
	private int frameHeight = 0;
	private boolean addMode = false;
	private boolean removeMode = false;
	private boolean dragging = false;
	private boolean resizing = false;
	/**
	 * Subtracted from touch y before hit testing; it stays 0 unless a face list arrived in the
	 * intent.
	 */
	private int verticalOffset;
	private int screenHeight;
	private int screenWidth;
	private int minFrameSize = 100;
	/**
	 * lastSelectedIndex keeps the last hit frame, and it is the index that pinch resizes and
	 * ACTION_UP commits.
	 */
	private int selectedIndex = -1;
	private int lastSelectedIndex = -1;
	private int dragIndex;
	private String outputPath;
	private ImageView previewView;
	private Bitmap scaledFace;
	private Bitmap scaledSelector;
	private Bitmap faceBitmap;		//贴图
	private Bitmap selectorBitmap;
	private Bitmap resultBitmap;	//结果图
	private Bitmap photoBitmap;		//原图
	private Bitmap displayBitmap;
	private Canvas drawCanvas;		//画布
	private Paint paint;			//画笔
	private ArrayList frameRects = null;
	
	/**
	 * Returns the index of the frame containing the touch point, or -1.
	 */
	private int findTouchedFrame(ArrayList<Rect> recs, float x, float y) {
		int ret = -1;
		
		for (int i=0; i<recs.size(); i++) {
			// A point hits when its distance from the centre is under half the size on both axes:
			// rect (100,100,200,200), offset 0, touch (150,120) gives distX -50 and distY -20, so
			// that frame is returned. The first match in list order wins.
			float distX = x - (recs.get(i).left + recs.get(i).right)/2;
			float distY = y - verticalOffset - (recs.get(i).top + recs.get(i).bottom)/2;
			distX = Math.abs(distX) - Math.abs(recs.get(i).width()/2);
			distY = Math.abs(distY) - Math.abs(recs.get(i).height()/2);
			if (distX < 0 && distY < 0)
				return i;
		}
		return ret;
	}

	private void drawBackground(Canvas canvas) {
		// Restores the snapshot from drawFrames, erasing the previous selector position during a
		// drag or pinch.
		canvas.drawBitmap(displayBitmap, 0, 0, null);
	}

	private void drawFrames(Canvas canvas, ArrayList recs, int selectedIndex) {
		
		//将图片绘制在画布上
		//photoBitmap实际上是背景图片
		//把原图片, 根据屏幕比例放大, 放到Canvas上.
		canvas.drawBitmap(photoBitmap, 0, 0, null);
		
		
		if (recs == null)
			return;
		for (int i = 0; i < recs.size(); i++) {
			int left = ((Rect) recs.get(i)).left;
			int top = ((Rect) recs.get(i)).top;
			int width = Math.abs(((Rect) recs.get(i)).width());
			int height = Math.abs(((Rect) recs.get(i)).height());
			scaledFace = Bitmap.createScaledBitmap(faceBitmap, width, height, false);
			
			//i is not the selectedIndex
			if (i != selectedIndex){
				canvas.drawBitmap(scaledFace, left, top, null);
			}
		}
		
		// Taken before the selector is drawn, so the snapshot holds every face except the selected
		// one; during a drag that frame shows only as the moving selector.
		displayBitmap = Bitmap.createScaledBitmap(resultBitmap, resultBitmap.getWidth(), resultBitmap.getHeight(), false);//this line should duplicate resultBitmap : virtually, duplicate the canvas 
		
		//there is an item selected
		if (selectedIndex >= 0){
			int left = ((Rect) recs.get(selectedIndex)).left;
			int top = ((Rect) recs.get(selectedIndex)).top;
			int width = Math.abs(((Rect) recs.get(selectedIndex)).width());
			int height = Math.abs(((Rect) recs.get(selectedIndex)).height());

			//scale scaledSelector's size based on the rect area
			scaledSelector = Bitmap.createScaledBitmap(selectorBitmap, width, height, false);
			canvas.drawBitmap(scaledSelector, left, top, paint);
		}
	}

	public void onAdd(View v) {
		
		addMode = addMode ? false : true;
		removeMode = false;
		// Adds a square of side screenWidth / 4 centred on the canvas; for screenWidth 480 it
		// spans x 180 to 300.
		frameRects.add(
				new Rect((screenWidth / 2) - (screenWidth / 8),
						(drawCanvas.getHeight() / 2)  - (screenWidth / 8),
						(screenWidth / 2)  + (screenWidth / 8),
						(drawCanvas.getHeight() / 2)  + (screenWidth / 8)));
		selectedIndex = -1;
		drawFrames(drawCanvas, frameRects, selectedIndex);
		previewView.postInvalidate();
	}

	public void onAlbum(View v) {

		// Redrawn with no selection first so the selector overlay is not saved into the picture.
		drawFrames(drawCanvas, frameRects, -1);
		previewView.postInvalidate();
		Bitmap fullScreenBitmap = resultBitmap;
		File F = new File(outputPath);
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(F))) {
			// A false return from compress becomes an IOException, so it takes the same
			// toast-and-stay path as a write error; try-with-resources closes the stream either
			// way.
			if (!fullScreenBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
				throw new IOException("The picture could not be written");
			}
			bos.flush();
		} 
		catch (Exception ex) {
			Toast.makeText(this, R.string.picture_save_error, Toast.LENGTH_LONG).show();
			return;
		}
		
		this.startActivity(new Intent(this, GalleryActivity.class));
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor);//进入编辑模式

		previewView = (ImageView) findViewById(R.id.DrawBackground);
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		minFrameSize = (int) (screenWidth * 15 / 100);
		
		//获得已拍摄的图片路径
		String photoPath = RecordUploader.getExternalStorageRoot()
				+ "KYCamera/";
		ArrayList<File> list = new ArrayList<File>();
		File[] files = new File(photoPath).listFiles();
		
		//如果图片不存在, 返回拍照界面
		if(files == null || files.length == 0){
			Intent mIntent = new Intent(this, PreviewActivity.class);
			this.startActivity(mIntent);
			this.finish();
			return;
		} 
		
		//添加已拍摄图片的路径
		for (int i = 0; i < files.length; i++) {
			list.add(files[i]);
		}
		
		//对图片进行排序
		Collections.sort(list, new FileComparator());
		
		//获得最后一张图片的路径，并删除最后一张图片
		outputPath = list.get(files.length - 1).getPath();
		photoBitmap = BitmapFactory.decodeFile(list.get(files.length - 1).getPath());
		// Scaling keeps the aspect ratio: a 960 by 1280 photo on a 480-wide screen gives scale 0.5
		// and 480 by 640.
		float scale = (float) screenWidth / (float) photoBitmap.getWidth();
		photoBitmap = Bitmap.createScaledBitmap(photoBitmap, screenWidth, (int) (photoBitmap.getHeight() * scale), false);
		// The source file is deleted here, and onAlbum later writes the edited picture under the
		// same outputPath.
		list.get(files.length - 1).delete();
		
		//set displayBitmap as photoBitmap
		displayBitmap = photoBitmap;
		//create resultBitmap with the size of photoBitmap
		resultBitmap = Bitmap.createBitmap(photoBitmap.getWidth(),photoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		
		drawCanvas = new Canvas(resultBitmap);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// paint is used only for the selector, so alpha 127 draws it about half transparent.
		paint.setAlpha(127);
		previewView.setImageBitmap(resultBitmap);
		previewView.setOnTouchListener(this);
		
		if (frameRects == null) {
			frameRects = new ArrayList();
		}
		
		//具体实现图片叠加
		if (this.getIntent().getExtras() != null) {
			Bundle extras = this.getIntent().getExtras();
			// Faces are added only when both resource ids are non-zero; getInt yields 0 for a
			// missing key.
			if (extras.getInt("FaceId") != 0 && extras.getInt("FaceId_selector") != 0) {

				// 獲取人臉圖片 和 選擇狀態圖片
				faceBitmap = BitmapFactory.decodeResource(getResources(), extras.getInt("FaceId"));
				selectorBitmap = BitmapFactory.decodeResource(getResources(),extras.getInt("FaceId_selector"));

				//缩放比
				double scaleFactor =  (double)resultBitmap.getWidth()/ 480.0;
				
				//人脸面积列表
				ArrayList recs = extras.getParcelableArrayList("FaceList");
												
				if (recs != null) {

					verticalOffset = (screenHeight - drawCanvas.getHeight()) / 2;
					selectedIndex = -1;
	
					for (int i = 0; i < recs.size(); i++) {
						frameRects.add(new Rect(
								(int) (((Rect) recs.get(i)).left * scaleFactor),
								(int) (((Rect) recs.get(i)).top * scaleFactor),
								(int) ((((Rect) recs.get(i)).left + ((Rect) recs.get(i)).width()) * scaleFactor),
								(int) ((((Rect) recs.get(i)).top + ((Rect) recs.get(i)).height()) * scaleFactor)));
					}
				}
			}
		}
	}

	public void onDecrease(View v) {
		
		removeMode = removeMode ? false : true;
		addMode = false;

		// Both indices are cleared afterwards so neither can point past the shortened list.
		if (frameRects.size() > 0 && selectedIndex >= 0) {
			frameRects.remove(selectedIndex);
		}
		
		selectedIndex = lastSelectedIndex = -1;
		drawFrames(drawCanvas, frameRects, selectedIndex);
		previewView.postInvalidate();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				Intent mlt = new Intent(this, PreviewActivity.class);
				this.startActivity(mlt);
				this.finish();
				break;
			}
			case KeyEvent.KEYCODE_HOME:
				break;
			case KeyEvent.KEYCODE_MENU:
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

		// Redraws with no selection so the preview shows every face on return.
		drawFrames(drawCanvas, frameRects, -1);
		previewView.postInvalidate();
		
		
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				if (event.getPointerCount() == 1) {
					
					// Any new touch clears both modes, so the else-if branch below does the hit
					// test.
					addMode = removeMode = false;
					
					if (addMode || removeMode) {
	
						if (frameRects != null) {
							selectedIndex = findTouchedFrame(frameRects,
									event.getX(), event.getY());
						}
	
						if (selectedIndex < 0) {
							removeMode = false;
						} else {
							addMode = false;
						}
	
						if (addMode) {
							removeMode = false;
						} else if (removeMode) {
							addMode = false;
						}
					
						selectedIndex = -1;
						drawFrames(drawCanvas, frameRects, selectedIndex);

					} 
					else if (frameRects != null) {
						selectedIndex = findTouchedFrame(frameRects, event.getX(), event.getY());
					}
	
					if (selectedIndex >= 0) {
						lastSelectedIndex = selectedIndex;
						drawFrames(drawCanvas, frameRects, selectedIndex);
					}
				}
				break;
			}
			
			//鼠标置空
			case MotionEvent.ACTION_UP:{
				// A finished drag or pinch writes the tracked rectangle back into frameRects at
				// the last selected index.
				dragIndex = lastSelectedIndex;

				if (dragging && lastSelectedIndex >= 0) {
					frameRects.set(dragIndex, new Rect((int) frameLeft, (int) frameTop,
							(int) (frameLeft + frameWidth),
							(int) (frameTop + frameHeight)));
				}
				
				if (resizing && lastSelectedIndex >= 0) {
					frameRects.set(dragIndex, new Rect((int) frameLeft, (int) frameTop,
							(int) (frameLeft + frameWidth),
							(int) (frameTop + frameHeight)));
				}
			
				// A touch that hit nothing, outside a pinch, clears the selection and redraws
				// without the selector.
				if (selectedIndex < 0 && !resizing) {
					lastSelectedIndex = -1;
					drawFrames(drawCanvas, frameRects, lastSelectedIndex);
				}
				
				dragging = resizing = false;
				startPinchW = startPinchH = 0;
				offsetX = offsetY = 0;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (addMode || removeMode)
					break;

				// Drag
				if (event.getPointerCount() == 1 && selectedIndex >= 0 && !resizing) {
					dragIndex = selectedIndex;
					frameWidth = Math.abs(((Rect) frameRects.get(dragIndex)).width());
					frameHeight = Math.abs(((Rect) frameRects.get(dragIndex)).height());
					
					if (!dragging) {
						scaledSelector = Bitmap.createScaledBitmap(selectorBitmap, frameWidth, frameHeight, false);
					}
				
					// The grab offset is measured only while still zero, on the first move after
					// ACTION_UP reset it.
					if (offsetX == 0| offsetY == 0) {
						offsetX = (((Rect) frameRects.get(dragIndex)).left + ((Rect) frameRects.get(dragIndex)).right) / 2 - event.getX();
						offsetY = (((Rect) frameRects.get(dragIndex)).top + ((Rect) frameRects.get(dragIndex)).bottom) / 2 - event.getY();
					}
				
					frameLeft = event.getX() - (frameWidth / 2) + offsetX;
					frameTop = event.getY() - (frameHeight / 2) + offsetY;
					drawBackground(drawCanvas);
					drawCanvas.drawBitmap(scaledSelector, (int) frameLeft, (int) frameTop, paint);
					dragging = true;
				}

				// Resize
				else if (event.getPointerCount() == 2 && lastSelectedIndex >= 0) {
					dragIndex = lastSelectedIndex;
					if (dragging) {
						if (dragging & lastSelectedIndex >= 0) {
							frameRects.set(dragIndex, new Rect((int) frameLeft, (int) frameTop,
									(int) (frameLeft + frameWidth),
									(int) (frameTop + frameHeight)));
						}
					
						dragging = false;
					}
					
					if (startPinchW == 0 && startPinchH == 0) {
						startPinchW = Math.abs(event.getX(0) - event.getX(1));
						startPinchH = Math.abs(event.getY(0) - event.getY(1));
					} 
					
					else {
						pinchW = Math.abs(event.getX(0) - event.getX(1));
						pinchH = Math.abs(event.getY(0) - event.getY(1));
						// Both sides change by the average half-change of the spread: from 100 by
						// 100 to 160 by 120 gives deltaW 30 and deltaH 10, so a 120 by 120 frame
						// becomes 140 by 140.
						deltaW = (pinchW - startPinchW) / 2.0F;
						deltaH = (pinchH - startPinchH) / 2.0F;
						drawBackground(drawCanvas);
						frameWidth = (int) (((Rect) frameRects.get(dragIndex)).width() + ((deltaW + deltaH) / 2.0F));
						frameHeight = (int) (((Rect) frameRects.get(dragIndex)).height() + ((deltaW + deltaH) / 2.0F));
					
						// Clamping applies only when both sides cross a limit, and then sets both
						// to it; the minimum is minFrameSize and the maximum is screenWidth.
						if (frameWidth < minFrameSize && frameHeight < minFrameSize) {
							frameWidth = minFrameSize;
							frameHeight = minFrameSize;
						}
					
						if (frameWidth > screenWidth && frameHeight > screenWidth) {
							frameWidth = screenWidth;
							frameHeight = screenWidth;
						}
					
						frameLeft = ((((Rect) frameRects.get(dragIndex)).left + ((Rect) frameRects.get(dragIndex)).right) / 2) - (frameWidth / 2);
						frameTop = ((((Rect) frameRects.get(dragIndex)).top + ((Rect) frameRects.get(dragIndex)).bottom) / 2) - (frameHeight / 2);
						scaledSelector = Bitmap.createScaledBitmap(selectorBitmap, frameWidth, frameHeight, false);
						drawCanvas.drawBitmap(scaledSelector, (int) frameLeft, (int) frameTop, paint);
						// The stored rectangle stays unchanged until ACTION_UP, so each move
						// scales from the size at pinch start.
						resizing = true;
					}
				}
			}
		}

		// Returning true for every event keeps the rest of the gesture coming to this listener.
		previewView.postInvalidate();
		return true;
	}
}
