/*
 * Holds bitmaps in an unbounded HashMap under any key. put replaces an earlier bitmap stored under
 * an equal key, and get returns null for an unknown key.
 */
package megabyte.dm.settings;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * A cache of bitmaps
 */
public final class BitmapCache {

    private Map bitmaps;


    public BitmapCache() {
        bitmaps = new HashMap();
    }

    public final void put(Object key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public final Bitmap get(Object key) {
        return (Bitmap) bitmaps.get(key);
    }
}
