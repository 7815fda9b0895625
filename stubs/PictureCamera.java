/*
 * STAND-IN for the camera device: a Robolectric shadow of android.hardware.Camera.
 * It is Robolectric's ShadowCamera, except that takePicture hands the JPEG callback the
 * bytes of the file in `picture` (ShadowCamera hands it an empty byte[0]), and that
 * open fails, as a camera in use does, while `openFails` is set.
 * Registered for every test in src/test/resources/robolectric.properties.
 */
package stubs;

import android.hardware.Camera;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {
	public static File picture;
	public static boolean openFails;

	@RealObject
	private Camera camera;

	@Implementation
	protected static Camera open(int cameraId) {
		if (openFails) {
			throw new RuntimeException("Fail to connect to camera service");
		}
		return ShadowCamera.open(cameraId);
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		if (shutter != null) {
			shutter.onShutter();
		}
		// Only the JPEG callback runs here, while Android's Camera also calls the raw callback.
		if (jpeg != null) {
			try {
				jpeg.onPictureTaken(Files.readAllBytes(picture.toPath()), camera);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
