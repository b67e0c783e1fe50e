/*
 * Holds a bookmark's id, name, URL, icon path and bitmap, putting in one shared default bitmap
 * whenever no icon is supplied or loaded. The constructor without an id leaves it at -1 until
 * setId is called.
 */
package megabyte.dm.j;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import megabyte.dm.DownloadManagerApplication;
import megabyte.dm.R;
import megabyte.dm.db.dao.util.IconFileAccesser;

public final class Bookmark {

    /**
     * Decoded once when the class loads, so the application instance must already exist; every
     * bookmark without an icon shares this one bitmap.
     */
    private static final Bitmap DEFAULT_ICON =
            BitmapFactory.decodeResource(DownloadManagerApplication.getInstance().getResources(), R.drawable.ic_menu_bookmark_default_page_icon);
    private static final IconFileAccesser iconFileAccesser = new IconFileAccesser();

    private long id = -1;
    private String name;
    private String url;
    private String iconPath;
    private Bitmap icon;

    private Bookmark(long id, String name, String url, String path, Bitmap img) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.iconPath = path;
        this.icon = img;
    }

    public Bookmark(String name, String url, String path, Bitmap img) {
        this(-1, name, url, path, iconOrDefault(img));
    }

    public Bookmark(long id, String name, String url, String path) {
        // The icon is loaded from the given path; if the load returns null, the default icon is
        // used instead.
        this(id, name, url, path, iconOrDefault(iconFileAccesser.loadIcon(path)));
    }

    /**
     * Reuses the same name, URL, path and bitmap references; only the holder is new, so setId or
     * setIcon on the copy leaves the original unchanged.
     */
    public final Bookmark copy() {
        return new Bookmark(this.id, this.name, this.url, this.iconPath, this.icon);
    }

    public final void setId(long newId) {
        this.id = newId;
    }

    /**
     * Unlike the constructors, stores null as given, with no fallback to the default icon.
     */
    public final void setIcon(Bitmap newIcon) {
        this.icon = newIcon;
    }

    public final long getId() {
        return this.id;
    }

    public final Bitmap getIcon() {
        return this.icon;
    }

    public final String getIconPath() {
        return this.iconPath;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUrl() {
        return this.url;
    }

    private static Bitmap iconOrDefault(Bitmap bitmap) {
        return bitmap == null ? DEFAULT_ICON : bitmap;
    }
}
