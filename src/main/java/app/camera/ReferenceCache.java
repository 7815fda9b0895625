/*
 * Maps keys to values held through references made by a subclass, so the kind of reference decides
 * when a value may vanish. get gives null both for an unknown key and for a cleared reference, and
 * put replaces an earlier entry.
 */
package app.camera;

import java.lang.ref.Reference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ReferenceCache {

  private final Map references = Collections.synchronizedMap(new HashMap());

  protected abstract Reference createReference(Object object);

  public boolean put(Object key, Object object) {
    references.put(key, createReference(object));
    return true;
  }

  public Object get(Object key) {
    Reference reference = (Reference) references.get(key);
    return reference == null ? null : reference.get();
  }
}
