/*
 * Turns the JPEG bytes of a taken picture into a saved, framed album picture and its face list,
 * then opens the editor. The bytes are composed with the activity's frame set into a 480x640
 * upright bitmap, written to the KYCamera folder under a time-stamped name, read back in grey and
 * searched with the preview surface's classifier. On success the editor starts with the frame's
 * resource ids and the faces, and the preview finishes; on failure the Integer dialog id returned
 * by doInBackground is shown instead.
 */
package app.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

import net.ixvolia.games.kycam.zhtw.googleplay.free.EditorActivity;
import net.ixvolia.games.kycam.zhtw.googleplay.free.PreviewActivity;

public final class FaceDetectTask extends AsyncTask {
	private PreviewActivity activity;

	public FaceDetectTask(PreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		final byte[] jpeg = (byte[]) params[0];
		final String root = RecordUploader.getExternalStorageRoot();
		// Dialog 3 is chosen when the free space of the storage root is below the size of the
		// incoming JPEG.
		if (new File(root).getUsableSpace() < jpeg.length) {
			return 3;
		}

		// The 640x480 picture composed with the frame set, turned upright to 480x640
		int[] pixels = PreviewActivity.getFrameSet(activity).processing(activity, jpeg, 640, 480,
				PreviewActivity.isPostmarkEnabled(activity), PreviewActivity.cameraSwitched);
		Bitmap picture = Bitmap.createBitmap(pixels, 480, 640, Bitmap.Config.ARGB_8888);
		String name = "ky_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
		File file = new File(root + "KYCamera/" + name);
		// Faces go into the activity's list, which CameraInitTask created empty when the camera
		// opened.
		ArrayList faces = PreviewActivity.getFaceList(activity);
		try {
			OutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			PreviewActivity.setSavedFileName(activity, name);
			PreviewActivity.setOutputPath(activity, file.getPath());

			// Detection runs on the saved file, so the rectangles are in the 480x640 picture's
			// coordinates, not the preview's.
			Mat grey = Imgcodecs.imread(file.getPath(), Imgcodecs.IMREAD_GRAYSCALE);
			for (org.opencv.core.Rect face : PreviewActivity.getCameraSurface(activity).detectFaces(grey)) {
				// OpenCV rectangles hold a size and Android's hold a far corner: x 200, y 230,
				// width 90, height 90 becomes left 200, top 230, right 290, bottom 320.
				faces.add(new Rect(face.x, face.y, face.x + face.width, face.y + face.height));
			}
		} catch (IOException e) {
			// A failed file write and a failed cascade copy both end here with dialog 2.
			return 2;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object error) {
		// The progress is hidden before the branch, so it goes away on both the error and the
		// success path.
		PreviewActivity.showLayoutProgress(activity, false);
		if (error != null) {
			activity.showDialog((Integer) error);
			return;
		}
		Intent intent = new Intent(activity, EditorActivity.class);
		intent.putExtra("FaceId", activity.frameResId);
		intent.putExtra("FaceId_selector", activity.boxResId);
		intent.putParcelableArrayListExtra("FaceList", PreviewActivity.getFaceList(activity));
		activity.startActivity(intent);
		activity.finish();
	}
}
