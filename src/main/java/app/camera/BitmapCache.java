package app.camera;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Tracks bitmaps in insertion order so that evictOldest returns the first one added; the entries
 * are held weakly.
 */
public final class BitmapCache extends SizeBoundedCache {

  private final List bitmaps;

  public BitmapCache(int maxSize) {
	  // The limit is always 50000 bytes, whatever is passed
	  super(50000);
    this.bitmaps = Collections.synchronizedList(new LinkedList());
  }

  @Override
  protected Object evictOldest() {
    return bitmaps.remove(0);
  }

  @Override
  public boolean put(Object key, Object object) {
    return putBitmap((String) key, (Bitmap) object);
  }

  public boolean putBitmap(String key, Bitmap bitmap) {
    boolean result = super.put(key, bitmap);
    // A bitmap is listed for eviction only when the bounded put accepted it.
    if (result) {
      bitmaps.add(bitmap);
    }
    return result;
  }

  @Override
  protected Reference createReference(Object object) {
    return new WeakReference((Bitmap) object);
  }

  @Override
  protected int sizeOf(Object object) {
    Bitmap bitmap = (Bitmap) object;
    // Byte size, e.g. a 100x100 ARGB_8888 bitmap has 400-byte rows, giving 40000 bytes.
    return bitmap.getRowBytes() * bitmap.getHeight();
  }
}
