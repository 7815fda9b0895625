package app.camera;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by abstract path name, as File.compareTo does.
 */
public final class FileComparator implements Comparator {
	public int compare(Object obj1, Object obj2) {
		return ((File) obj1).compareTo((File) obj2);
	}
}
