/*
 * Shows the camera preview and finds faces in its frames with an OpenCV cascade classifier. The
 * classifier is built on first use and then shared by the frame callback and by FaceDetectTask,
 * which runs it on a saved picture. Each frame's grey plane is turned upright and searched, and
 * the faces and the scale from frame to view are written into the activity's faceRects and
 * previewScaleX/Y fields for FaceOverlayView to draw. Frames are ignored until setPreviewSize has
 * been called and detection is enabled.
 */
package app.camera;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.objdetect.CascadeClassifier;

import net.ixvolia.games.kycam.zhtw.googleplay.free.PreviewActivity;
import net.ixvolia.games.kycam.zhtw.googleplay.free.R;

public final class CameraPreview extends SurfaceView implements Camera.PreviewCallback {
	private PreviewActivity activity;
	private Camera.Size previewSize = null;
	private boolean detectionEnabled = false;
	private CascadeClassifier classifier = null;

	public CameraPreview(PreviewActivity activity) {
		super(activity);
		this.activity = activity;
	}

	public void setPreviewSize(Camera.Size size) {
		previewSize = size;
	}

	public void setDetectionEnabled(boolean enabled) {
		detectionEnabled = enabled;
	}

	// Faces in a grey picture, by the frontal face cascade in res/raw (copied to a file for OpenCV)
	public Rect[] detectFaces(Mat grey) throws IOException {
		// OpenCV loads a cascade from a file path, so the raw resource is copied into the cache
		// folder once; if the copy throws, classifier stays null and the next call tries again.
		if (classifier == null) {
			File cascade = new File(activity.getCacheDir(), "lbpcascade_frontalface.xml");
			try (InputStream in = getResources().openRawResource(R.raw.lbpcascade_frontalface);
					OutputStream out = new FileOutputStream(cascade)) {
				byte[] buffer = new byte[4096];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			}
			classifier = new CascadeClassifier(cascade.getPath());
		}
		MatOfRect faces = new MatOfRect();
		classifier.detectMultiScale(grey, faces);
		// The rectangles are copied into a Java array first, so the native matrix can be released
		// before returning.
		Rect[] found = faces.toArray();
		faces.release();
		return found;
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!detectionEnabled || previewSize == null) {
			return;
		}
		// The NV21 frame starts with its grey plane; it is turned upright as the preview shows it
		Mat grey = new Mat(previewSize.height, previewSize.width, CvType.CV_8UC1);
		grey.put(0, 0, data);
		// The front camera's frame is turned the other way and then mirrored, so faces land where
		// the mirrored front preview shows them.
		if (PreviewActivity.cameraSwitched) {
			Core.rotate(grey, grey, Core.ROTATE_90_COUNTERCLOCKWISE);
			Core.flip(grey, grey, 1);
		} else {
			Core.rotate(grey, grey, Core.ROTATE_90_CLOCKWISE);
		}
		// The scales map the upright frame onto the view: for a 640x480 preview the turned frame
		// is 480 wide and 640 high, so a 720x960 view gives 1.5 on both axes.
		activity.previewScaleX = (double) getWidth() / grey.cols();
		activity.previewScaleY = (double) getHeight() / grey.rows();
		try {
			// An IOException here only means the cascade file could not be written; the previous
			// faceRects stay in place.
			activity.faceRects = detectFaces(grey);
		} catch (IOException e) {
			Log.e("CameraPreview", "face cascade", e);
		}
		grey.release();
	}
}
