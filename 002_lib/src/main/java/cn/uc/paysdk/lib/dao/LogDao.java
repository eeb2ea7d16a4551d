/*
 * Moves business/system log rows and crash rows through upload states in two tables of the log
 * database, which every method reaches through DaoFactory.getLogDB().getDatabase(MODE_EXTERNAL).
 * queryLogs hands out business rows at isUpload 0 and moves them to 2. updateLogUploadFlagBatch
 * can then set any flag on them, resetUploadingLog returns every 2 row to 0, and
 * deleteUpLoadedBizAndSysLog removes the 1 rows. Crash rows use only 0 and 1: queryCrashLog reads
 * the 0 rows, updateCrashLogUploadFlagBatch sets 1 and deleteUpLoadedCrashLog removes them. The
 * write methods log and swallow failures, while the two queries let exceptions reach the caller.
 */
package cn.uc.paysdk.lib.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.paysdk.lib.model.CrashLogRecord;
import cn.uc.paysdk.lib.model.BizLogRecord;
import cn.uc.paysdk.lib.database.DaoFactory;
import cn.uc.paysdk.lib.database.SdCardDatabase;
import cn.uc.paysdk.lib.helper.DbUtils;
import cn.uc.paysdk.lib.logger.Logs;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * <p>
 * 操作日志表(t_BizAndSysLog、t_CrashLog)
 * </p>
 * 
 */
public class LogDao {
    /**
     * Tag passed to Logs.im by every failure message in this class.
     */
    private static String Tag = "LogDao";

    /**
     * <p>
     * 删除已经上传成功的业务日志
     * </p>
     * 
     * 0：还能上传，1：上传成功，2：正在上传;
     */
    public static void deleteUpLoadedBizAndSysLog() {
        try {
            // Only rows flagged 1 are removed; rows at 0 or 2 stay in the table.
            SQLiteDatabase db = DaoFactory.getLogDB().getDatabase(SdCardDatabase.MODE_EXTERNAL);
            String deleteSql = "delete from t_BizAndSysLog where isUpload = 1;";
            db.execSQL(deleteSql);
        } catch (Exception e) {
            Logs.im(Tag, "deleteUpLoadedBizAndSysLog fail:" + e.getMessage());
        }
    }

    /**
     * <p>
     * 删除已经上传成功的crash日志
     * </p>
     */
    public static void deleteUpLoadedCrashLog() {
        try {
            // Crash rows only ever get flags 0 and 1 here, so this clears everything marked by
            // updateCrashLogUploadFlagBatch.
            SQLiteDatabase db = DaoFactory.getLogDB().getDatabase(SdCardDatabase.MODE_EXTERNAL);
            String deleteSql = "delete from t_CrashLog where isUpload = 1;";
            db.execSQL(deleteSql);
        } catch (Exception e) {
            Logs.im(Tag, "deleteUpLoadedCrashLog fail:" + e.getMessage());
        }
    }

    /**
     * <p>
     * 插入业务日志
     * </p>
     * 
     * @param context
     * @param logDetail
     * @param logType
     */
    public static void insertBSLogRecord(Context context, String logDetail, String logType) {
        SQLiteDatabase dbInstance = null;
        try {
            // Only logDetail and logType are given; the other columns take the table's defaults,
            // and a new row is picked up by queryLogs only if the isUpload default is 0.
            String insertSql = "insert into t_BizAndSysLog (logDetail,logType) values (?,?)";
            dbInstance = DaoFactory.getLogDB().getDatabase(SdCardDatabase.MODE_EXTERNAL);
            // String.valueOf turns a null argument into the text "null", so a null detail or type
            // is stored as that word, not as SQL NULL.
            dbInstance.execSQL(insertSql,
                    new Object[] { String.valueOf(logDetail), String.valueOf(logType) });
        } catch (Exception e) {
            // The failure message is built step by step: the error text, then the database path if
            // a handle was obtained, then the decoded detail formatted by DbUtils.formatLog, so
            // the lost entry still shows in the log.
            StringBuilder errorDetail = new StringBuilder();
            String dbPath = "";
            try {
                errorDetail.append("Insert log fail:").append(e.getMessage());
                if (dbInstance != null) {
                    dbPath = "DBPath:" + dbInstance.getPath();
                    errorDetail.append(",").append(dbPath);
                }
                // URLDecoder.decode throws IllegalArgumentException on a malformed % escape; the
                // inner catch then keeps only what was already appended, such as the error text
                // and path.
                String missingLog = "Missng log:" + DbUtils.formatLog(URLDecoder.decode(logDetail));
                errorDetail.append(",").append(missingLog);
            } catch (Exception eInner) {
                // 附加信息获取失败时只记录已拼接的部分
            }
            Logs.im(Tag, errorDetail.toString());
        }
    }

    /**
     * <p>
     * 插入CrashLog
     * </p>
     * 
     * @param context
     * @param logDetail
     * @throws Exception
     */
    public static void insertCrashLogRecord(Context context, String logDetail) throws Exception {
        try {
            // Failures are logged and not rethrown, so a lost crash entry leaves only the message
            // under Tag.
            String insertSql = "insert into t_CrashLog (logDetail) values (?)";
            SQLiteDatabase dbInstance = DaoFactory.getLogDB().getDatabase(SdCardDatabase.MODE_EXTERNAL);
            dbInstance.execSQL(insertSql, new Object[] { String.valueOf(logDetail) });
        } catch (Exception e) {
            Logs.im(Tag, "insertCrashLog fail:" + e.getMessage());
        }
    }

    /**
     * <p>
     * 查询未上传的crash日志
     * </p>
     * 
     * @param context
     */
    public static ArrayList<CrashLogRecord> queryCrashLog(Context context) {
        ArrayList<CrashLogRecord> items = new ArrayList<CrashLogRecord>();
        // Opened outside any try, so a database error propagates to the caller; every row flagged
        // 0 is returned with no limit, and no flag is changed here.
        SQLiteDatabase dbInstance = DaoFactory.getLogDB().getDatabase(SdCardDatabase.MODE_EXTERNAL);
        StringBuilder builder = new StringBuilder();
        builder.append("select * from t_CrashLog where isUpload = 0 ");
        Cursor cursor = dbInstance.rawQuery(builder.toString(), null);
        while (cursor.moveToNext()) {
            int crashLogId = cursor.getInt(cursor.getColumnIndex("crashLogId"));
            int isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
            String logDetail = cursor.getString(cursor.getColumnIndex("logDetail"));
            String externInfo = cursor.getString(cursor.getColumnIndex("externInfo"));
            items.add(new CrashLogRecord(crashLogId, isUpload, logDetail, externInfo));
        }
        cursor.close();
        return items;
    }

    /**
     * <p>
     * 查询业务日志，并将查到的日志标记为正在上传
     * </p>
     * 
     * @param context
     * @param maxCount
     */
    public static ArrayList<BizLogRecord> queryLogs(Context context, int maxCount) {
        ArrayList<BizLogRecord> items = new ArrayList<BizLogRecord>();
        SQLiteDatabase dbInstance = DaoFactory.getLogDB().getDatabase(SdCardDatabase.MODE_EXTERNAL);
        StringBuilder builder = new StringBuilder();
        // A maxCount of zero or below drops the LIMIT clause and returns every pending row; 50
        // gives "... where isUpload = 0  limit 50;".
        if (maxCount > 0) {
            builder.append("select * from t_BizAndSysLog where isUpload = 0 ")
                    .append(" limit ").append(maxCount).append(";");
        } else {
            builder.append("select * from t_BizAndSysLog where isUpload = 0 ");
        }
        Cursor cursor = dbInstance.rawQuery(builder.toString(), null);
        StringBuilder logIdArray = new StringBuilder();
        while (cursor.moveToNext()) {
            int bsLogId = cursor.getInt(cursor.getColumnIndex("bsLogId"));
            int isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
            String logDetail = cursor
                    .getString(cursor.getColumnIndex("logDetail"));
            String logType = cursor.getString(cursor.getColumnIndex("logType"));
            String externInfo = cursor.getString(cursor
                    .getColumnIndex("externInfo"));
            items.add(new BizLogRecord(bsLogId, isUpload, logDetail, logType, externInfo));
            // Ids are gathered as a comma list while reading, so that one update can flag the
            // whole batch afterwards.
            logIdArray.append(bsLogId).append(",");
        }
        cursor.close();
        String logIds = logIdArray.toString();
        // Trims the trailing comma: rows 3, 7 and 9 give "3,7,9," and then "3,7,9", which becomes
        // "update t_BizAndSysLog set isUpload = 2 where bsLogId in (3,7,9);". With no rows the
        // string stays empty and no update runs.
        if (logIds.endsWith(",")) {
            logIds = logIds.substring(0, logIds.length() - 1);
        }
        if (!"".equalsIgnoreCase(logIds)) {
            String updateListSql = "update t_BizAndSysLog set isUpload = 2 where bsLogId in ("
                    + logIds + ");";
            // Flagging the rows 2 keeps a later queryLogs from returning them again until
            // resetUploadingLog or updateLogUploadFlagBatch changes the flag.
            dbInstance.execSQL(updateListSql);
        }
        return items;
    }

    /**
     * Returns every row at 2 to 0 so queryLogs can offer it again; it affects all in-flight rows,
     * not just one batch.
     */
    public static void resetUploadingLog(Context context) {
        try {
            String updateSql = "update t_BizAndSysLog set isUpload = 0 where isUpload = 2";
            SQLiteDatabase dbInstance = DaoFactory.getLogDB().getDatabase(SdCardDatabase.MODE_EXTERNAL);
            dbInstance.execSQL(updateSql);
        } catch (Exception e) {
            Logs.im(Tag, "resetUploadingLog fail:" + e.getMessage());
        }
    }

    /**
     * <p>
     * 批量标记CrashLog为上传成功
     * </p>
     * 0：还能上传，1：上传成功;
     * 
     * @param context
     * @param crashRecordList
     */
    public static void updateCrashLogUploadFlagBatch(Context context,
            ArrayList<CrashLogRecord> crashRecordList) {
        try {
            // An empty list issues no SQL; a null list throws inside the try and is only logged.
            if (crashRecordList.size() > 0) {
                String updateSql = "";
                String crashLogIds = "";
                // Ids are joined into one IN list: ids 4 and 5 give "update t_CrashLog set
                // isUpload = 1 where crashLogId in (4,5);".
                for (int i = 0; i < crashRecordList.size(); i++) {
                    crashLogIds = crashLogIds + crashRecordList.get(i).id + ",";
                }
                if (crashLogIds.endsWith(",")) {
                    crashLogIds = crashLogIds.substring(0, crashLogIds.length() - 1);
                }
                updateSql = "update t_CrashLog set isUpload = 1 where crashLogId in ("
                        + crashLogIds + ");";
                SQLiteDatabase dbInstance = DaoFactory.getLogDB().getDatabase(SdCardDatabase.MODE_EXTERNAL);
                dbInstance.execSQL(updateSql);
            }
        } catch (Exception e) {
            Logs.im(Tag, "updateCrashLogUploadFlag fail:" + e.getMessage());
        }
    }

    /**
     * <p>
     * 批量标记日志上传状态：
     * </p>
     * 
     * 0：还能上传，1：上传成功;2：正在上传;
     * 
     * @param context
     * @param logRecordList
     * @param flag
     */
    public static void updateLogUploadFlagBatch(Context context,
            ArrayList<BizLogRecord> logRecordList, int flag) {
        try {
            // Same empty-list and null-list handling as the crash batch update.
            if (logRecordList.size() > 0) {
                String updateSql = "";
                String bsLogIds = "";
                for (int i = 0; i < logRecordList.size(); i++) {
                    bsLogIds = bsLogIds + logRecordList.get(i).id + ",";
                }
                if (bsLogIds.endsWith(",")) {
                    bsLogIds = bsLogIds.substring(0, bsLogIds.length() - 1);
                }
                // flag is concatenated as given, with no range check; flag 0 with ids 3 and 7
                // gives "update t_BizAndSysLog set isUpload = 0 where bsLogId in (3,7);".
                updateSql = "update t_BizAndSysLog set isUpload = " + flag
                        + " where bsLogId in (" + bsLogIds + ");";
                SQLiteDatabase dbInstance = DaoFactory.getLogDB().getDatabase(SdCardDatabase.MODE_EXTERNAL);
                dbInstance.execSQL(updateSql);
            }
        } catch (Exception e) {
            Logs.im(Tag, "updateLogUploadFlag fail:" + e.getMessage());
        }
    }

}
