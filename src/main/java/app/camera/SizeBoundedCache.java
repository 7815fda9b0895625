package app.camera;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SizeBoundedCache extends ReferenceCache {

  private final List entries;
  private final int maxSize;
  private final AtomicInteger currentSize;

  public SizeBoundedCache(int maxSize) {
    this.entries = Collections.synchronizedList(new LinkedList());
    this.maxSize = maxSize;
    this.currentSize = new AtomicInteger();
  }
  
  protected abstract Object evictOldest();
  
  @Override
  public boolean put(Object key, Object object) {
    // An object of maxSize or larger is not counted but still goes to the reference cache; only
    // the return value reflects the bound.
    int size = sizeOf(object);
    int currentSize = this.currentSize.get();
    boolean result;
    if (size < maxSize) {
      // Evict entries until the new one fits
      while (currentSize + size > maxSize) {
        Object eldest = evictOldest();
        // Only objects tracked here reduce the running size.
        if (entries.remove(eldest)) {
          currentSize = this.currentSize.addAndGet(-sizeOf(eldest));
        }
      }
      entries.add(object);
      this.currentSize.addAndGet(size);
      result = true;
    } else {
      result = false;
    }
    super.put(key, object);
    return result;
  }

  protected abstract int sizeOf(Object object);
}
