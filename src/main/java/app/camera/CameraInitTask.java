/*
 * Opens the camera in the background and prepares it for a preview, then starts that preview on
 * the UI thread. doInBackground picks the camera by the shared cameraSwitched flag, gives the
 * activity new image, thumbnail, face and result lists, and writes the chosen preview and picture
 * sizes and the activity's flash mode into the camera. It returns null on success or an Integer
 * dialog id on failure. onPostExecute shows that dialog, or connects the camera to the activity's
 * CameraPreview surface, which also becomes the frame callback, and starts the preview.
 */
package app.camera;

import android.hardware.Camera;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.ixvolia.games.kycam.zhtw.googleplay.free.PreviewActivity;

public final class CameraInitTask extends AsyncTask {
	private PreviewActivity activity;

	public CameraInitTask(PreviewActivity activity) {
		this.activity = activity;
	}

	// The back camera, or the front one after a switch
	private static int findCamera() {
		final int facing = PreviewActivity.cameraSwitched ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Ids are scanned in order and the first with the wanted facing is kept; when none
		// matches, id 0 is used, so a device with a single camera still opens one.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return 0;
	}

	// The supported size nearest to the 640x480 that the frame sets are made for
	private static Camera.Size chooseSize(List<Camera.Size> sizes) {
		// The distance is the sum of the width and height differences, and the strict less-than
		// keeps the earlier of two equal sizes. Example: 320x240 scores 560, 800x600 scores 280
		// and 1280x720 scores 880, so 800x600 is chosen. A null or empty list gives null.
		Camera.Size best = null;
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				if (best == null || Math.abs(size.width - 640) + Math.abs(size.height - 480)
						< Math.abs(best.width - 640) + Math.abs(best.height - 480)) {
					best = size;
				}
			}
		}
		return best;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// Camera.open throws a RuntimeException when the camera cannot be opened; the task
			// then ends with dialog id 0 and the activity's lists are left as they were.
			activity.camera = Camera.open(findCamera());
		} catch (RuntimeException e) {
			return 0;
		}
		// The lists are replaced only once the camera is open; FaceDetectTask later adds the faces
		// of a taken picture to the face list.
		PreviewActivity.setImageList(activity, new ArrayList());
		PreviewActivity.setThumbnailList(activity, new ArrayList());
		PreviewActivity.setFaceList(activity, new ArrayList());
		PreviewActivity.setResultList(activity, new ArrayList());

		Camera.Parameters parameters = activity.camera.getParameters();
		Camera.Size previewSize = chooseSize(parameters.getSupportedPreviewSizes());
		Camera.Size pictureSize = chooseSize(parameters.getSupportedPictureSizes());
		// Either size list can be null or empty; then no parameter is written and dialog 1 is
		// reported.
		if (previewSize == null || pictureSize == null) {
			return 1;
		}
		PreviewActivity.setPreviewSize(activity, previewSize);
		PreviewActivity.setPictureSize(activity, pictureSize);
		parameters.setPreviewSize(previewSize.width, previewSize.height);
		parameters.setPictureSize(pictureSize.width, pictureSize.height);
		// Flash is set only when the camera lists flash modes and the activity holds a mode.
		if (parameters.getSupportedFlashModes() != null && PreviewActivity.getFlashMode(activity) != null) {
			parameters.setFlashMode(PreviewActivity.getFlashMode(activity));
		}
		activity.camera.setParameters(parameters);
		return null;
	}

	@Override
	protected void onPostExecute(Object error) {
		// The error arrives as the Integer returned by doInBackground; null means the camera is
		// configured.
		if (error != null) {
			activity.showDialog((Integer) error);
			return;
		}
		CameraPreview surface = PreviewActivity.getCameraSurface(activity);
		// The surface needs the size before frames arrive, because onPreviewFrame drops every
		// frame while its size is unset.
		surface.setPreviewSize(PreviewActivity.getPreviewSize(activity));
		try {
			activity.camera.setPreviewDisplay(surface.getHolder());
		} catch (IOException e) {
			// A surface that cannot take the preview reports dialog 0, the same id as a camera
			// that fails to open.
			activity.showDialog(0);
			return;
		}
		// A quarter turn shows the sensor picture upright, matching the turn CameraPreview gives
		// each frame before it looks for faces.
		activity.camera.setDisplayOrientation(90);
		activity.camera.setPreviewCallback(surface);
		activity.camera.startPreview();
		PreviewActivity.setPreviewRunning(activity, true);
		PreviewActivity.hideCameraProgress(activity, false);
	}
}
