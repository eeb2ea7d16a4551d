/*
 * Opens a single-table SQLite database, either under a subdirectory of external storage or by bare
 * file name, and creates or rebuilds the table from the given SQL and version. The constructor
 * copies its settings and GlobalVars.appContext, then runs initDatabase. initDatabase picks the
 * path, opens the file through DbUtils, checks its version and fetches a per-name DbOpenHelper
 * from a static cache. Callers use getDatabase, which reuses the handle opened at start for
 * MODE_EXTERNAL.
 */
package cn.uc.paysdk.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.helper.DbUtils;
import cn.uc.paysdk.lib.logger.Logs;

import java.io.File;
import java.util.HashMap;

public class SdCardDatabase {
    /**
     * Integer表示的SQLite DB操作模式：Internal
     */
    public final static int MODE_INTERNAL = 0;
    /**
     * Integer表示的SQLite DB操作模式：External
     */
    public final static int MODE_EXTERNAL = 1;
    /**
     * Static and shared by every instance, keyed by database name. Because DbOpenHelper is an
     * inner class, a cached helper keeps the createSql, tableName and dbVersion of the instance
     * that created it, even if a later instance passes different ones.
     */
    private final static HashMap<String, DbOpenHelper> openHelperCache = new HashMap<String, DbOpenHelper>(
            2);
    private boolean usingExternalPath;
    private SQLiteDatabase database;
    protected String tableName;
    protected SQLiteOpenHelper openHelper;
    private DbOpenHelper dbOpenHelper;
    protected Context context;
    private String dbPath;
    private String subDir;
    private String dbFileName;
    private int dbVersion;
    private String createSql;
    private boolean sdCardEnabled;
    protected String logTag;

    /**
     * autoCreate is stored as sdCardEnabled and decides whether external storage may be used at
     * all. GlobalVars.appContext is read here, so initDeviceInfo must already have set it for the
     * helper to get a context.
     */
    public SdCardDatabase(String logTag, String subDir, String dbFileName, int dbVersion,
            String tableName, String createSql, boolean autoCreate, String field) {
        this.logTag = logTag;
        this.subDir = subDir;
        this.dbFileName = dbFileName;
        this.dbVersion = dbVersion;
        this.tableName = tableName;
        this.createSql = createSql;
        this.context = GlobalVars.appContext;
        this.sdCardEnabled = autoCreate;
        initDatabase();
    }

    /**
     * Runs createSql and then stamps dbVersion, so initDatabase's version check matches on the
     * next start.
     */
    private void createDatabase() {
        database.execSQL(createSql);
        database.setVersion(dbVersion);
    }

    /**
     * Drops only tableName, so an upgrade discards every row of that table.
     */
    private void dropAndRecreate() {
        database.execSQL("DROP TABLE IF EXISTS " + tableName);
        createDatabase();
    }

    private void initDatabase() {
        dbPath = dbFileName;// 默认的db路径
        boolean sdExist = false;// 判断SD卡是否存在
        // 检测SD卡
        File sdPath = Environment.getExternalStorageDirectory();
        // External storage is used only if its root is writable and autoCreate was true. subDir
        // "/logs" and name "a.db" give "<root>/logs/a.db", and a failed mkdirs falls back to
        // "a.db".
        if (sdPath != null && sdPath.canWrite() && sdCardEnabled) {
            File file = new File(sdPath.getAbsolutePath() + subDir);
            sdExist = true;
            if (!file.exists()) {
                sdExist = file.mkdirs();
            }
            if (sdExist) {
                dbPath = sdPath.getAbsolutePath() + subDir + "/" + dbFileName;
            } else {
                dbPath = dbFileName;
            }
        } else {
            dbPath = dbFileName;
        }
        Logs.d("checkSDCfg", "DB Path:" + dbPath);
        // A path still equal to the bare file name (compared ignoring case) selects the internal
        // branch; an external path includes the storage root and so differs.
        if (dbPath.equalsIgnoreCase(dbFileName.toLowerCase())) {
            database = DbUtils.openWritable(dbPath);
            // 先初始化openHelper并设置其对应参数
            dbOpenHelper = getOpenHelper(context, dbPath);
            // 创建database
            if (database != null) {
                try {
                    // Version 0 means a fresh file, so the table is created; a lower version drops
                    // and recreates it; an equal or higher one is left alone. Errors are logged,
                    // not rethrown.
                    if (database.getVersion() == 0) {
                        createDatabase();
                    } else if (database.getVersion() < dbVersion) {// 表需要升级
                        dropAndRecreate();
                    }
                } catch (Exception e) {
                    Logs.e("checkSDCfg", "数据库创建或更新失败@" + dbPath);
                }
            }
            usingExternalPath = false;
        } else {
            // 数据库放在SD卡路径
            usingExternalPath = true;
            database = DbUtils.openWritable(dbPath);
            // 先初始化openHelper并设置其对应参数
            dbOpenHelper = getOpenHelper(context, dbFileName);
            // 创建database
            if (database != null) {
                try {
                    if (database.getVersion() == 0) {
                        createDatabase();
                    } else if (database.getVersion() < dbVersion) {// 表需要升级
                        dropAndRecreate();
                    }
                } catch (Exception e) {
                    Logs.e("checkSDCfg", "数据库创建或更新失败@" + dbPath);
                }
            }
        }
    }

    private class DbOpenHelper extends SQLiteOpenHelper {
        DbOpenHelper(Context context, String name) {
            super(context, name, null, dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(createSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logs.w(logTag, "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            onCreate(db);
        }
    }

    /**
     * Returns the cached helper for dbName, or creates and caches one; the first caller's context
     * and settings win.
     */
    public DbOpenHelper getOpenHelper(Context context, String dbName) {
        DbOpenHelper openHelper = null;
        if (openHelperCache.containsKey(dbName)) {
            openHelper = openHelperCache.get(dbName);
        } else {
            openHelper = new DbOpenHelper(context, dbName);
            openHelperCache.put(dbName, openHelper);
        }
        return openHelper;
    }

    /**
     * True only if storage is MEDIA_MOUNTED and its root is writable; initDatabase makes its own
     * check instead.
     */
    public boolean isSdCardWritable() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && Environment.getExternalStorageDirectory().canWrite()) {
            return true;
        } else {
            return false;
        }
    }

    protected SQLiteDatabase openWritableDatabase() {
        // When usingExternalPath is true, sdCardEnabled is also true, so this opens the external
        // file directly.
        if (usingExternalPath && sdCardEnabled) {
            return DbUtils.openWritable(dbPath);
        } else {
            return dbOpenHelper.getWritableDatabase();
        }
    }

    protected SQLiteDatabase getWritableDatabase() {
        return dbOpenHelper.getWritableDatabase();
    }

    protected SQLiteDatabase openReadableDatabase() {
        // Read-only counterpart of openWritableDatabase: the external file through DbUtils,
        // otherwise the helper.
        if (usingExternalPath && sdCardEnabled) {
            return DbUtils.openReadable(dbPath);
        } else {
            return dbOpenHelper.getReadableDatabase();
        }
    }

    protected SQLiteDatabase getReadableDatabase() {
        return dbOpenHelper.getReadableDatabase();
    }

    /**
     * Returns the writable database of the given mode: MODE_EXTERNAL the file opened at start,
     * MODE_INTERNAL the open helper's.
     */
    public SQLiteDatabase getDatabase(int mode) {
        if (mode == MODE_EXTERNAL) {
            // Reopens only when the handle from initDatabase is missing or was closed, so repeated
            // calls share one connection.
            if (database == null || !database.isOpen()) {
                database = openWritableDatabase();
            }
            return database;
        }
        // Any mode other than MODE_EXTERNAL goes through the helper.
        return getWritableDatabase();
    }

    public boolean isSdCardEnabled() {
        return this.sdCardEnabled;
    }

}
