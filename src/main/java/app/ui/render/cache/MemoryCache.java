/*
 * Each entry counts its Bitmap's byte count, so maxBytes caps the cached pixel memory and the
 * least recently used entries go first.
 */
package app.ui.render.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept by key, up to a size in bytes.
 */
public class MemoryCache extends LruCache<String, Bitmap> {
    public MemoryCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
