/*
 * Builds one instance of each of the five DAO classes when this class is first initialized, and
 * hands out those same instances through static getters. Each DAO is made by reflection through
 * its no-argument constructor, so if any DAO fails to construct, the whole provider fails to
 * initialize.
 */
package megabyte.dm.db;

import java.lang.reflect.Constructor;

import megabyte.dm.db.dao.BookmarksDao;
import megabyte.dm.db.dao.DownloadDao;
import megabyte.dm.db.dao.DownloadThreadDao;
import megabyte.dm.db.dao.TorrentRemoveOperationDao;
import megabyte.dm.db.dao.TorrentUnresolvedMetaDataDao;

/**
 * Data Access Object provider. Contains all DAOs instances in the database
 */
public final class DaoProvider {

    private static final DownloadDao downloadDao;
    private static final DownloadThreadDao downloadThreadDao;
    private static final BookmarksDao bookmarksDao;
    private static final TorrentUnresolvedMetaDataDao torrentUnresolvedMetaDataDao;
    private static final TorrentRemoveOperationDao torrentRemoveOperationDao;

    static {
        // Runs once, at class initialization. A RuntimeException thrown by createDao here surfaces
        // as ExceptionInInitializerError, and any later use of DaoProvider then fails with
        // NoClassDefFoundError.
        downloadDao = (DownloadDao) createDao(DownloadDao.class);
        downloadThreadDao = (DownloadThreadDao) createDao(DownloadThreadDao.class);
        bookmarksDao = (BookmarksDao) createDao(BookmarksDao.class);
        torrentUnresolvedMetaDataDao = (TorrentUnresolvedMetaDataDao) createDao(TorrentUnresolvedMetaDataDao.class);
        torrentRemoveOperationDao = (TorrentRemoveOperationDao) createDao(TorrentRemoveOperationDao.class);
    }

    /**
     * @return DownloadDao instance
     */
    public static DownloadDao getDownloadDao() {
        // Returns the instance made in the static block, so every caller shares one object.
        return downloadDao;
    }

    /**
     * @return DownloadThreadDao instance
     */
    public static DownloadThreadDao getDownloadThreadDao() {
        return downloadThreadDao;
    }

    /**
     * @return BookmarksDao instance
     */
    public static BookmarksDao getBookmarksDao() {
        return bookmarksDao;
    }

    /**
     * @return TorrentUnresolvedMetaDataDao instance
     */
    public static TorrentUnresolvedMetaDataDao getTorrentUnresolvedMetaDataDao() {
        return torrentUnresolvedMetaDataDao;
    }

    /**
     * @return TorrentRemoveOperationDao instance
     */
    public static TorrentRemoveOperationDao getTorrentRemoveOperationDao() {
        return torrentRemoveOperationDao;
    }


    /**
     * Calls the constructor that daoClass declares with no parameters; setAccessible lets this
     * work even when that constructor is private. A missing constructor, or one that throws, is
     * wrapped in a RuntimeException.
     */
    private static Object createDao(Class daoClass) {
        try {
            Constructor constructor = daoClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Unable to create DAO, because of exception", e);
        }
    }
}
