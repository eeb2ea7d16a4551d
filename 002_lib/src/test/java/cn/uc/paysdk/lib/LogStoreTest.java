/*
 * Exercises the log store end to end. Logging calls run on GlobalVars.asyncHandler, which hands
 * writes on to GlobalVars.logWriterHandler, and they end as rows that are read back through
 * LogDao. A query marks the rows it returns as uploading, so later queries skip them until
 * resetUploadingLog. Rows flagged as uploaded are then removed by the delete calls. setUp empties
 * both tables so that every test counts from zero.
 */
package cn.uc.paysdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import cn.uc.paysdk.lib.dao.LogDao;
import cn.uc.paysdk.lib.database.DaoFactory;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.model.BizLogRecord;
import cn.uc.paysdk.lib.model.CrashLogRecord;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogStoreTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // initDeviceInfo fills GlobalVars, including the handlers and device fields, before any
        // logging call.
        GlobalVars.initDeviceInfo(context);
        // Both tables are emptied so that the exact row counts asserted below start from zero.
        DaoFactory.getLogDB().getDatabase(1).execSQL("delete from t_BizAndSysLog");
        DaoFactory.getLogDB().getDatabase(1).execSQL("delete from t_CrashLog");
    }

    /** Waits for the log thread, then for the writer thread it hands on to. */
    private static void drainLogHandlers() throws InterruptedException {
        // Order matters. Draining asyncHandler first lets it pass its work to logWriterHandler,
        // and only after that is the writer queue drained.
        for (Handler handler : new Handler[] { GlobalVars.asyncHandler,
                GlobalVars.logWriterHandler }) {
            final CountDownLatch done = new CountDownLatch(1);
            // A posted Runnable runs after everything queued before it on that looper, so once the
            // latch opens, all earlier work is done.
            handler.post(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            // await has no timeout, so a stuck handler thread hangs the test.
            done.await();
        }
    }

    @Test
    public void warningErrorAndActionEndAsEncryptedRows() throws Exception {
        Logs.w("PayCtrl", "warn-text");
        Logs.e("PayCtrl", "error-text");
        Logs.logAction("PayCtrl", "action-text");
        // The info line is not stored: only the warning, the error and the action become rows,
        // which gives three.
        Logs.i("PayCtrl", "info-text");
        drainLogHandlers();

        // A limit of 0 returns every row that is not already uploading, and it marks those rows as
        // uploading.
        ArrayList<BizLogRecord> rows = LogDao.queryLogs(context, 0);
        assertEquals(3, rows.size());
        int details = 0;
        int actions = 0;
        for (BizLogRecord row : rows) {
            // The detail is URL-encoded Base64 of ciphertext. After decoding, no plain text
            // appears, and the byte count is a multiple of a 16-byte block.
            String stored = URLDecoder.decode(row.logDetail, "UTF-8");
            assertFalse(stored.contains("text"));
            assertEquals(0, Base64.decode(stored, Base64.DEFAULT).length % 16);
            // logType "1" counts the warning and error detail rows, and "2" counts the action row.
            details += "1".equals(row.logType) ? 1 : 0;
            actions += "2".equals(row.logType) ? 1 : 0;
        }
        assertEquals(2, details);
        assertEquals(1, actions);
    }

    @Test
    public void queryMarksUploadingResetReturnsThemAndFlagsDeleteById() {
        // These rows are inserted directly, without encryption, so logDetail can be compared as
        // plain text below.
        for (int i = 0; i < 3; i++) {
            LogDao.insertBSLogRecord(context, "log" + i, "1");
        }
        // Limit 2 returns the first two rows in insert order and marks them uploading.
        ArrayList<BizLogRecord> first = LogDao.queryLogs(context, 2);
        assertEquals(2, first.size());
        // the two fetched rows are uploading, so only the third is left
        ArrayList<BizLogRecord> rest = LogDao.queryLogs(context, 0);
        assertEquals(1, rest.size());
        assertEquals("log2", rest.get(0).logDetail);
        // The third row was marked by the previous query, so nothing is left.
        assertTrue(LogDao.queryLogs(context, 0).isEmpty());

        // The reset makes all three rows fetchable again; fetching them marks them once more.
        LogDao.resetUploadingLog(context);
        ArrayList<BizLogRecord> all = LogDao.queryLogs(context, 0);
        assertEquals(3, all.size());

        ArrayList<BizLogRecord> uploaded = new ArrayList<BizLogRecord>(all.subList(0, 2));
        // Flag 1 marks the first two rows as uploaded, and the delete removes only those. The
        // following reset makes the third row visible to the last query.
        LogDao.updateLogUploadFlagBatch(context, uploaded, 1);
        LogDao.deleteUpLoadedBizAndSysLog();
        LogDao.resetUploadingLog(context);
        ArrayList<BizLogRecord> left = LogDao.queryLogs(context, 0);
        assertEquals(1, left.size());
        // Comparing ids shows that the survivor is the same row, not a re-inserted one.
        assertEquals(all.get(2).id, left.get(0).id);
    }

    @Test
    public void crashLogsAreFlaggedAndDeletedById() throws Exception {
        LogDao.insertCrashLogRecord(context, "crash-a");
        LogDao.insertCrashLogRecord(context, "crash-b");
        // queryCrashLog returns both rows here and the remaining one later, so unlike queryLogs it
        // does not hide the rows it returns.
        ArrayList<CrashLogRecord> crashes = LogDao.queryCrashLog(context);
        assertEquals(2, crashes.size());

        ArrayList<CrashLogRecord> uploaded = new ArrayList<CrashLogRecord>();
        uploaded.add(crashes.get(0));
        // Only crash-a is flagged, so the delete leaves crash-b.
        LogDao.updateCrashLogUploadFlagBatch(context, uploaded);
        LogDao.deleteUpLoadedCrashLog();
        ArrayList<CrashLogRecord> left = LogDao.queryCrashLog(context);
        assertEquals(1, left.size());
        assertEquals("crash-b", left.get(0).logDetail);
    }
}
