/*
 * Defines the log database, which holds a business-log table and a crash-log table, both carrying
 * an isUpload flag. The base class creates the business table. The constructor then creates the
 * crash table itself on the external database.
 */
package cn.uc.paysdk.lib.database.impl;

import cn.uc.paysdk.lib.database.SdCardDatabase;

/**
 * <p>日志数据库：业务日志表 t_BizAndSysLog 与 crash 日志表 t_CrashLog。</p>
 */
public class LogDatabase extends SdCardDatabase {

    /**
     * New rows start with isUpload 0 unless a value is given. bsLogId is assigned by
     * autoincrement.
     */
    private static final String CREATE_BIZ_LOG = "create table if not exists t_BizAndSysLog ("
            + "bsLogId integer primary key autoincrement, isUpload integer default 0, "
            + "logDetail text, logType text, externInfo text)";

    /**
     * "if not exists" lets this statement run on every construction without failing once the table
     * exists.
     */
    private static final String CREATE_CRASH_LOG = "create table if not exists t_CrashLog ("
            + "crashLogId integer primary key autoincrement, isUpload integer default 0, "
            + "logDetail text, externInfo text)";

    public LogDatabase() {
        super("LogDatabase", "/paysdk/db", "paysdk_log.db", 1, "t_BizAndSysLog", CREATE_BIZ_LOG,
                true, null);
        // SdCardDatabase runs one create statement; the crash table gets its own
        getDatabase(MODE_EXTERNAL).execSQL(CREATE_CRASH_LOG);
    }
}
