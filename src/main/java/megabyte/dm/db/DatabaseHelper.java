/*
 * Opens the app's SQLite file dm.db at schema version 4 and keeps one shared helper and one cached
 * connection in static fields. Table creation and upgrades are handed by reflection to static
 * methods on each DAO class that DaoType lists, called in that enum's declaration order.
 */
package megabyte.dm.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Method;
import java.util.List;

import megabyte.dm.DownloadManagerApplication;

/**
 * Sqlite database helper
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Each DAO's onUpgrade and onCreate must declare exactly these parameter types, or
     * getDeclaredMethod will not find them.
     */
    private static final Class[] UPGRADE_PARAM_TYPES = new Class[]{SQLiteDatabase.class, int.class, int.class};
    private static final Class[] CREATE_PARAM_TYPES = new Class[]{SQLiteDatabase.class};

    private static DatabaseHelper instance = null;
    private static SQLiteDatabase database = null;


    public DatabaseHelper() {
        // SQLiteOpenHelper compares this version with the one stored in the file. It calls
        // onCreate for a new file and onUpgrade when the stored version is lower.
        super(DownloadManagerApplication.getInstance(), "dm.db", null, 4);
    }

    
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Caches the connection so later calls, including getReadableDatabase, reuse it. close
        // clears the cache, so the next call opens the database again.
        if (database == null) {
            database = super.getWritableDatabase();
        }
        return database;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void close() {
        super.close();
        database = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Object[] params = new Object[]{db};
        for (Class daoTypeClass : (List<Class>) DaoType.loadDaoClasses()) {
            invokeDaoMethod(daoTypeClass, "onCreate", CREATE_PARAM_TYPES, params);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Object[] params = new Object[]{db, oldVersion, newVersion};
        for (Class daoTypeClass : (List<Class>) DaoType.loadDaoClasses()) {
            invokeDaoMethod(daoTypeClass, "onUpgrade", UPGRADE_PARAM_TYPES, params);
        }
    }


    /**
     * Finds a method declared on daoClass itself, not an inherited one, and invokes it with a null
     * target, so the method must be static. A DAO without it aborts the whole create or upgrade
     * with a RuntimeException.
     */
    private static void invokeDaoMethod(Class daoClass, String methodName, Class[] paramTypes, Object[] params) {
        try {
            Method method = daoClass.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            method.invoke(null, params);
        } catch (Exception e) {
            throw new RuntimeException("Unable to create table via " + daoClass.getName() + " DAO, because of exception", e);
        }
    }
}
