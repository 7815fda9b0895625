/*
 * Runs a camera preview screen that lays a selectable frame over the live picture and, for some
 * frame sets, draws a character over detected faces. onCreate stacks the camera surface behind a
 * face overlay and loads the saved frame set; onResume marks camera setup as pending, and
 * onWindowFocusChanged then starts CameraInitTask; onPause cancels running tasks and releases the
 * camera. The busy flag gates frame selection, capture and the back key, and onResume clears it.
 * Static accessor methods give code outside the class read and write access to the private state.
 */
package net.ixvolia.games.kycam.zhtw.googleplay.free;

import app.camera.CameraInitTask;
import app.camera.CameraPreview;
import app.camera.CapturePictureCallback;
import app.camera.FaceDetectTask;
import app.camera.FaceOverlayView;
import app.camera.PreviewAutoFocusCallback;
import app.camera.PreviewCloseListener;
import app.camera.PreviewDismissListener;
import app.camera.PreviewExitListener;
import app.camera.PreviewNoOpRunnable;
import app.camera.PreviewQuitListener;
import app.camera.PreviewRedrawTask;
import app.camera.RecordUploader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Rect;

public class PreviewActivity extends Activity {
	/**
	 * Static, so it is shared by every instance. onCreate sets it to false when fewer than two
	 * cameras are reported, and onResume uses it to show or hide the switch button.
	 */
	private static boolean multipleCameras = true;
	
	/**
	 * Static and flipped on each camera switch. While it is true, onFlashButton only forces the
	 * flash icon and mode to off.
	 */
	public static boolean cameraSwitched = false;

	private void setCameraProgressVisible(boolean visible) {
		final View cameraProgress = findViewById(R.id.progress_camera);
		cameraProgress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	private void setLayoutProgressVisible(boolean visible) {
		final View layoutProgress = findViewById(R.id.layout_progress);
		layoutProgress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	private ArrayList imageList = null;

	private ArrayList thumbnailList = null;

	private ArrayList faceList = null;

	private ArrayList resultList = null;

	private CameraInitTask initTask = null;

	private FaceDetectTask saveTask = null;

	/**
	 * Set when frame selection or a capture starts, and cleared in onResume. While it is set, the
	 * camera key and back key are swallowed and neither action can start again.
	 */
	private boolean busy = false;

	/**
	 * Set in onResume so the camera is initialised on the next window focus rather than during
	 * resume. It is cleared once that init runs, or by a camera switch that starts its own init.
	 */
	private boolean pendingInit = false;

	private boolean paused = false;

	private String savedFileName = null;

	private String previewPath = null;

	private String outputPath = null;

	/**
	 * Holds the orientation of the last frame set that was acted on, so that onWindowFocusChanged
	 * reacts only to a change.
	 */
	private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;

	/**
	 * Only the first orientation change after creation gets the 500 ms delay in
	 * onWindowFocusChanged; later changes post with no delay.
	 */
	private boolean firstFocus = true;

	private FaceOverlayView overlayView = null;

	private CameraPreview cameraSurface = null;

	private Thread redrawThread = null;

	public boolean previewActive = false;

	public Camera camera = null;

	private Camera.Size previewSize = null;

	private Camera.Size pictureSize = null;

	private FrameSet frameSet = null;

	private boolean postmarkEnabled = false;

	/**
	 * Set by loadFrameSet and consumed by the next window focus gain.
	 */
	private boolean frameChanged = false;

	private boolean previewRunning = false;
	
	private int cameraCount = 0;
	
	public int frameResId = 0;
	
	public int boxResId = 0;
	
	private String flashMode;
	
	/**
	 * Steps 1 (on), 2 (auto), 3 (off), and 3 resets it to 0, so each press moves one step along
	 * that cycle.
	 */
	private int flashModeIndex = 0;
	
	public Bitmap frameBitmap = null;
	
	/**
	 * Offset and scale for the face character. Each detecting frame set in loadFrameSet sets all
	 * three, for example frame set 1 uses offsetY -1.8 and scale 1.2.
	 */
	double offsetX = 0.0;
	
	public double offsetY = 0.0;
	
	public double frameScale = 1.0;
	
	public double previewScaleX = 1.0;
	
	public double previewScaleY = 1.0;
	
	public Rect[] faceRects = null;
	
	/**
	 * Set back to zero whenever a detecting frame set is loaded.
	 */
	public double shiftX = 0.0;
	
	public double shiftY = 0.0;
	
	public double shiftScale = 1.0;
	
	double lastX = 0.0;
	
	double lastY = 0.0;
	
	/**
	 * Static accessors from here on read or write the given activity's field directly, with no
	 * checks or copying.
	 */
	public static CameraPreview getCameraSurface(PreviewActivity activity) {
		return activity.cameraSurface;
	}

	public static void setSaveTask(PreviewActivity activity, FaceDetectTask task) {
		activity.saveTask = task;
	}

	public static FaceDetectTask getSaveTask(PreviewActivity activity) {
		return activity.saveTask;
	}

	public static boolean isPaused(PreviewActivity activity) {
		return activity.paused;
	}

	public static void setFaceList(PreviewActivity activity, ArrayList list) {
		activity.faceList = list;
	}

	public static ArrayList getFaceList(PreviewActivity activity) {
		return activity.faceList;
	}

	public static ArrayList getResultList(PreviewActivity activity) {
		return activity.resultList;
	}

	public static void setResultList(PreviewActivity activity, ArrayList list) {
		activity.resultList = list;
	}
	
	public static void setThumbnailList(PreviewActivity activity, ArrayList list) {
		activity.thumbnailList = list;
	}
	
	public static ArrayList getThumbnailList(PreviewActivity activity) {
		return activity.thumbnailList;
	}
	
	public static void setImageList(PreviewActivity activity, ArrayList list) {
		activity.imageList = list;
	}
	
	public static ArrayList getImageList(PreviewActivity activity) {
		return activity.imageList;
	}
	
	public static void setPreviewSize(PreviewActivity activity, Camera.Size size) {
		activity.previewSize = size;
	}

	public static Camera.Size getPreviewSize(PreviewActivity activity) {
		return activity.previewSize;
	}

	public static void setPictureSize(PreviewActivity activity, Camera.Size size) {
		activity.pictureSize = size;
	}

	public static Camera.Size getPictureSize(PreviewActivity activity) {
		return activity.pictureSize;
	}
	
	public static void setFlashMode(PreviewActivity activity, String mode) {
		activity.flashMode = mode;
	}
	
	public static String getFlashMode(PreviewActivity activity) {
		return activity.flashMode;
	}

	public static void setPreviewRunning(PreviewActivity activity, boolean running) {
		activity.previewRunning = running;
	}

	public static void setSavedFileName(PreviewActivity activity, String name) {
		activity.savedFileName = name;
	}

	public static String getSavedFileName(PreviewActivity activity) {
		return activity.savedFileName;
	}

	public static void setPreviewPath(PreviewActivity activity, String path) {
		activity.previewPath = path;
	}

	public static String getPreviewPath(PreviewActivity activity) {
		return activity.previewPath;
	}

	public static void setOutputPath(PreviewActivity activity, String path) {
		activity.outputPath = path;
	}

	public static String getOutputPath(PreviewActivity activity) {
		return activity.outputPath;
	}

	public static FaceOverlayView getOverlayView(PreviewActivity activity) {
		return activity.overlayView;
	}

	public static void showLayoutProgress(PreviewActivity activity, boolean visible) {
		activity.setLayoutProgressVisible(visible);
	}

	/**
	 * Hides the camera progress view whatever value is passed.
	 */
	public static void hideCameraProgress(PreviewActivity activity, boolean visible) {
		activity.setCameraProgressVisible(false);
	}

	public static FrameSet getFrameSet(PreviewActivity activity) {
		return activity.frameSet;
	}

	public static boolean isPostmarkEnabled(PreviewActivity activity) {
		return activity.postmarkEnabled;
	}

	public static boolean hasMultipleCameras() {
		return multipleCameras;
	}
	
	/**
	 * Scales the whole bitmap to the given size; note that height comes before width in the
	 * parameters. For example, a 480 wide by 640 high bitmap with width 240 and height 320 gives
	 * factors of 0.5 and 0.5. A target width or height of zero or less gives a factor of zero or
	 * less, and the method then returns null.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int height, int width) {
		float scaleWidth = (float) ((double) width / bitmap.getWidth());
		float scaleHeight = (float) ((double) height / bitmap.getHeight());

        if (scaleWidth <= 0 || scaleHeight <= 0) {
            return null;
        }
        
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // No filtering is used here, unlike the frame copy made in loadFrameSet.
        Bitmap btmOutput = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
		
        return btmOutput;
	}

	/**
	 * Loads the frame set for the id, shows a copy of its preview frame over the camera, and sets
	 * the face overlay state. Only ids 0, 1 and 2 turn on detection. Every other id, including the
	 * default 3 read from preferences, turns detection off and clears the overlay bitmap.
	 */
	private void loadFrameSet(int frameSetId) {
		frameSet = FrameSet.getFrameSet(frameSetId);

		final ImageView frameView = (ImageView) findViewById(R.id.preview_frame);

		final Drawable previewFrame = getResources().getDrawable(
		        frameSet.getPreviewFrame());
		final BitmapDrawable btmDraw = (BitmapDrawable) previewFrame;
		final Bitmap drawBitmap = btmDraw.getBitmap();

		Bitmap output;
		Matrix matrix = new Matrix();

		// An identity matrix with filtering makes a same-size copy of the drawable's bitmap.
		output = Bitmap.createBitmap(drawBitmap, 0, 0, drawBitmap.getWidth(),
		        drawBitmap.getHeight(), matrix, true);

		frameView.setImageBitmap(output);

		// ImageView alpha runs from 0 to 255, so 0x7F leaves the frame about half transparent.
		frameView.setAlpha(0x7F);

		// Tells the next window focus gain to check whether the frame set's orientation differs
		// from the last one.
		frameChanged = true;

		// Frame sets 0, 1 and 2 overlay a character on detected faces
		if (frameSetId == 0 || frameSetId == 1 || frameSetId == 2) {
			if (frameSetId == 0) {
				frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.oma480);
				offsetX = 0.0;
				offsetY = -0.1;
				frameScale = 1.5;
				frameResId = R.drawable.oma480;
				boxResId = R.drawable.oma480_box;
			} else if (frameSetId == 1) {
				frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.popo480);
				offsetX = 0.0;
				offsetY = -1.8;
				frameScale = 1.2;
				frameResId = R.drawable.popo480;
				boxResId = R.drawable.popo480_box;
			} else if (frameSetId == 2) {
				frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zombie480);
				offsetX = 0.0;
				offsetY = -0.1;
				frameScale = 1.6;
				frameResId = R.drawable.zombie480;
				boxResId = R.drawable.zombie480_box;
			}
			
			cameraSurface.setDetectionEnabled(true);
			
			// previewActive is set before the thread starts, so the thread sees it true from the
			// beginning; onPause and onTakePictureButton set it back to false.
			previewActive = true; 
			redrawThread = new Thread(new PreviewRedrawTask(this));
			redrawThread.start();
			
			shiftX = 0.0;
			shiftY = 0.0;
		} else {
			cameraSurface.setDetectionEnabled(false);

			frameBitmap = null;
			
			frameResId = 0;
		}
	}
	
	public void onAlbum(View v) {
		// File.listFiles returns null when the path is not a readable directory. The album opens,
		// and this screen finishes, only when at least one entry exists.
		File fileRoot = new File(RecordUploader.getExternalStorageRoot() + "KYCamera/");
		File[] files = fileRoot.listFiles();
		if (files != null && files.length > 0) {
			Intent intent = new Intent(this, AlbumActivity.class);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(
					getApplicationContext(),
					"No file exists",
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Does nothing unless several cameras exist and a camera is open with its preview running.
	 */
	public void onCameraSwitchButton(View v) {
		if (PreviewActivity.multipleCameras) {
			if (camera != null && previewRunning) {
				Camera.Parameters params = camera.getParameters();
				List<String> flashModes = params.getSupportedFlashModes();
				// The flash is reset to off only when the current camera reports flash modes.
				if (flashModes != null) {
					flashMode = "off";
					((ImageView)findViewById(R.id.FlashButton)).setBackgroundResource(R.drawable.flash_off);
				}
				
				cameraSwitched = !cameraSwitched;
				
				// Running tasks are cancelled before the camera is released, so that they do not
				// keep working on a released camera.
				if (initTask != null && initTask.getStatus() == AsyncTask.Status.RUNNING) {
					initTask.cancel(true);
				}
				
				if (saveTask != null && saveTask.getStatus() == AsyncTask.Status.RUNNING) {
					saveTask.cancel(true);
				}
				
				this.previewRunning = false;
				
				camera.stopPreview();
				
				camera.setPreviewCallback(null);
				
				camera.release();
				camera = null;

				// Cleared so that a focus gain does not start a second init alongside the one
				// started below.
				pendingInit = false;
				
				// The four lists must be non-null here, because clear is called on each one before
				// it is set to null.
				thumbnailList.clear();
				thumbnailList = null;
				
				faceList.clear();
				faceList = null;
				
				resultList.clear();
				resultList = null;
				
				imageList.clear();
				imageList = null;

				initTask = new CameraInitTask(this);

				initTask.execute();
			}
		}
	}
	
	/**
	 * When the camera reports no flash modes, the method returns and leaves the button and mode as
	 * they are.
	 */
	public void onFlashButton(View v) {
		if (this.previewRunning) {
			Camera.Parameters params = camera.getParameters();
			List<String> flashModes = params.getSupportedFlashModes();
			if (flashModes == null) {
				// フラッシュなし
				return;
			}
			
			// After a switch, flash is shown as off but the camera parameters are not changed, and
			// flashModeIndex keeps its value.
			if (cameraSwitched) {
				v.refreshDrawableState();
				v.setBackgroundResource(R.drawable.flash_off);
				flashMode = "off";
			} else {
				++flashModeIndex;
				if (flashModeIndex == 1) {
					v.setBackgroundResource(R.drawable.flash_on);
					flashMode = "on";
				} else if (flashModeIndex == 2) {
					flashMode = "auto";
					v.setBackgroundResource(R.drawable.flash_auto);
				} else if (flashModeIndex == 3) {
					flashMode = "off";
					v.setBackgroundResource(R.drawable.flash_off);
					flashModeIndex = 0;
				}
				
				// The new mode is written to the camera straight away, so the next capture uses
				// it.
				params.setFlashMode(flashMode);
				
				camera.setParameters(params);
			}
		}
	}

	/**
	 * Opens frame selection with the current id and postmark flag, and sets busy so that repeated
	 * taps do nothing until onResume clears it.
	 */
	public void onFrameSelectButton(View v) {
		if (!busy) {
			busy = true;

			Intent intent = new Intent(this, FrameSelectActivity.class);

			intent.putExtra("current_frame_set_id", frameSet.getId());

			intent.putExtra("postmark_flg", postmarkEnabled);

			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Dialog ids 0 to 3 each show one error message with a single finish button. The button's
	 * listener differs for each id, and any other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		final Resources resources = this.getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = null;
		switch (id) {
		case 0: {
			builder.setMessage(resources.getString(R.string.camera_error))
			       .setCancelable(false)
			       .setPositiveButton(resources.getString(R.string.finish), new PreviewExitListener(this));
			dialog = builder.create();
			break;
		}
		case 1: {
			builder.setMessage(resources.getString(R.string.unsupported_camera))
			       .setCancelable(false)
			       .setPositiveButton(resources.getString(R.string.finish), new PreviewCloseListener(this));
			dialog = builder.create();
			break;
		}
		case 2: {
			builder.setMessage(resources.getString(R.string.picture_save_error))
			       .setCancelable(false)
			       .setPositiveButton(resources.getString(R.string.finish), new PreviewQuitListener(this));
			dialog = builder.create();
			break;
		}
		case 3: {
			builder.setMessage(resources.getString(R.string.picture_save_capacity_error))
			       .setCancelable(false)
			       .setPositiveButton(resources.getString(R.string.finish), new PreviewDismissListener(this));
			dialog = builder.create();
			break;
		}
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case 0:
			// If no id is returned, the current one is kept, and the frame set is reloaded only
			// when the id differs.
			int frameId = intent.getIntExtra("current_frame_set_id", frameSet.getId());
			if (frameId != frameSet.getId()) {
				loadFrameSet(frameId);
			}

			// freamSet id とpostmarkFlg を設定に保存
			postmarkEnabled = intent.getBooleanExtra("postmark_flg", true);

			SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			editor.putInt("frame_set_id", frameId);

			editor.putBoolean("postmark_flg", postmarkEnabled);
			// commit writes synchronously, and Android calls onActivityResult before onResume. The
			// onResume that follows therefore reads back these new values.
			editor.commit();

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			final View layoutProgress = findViewById(R.id.layout_progress);
			// The camera key takes a picture only when no layout progress is showing and nothing
			// is busy.
			if (layoutProgress.isShown() || busy) {
				return true;
			} else {
				onTakePictureButton(null);
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While busy, the back key is swallowed. Otherwise the activity finishes and the key
			// is still passed to the superclass.
			if (busy) {
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Camera init runs here, once per resume, after the window has focus.
			if (pendingInit) {
				pendingInit = false;
				initTask = null;
				initTask = new CameraInitTask(this);
				initTask.execute();
			}
			if (frameChanged) {
				frameChanged = false;
				if (lastOrientation != this.frameSet.getOrientation()) {
					lastOrientation = this.frameSet.getOrientation();
					(new Handler()).postDelayed(new PreviewNoOpRunnable(this), firstFocus ? 500 : 0); // delay in msec
				}
				firstFocus = false;
			}
		}
	}

	/**
	 * Face detection and previewActive are switched off even when the capture below is skipped
	 * because there is no camera or a capture is already busy.
	 */
	public void onTakePictureButton(View v) {
        cameraSurface.setDetectionEnabled(false);
        
        previewActive = false;
        
		if (camera != null && !busy) {
			busy = true;

			Camera.Parameters params = camera.getParameters();

			final String focusMode = params.getFocusMode();

			// In auto or macro focus modes the camera focuses first, through
			// PreviewAutoFocusCallback. In any other mode the picture is taken at once.
			if (focusMode.equals("auto") || focusMode.equals("macro")) {
				camera.autoFocus(new PreviewAutoFocusCallback(this));
			} else {
				camera.takePicture(null, null, new CapturePictureCallback(this));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on for as long as this window is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// プレビューを生成するための処理
		setContentView(R.layout.preview);
		
		cameraCount = Camera.getNumberOfCameras();
		if (cameraCount < 2) {
			multipleCameras = false;
		}
		
		cameraSurface = new CameraPreview(this);

		FrameLayout previewLayout = (FrameLayout) findViewById(R.id.layout_preview);
		// Index 0 puts the camera surface behind the layout's other children, and the face overlay
		// added below is drawn on top.
		previewLayout.addView(cameraSurface, 0);

		// FaceOverlayViewインスタンスを作成
		overlayView = new FaceOverlayView(this, this);
		ViewGroup.LayoutParams layout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		overlayView.setLayoutParams(layout_params);

		FrameLayout detectLayout = (FrameLayout) findViewById(R.id.layout_preview);
		detectLayout.addView(overlayView);

		// Get preferences
		SharedPreferences pref = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// With no saved preference the frame set is 3 and postmark is true, and onResume uses the
		// same defaults.
		int frameId = pref.getInt("frame_set_id", 3);
		postmarkEnabled = pref.getBoolean("postmark_flg", true);

		loadFrameSet(frameId);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Detection and previewActive are turned off before the tasks are cancelled.
		cameraSurface.setDetectionEnabled(false);
		
		previewActive = false;
		
		if (initTask != null && initTask.getStatus() == AsyncTask.Status.RUNNING) {
			initTask.cancel(true);
		}

		if (saveTask != null && saveTask.getStatus() == AsyncTask.Status.RUNNING) {
			saveTask.cancel(true);
		}
		
		// paused is set only when a camera was actually open. Clearing the preview size and
		// detection comes before stopPreview and release.
		if (camera != null) {
			paused = true;

			cameraSurface.setPreviewSize(null);
			cameraSurface.setDetectionEnabled(false);

			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Shows the camera progress until setup finishes, and hides the layout progress.
		setCameraProgressVisible(true);
		setLayoutProgressVisible(false);

		View switchButton = findViewById(R.id.CameraSwitchButton);
		switchButton.setVisibility(PreviewActivity.multipleCameras ? View.VISIBLE : View.INVISIBLE);

		// Camera init is deferred to onWindowFocusChanged. busy is cleared so that capture and
		// frame selection work again.
		pendingInit = true;
		busy = false;
		paused = false;

		SharedPreferences pref = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
		int frameId = pref.getInt("frame_set_id", 3);
		postmarkEnabled = pref.getBoolean("postmark_flg", true);

		// The frame set is loaded again from preferences on every resume, so any change saved by
		// onActivityResult takes effect here.
		loadFrameSet(frameId);
	}
}
