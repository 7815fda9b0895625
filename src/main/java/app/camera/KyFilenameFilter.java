package app.camera;

import java.io.File;
import java.io.FilenameFilter;

import net.ixvolia.games.kycam.zhtw.googleplay.free.GalleryActivity;

public final class KyFilenameFilter implements FilenameFilter {
	public KyFilenameFilter(GalleryActivity activity) {
	}

	/**
	 * Accepts names that start with the ky_ prefix; the case must match.
	 */
	public boolean accept(File dir, String filename) {
		return filename.startsWith("ky_");
	}
}
