package megabyte.dm.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Type of all DAOs in the database
 */
public enum DaoType {

    /**
     * Each name must equal a class simple name in megabyte.dm.db.dao, since loadDaoClasses builds
     * class names from them. Declaration order is the order tables are created and upgraded.
     */
    DownloadDao,
    DownloadThreadDao,
    BookmarksDao,
    TorrentUnresolvedMetaDataDao,
    TorrentRemoveOperationDao;


    static {
        // Class initialization fails if that package is not known to the class loader. Asking a
        // class of it loads it, which a JVM class loader needs before it knows the package.
        Package daoPackage = megabyte.dm.db.dao.DownloadDao.class.getPackage();
        if (daoPackage == null) {
            throw new RuntimeException("Unable to locate package megabyte.dm.db.dao");
        }
    }

    /**
     * @return List with all DAO classes in the database
     */
    public static List loadDaoClasses() {
        try {
            DaoType[] daoTypes = values();
            List daoTypeClasses = new ArrayList(daoTypes.length);
            for (DaoType daoType : daoTypes) {
                daoTypeClasses.add(Class.forName("megabyte.dm.db.dao." + daoType.name()));
            }
            return daoTypeClasses;
        } catch (Exception e) {
            throw new RuntimeException("Unable to load DAO list, because of exception", e);
        }
    }
}
