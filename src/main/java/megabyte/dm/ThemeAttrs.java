package megabyte.dm;

/**
 * Theme attribute arrays that ThemeDrawableResolver reads from the current theme.
 */
public final class ThemeAttrs {

    public static final int[] IconDrawables = {R.attr.iconDrawable};

    /**
     * One entry per FileType, in FileType's ordinal order.
     */
    public static final int[] FileTypeDrawables = {R.attr.fileTypeOtherDrawable, R.attr.fileTypeArchiveDrawable,
            R.attr.fileTypeVideoDrawable, R.attr.fileTypeAudioDrawable, R.attr.fileTypeImageDrawable,
            R.attr.fileTypeDocumentDrawable, R.attr.fileTypeApkDrawable, R.attr.fileTypeTorrentDrawable};

    private ThemeAttrs() {
    }
}
