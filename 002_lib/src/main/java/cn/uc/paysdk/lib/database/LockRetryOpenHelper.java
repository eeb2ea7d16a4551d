package cn.uc.paysdk.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>无限尝试锁定数据库。</p>
 * 
 *
 */
public abstract class LockRetryOpenHelper extends SQLiteOpenHelper {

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
        // Retries every 5 ms until a database is open and is not locked by the current thread.
        // There is no retry limit.
        while (true) {
            try {
                // Once a database is open it is kept; only the lock check repeats.
                if (null == db) {
                    db = super.getReadableDatabase();
                }
                if (!db.isDbLockedByCurrentThread()) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is caught and the loop continues, and the thread's interrupt flag
                // is not restored.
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
        // Follows the same retry rules as getReadableDatabase.
        while (true) {
            try {
                if (null == db) {
                    db = super.getWritableDatabase();
                }
                if (!db.isDbLockedByCurrentThread()) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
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
