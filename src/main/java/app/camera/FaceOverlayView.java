/*
 * Draws the activity's frame bitmap over every face that CameraPreview last found, scaled from
 * frame to view coordinates. All sizing comes from activity fields: previewScaleX/Y from the
 * preview, plus frameScale, shiftScale, offsetY, shiftX and shiftY. Nothing is drawn until both a
 * frame bitmap and a face array exist.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import org.opencv.core.Rect;

import net.ixvolia.games.kycam.zhtw.googleplay.free.PreviewActivity;

public final class FaceOverlayView extends View {
	public boolean drawEnabled = true;

	private PreviewActivity activity;

	public FaceOverlayView(Context context, PreviewActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both fields are read once, so the null check and the loop use the same objects.
		final Bitmap frame = activity.frameBitmap;
		final Rect[] faces = activity.faceRects;
		if (frame == null || faces == null) {
			return;
		}
		// The character over each face: sized by frameScale, moved down by offsetY face heights
		for (Rect face : faces) {
			// Example: a face at x 100, y 200, 80 square, with both scales 1.5, frameScale 2,
			// shiftScale 1, offsetY 0.25 and no shift gives a 240 square centred at (210, 390).
			double width = face.width * activity.previewScaleX * activity.frameScale * activity.shiftScale;
			double height = face.height * activity.previewScaleY * activity.frameScale * activity.shiftScale;
			double centerX = (face.x + face.width / 2.0) * activity.previewScaleX + activity.shiftX;
			double centerY = (face.y + face.height * (0.5 + activity.offsetY)) * activity.previewScaleY + activity.shiftY;
			canvas.drawBitmap(frame, null, new RectF((float) (centerX - width / 2), (float) (centerY - height / 2),
					(float) (centerX + width / 2), (float) (centerY + height / 2)), null);
		}
	}
}
