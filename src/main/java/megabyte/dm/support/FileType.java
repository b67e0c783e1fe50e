package megabyte.dm.support;

/**
 * Kind of a file, as FileTypes finds it by extension. The ordinal picks the icon in
 * ThemeAttrs.FileTypeDrawables, so the order of the constants is the order of the icons.
 */
public enum FileType {
    OTHER,
    ARCHIVE,
    VIDEO,
    AUDIO,
    IMAGE,
    DOCUMENT,
    APK,
    TORRENT
}
