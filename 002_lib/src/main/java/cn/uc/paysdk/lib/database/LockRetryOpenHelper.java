/*
 * An abstract SQLiteOpenHelper base whose two getters wrap the framework open in a polling loop.
 * Each getter keeps the first database it obtains and sleeps 5 ms between rounds until no other
 * thread holds that database's lock. Only rounds where the open itself throws count toward
 * MAX_OPEN_ATTEMPTS; waiting on another thread's lock is not counted.
 */
package cn.uc.paysdk.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>尝试锁定数据库，打开失败时最多重试MAX_OPEN_ATTEMPTS次。</p>
 * 
 *
 */
public abstract class LockRetryOpenHelper extends SQLiteOpenHelper {

    /** Opens tried, 5 ms apart, before the open's error is thrown. */
    private static final int MAX_OPEN_ATTEMPTS = 100;

    public LockRetryOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#getReadableDatabase()
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = null;
        // Retries every 5 ms until a database is open and no other thread holds its lock. An open
        // that fails MAX_OPEN_ATTEMPTS times throws its error.
        int attempts = 0;
        while (true) {
            try {
                // Once opened, db is kept and later rounds only re-check the lock, so a successful
                // open is never repeated.
                if (null == db) {
                    db = super.getReadableDatabase();
                }
                if (!db.isDbLockedByOtherThreads()) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (++attempts >= MAX_OPEN_ATTEMPTS) {
                    // After 100 failed opens (99 sleeps, close to half a second plus the time
                    // spent opening), the last exception goes to the caller.
                    throw e;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return db;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#getWritableDatabase()
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        int attempts = 0;
        // Same retry loop as getReadableDatabase, built on the framework's writable open.
        while (true) {
            try {
                if (null == db) {
                    db = super.getWritableDatabase();
                }
                if (!db.isDbLockedByOtherThreads()) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (++attempts >= MAX_OPEN_ATTEMPTS) {
                    throw e;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return db;
    }
}
