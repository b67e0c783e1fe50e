/*
 * Fills a HashMap from extension to file kind at construction. A lookup matches only the lowercase
 * spellings listed here, because HashMap compares keys exactly.
 */
package megabyte.dm.support;

import java.util.HashMap;

/**
 * Lowercase file extension to FileType, the table that FileTypes looks names up in.
 */
final class FileTypeMap extends HashMap<String, FileType> {

    FileTypeMap() {
        // OTHER is never stored, so an extension that is not listed gives null from get.
        put(FileType.ARCHIVE, "zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz", "iso", "cab", "jar", "z", "lzma");
        put(FileType.VIDEO, "3gp", "3gpp", "wmv", "mp4", "mkv", "m4v", "mov", "flv", "avi", "rmvb", "rm", "ts", "tp",
                "divx", "xvid", "mpg", "mpeg", "m1v", "m2v", "m2t", "m2ts", "m2p", "qt", "webm");
        put(FileType.AUDIO, "mp3", "wav", "ogg", "oga", "flac", "aac", "m4a", "wma", "amr", "mid", "midi", "opus", "ape");
        put(FileType.IMAGE, "jpg", "jpeg", "png", "gif", "bmp", "webp", "tif", "tiff", "svg", "ico");
        put(FileType.DOCUMENT, "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt", "ods", "rtf", "htm", "html",
                "epub", "csv", "xml");
        put(FileType.APK, "apk");
        put(FileType.TORRENT, "torrent");
    }

    /**
     * Maps every listed extension to one kind by calling the inherited put(String, FileType) once
     * for each.
     */
    private void put(FileType type, String... extensions) {
        for (String extension : extensions) {
            put(extension, type);
        }
    }
}
