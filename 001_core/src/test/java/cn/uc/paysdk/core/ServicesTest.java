/*
 * Robolectric tests that send commands through CoreDispatcher and check their effects. ExitSdk
 * must cancel a pending payment and close the page. StartService must upload logs at once and then
 * every few minutes until StopService. writeLog drains the async handler and the log-writer
 * handler, so each written line reaches the database before the test goes on.
 */
package cn.uc.paysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import cn.uc.paysdk.core.controller.PayController;
import cn.uc.paysdk.core.ui.PaySessionHolder;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.PayActivity;
import cn.uc.paysdk.lib.dao.LogDao;
import cn.uc.paysdk.lib.database.DaoFactory;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.logger.Logs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends CoreTestSupport {

    private static void invoke(Commands command) {
        // Commands are sent with an empty Bundle and null for the last two arguments.
        CoreDispatcher.getInstance().invoke(command, new Bundle(), null, null);
    }

    private static void writeLog(String msg) {
        Logs.w("ServicesTest", msg);
        idleAsync();
        flush(GlobalVars.logWriterHandler);
    }

    @Test
    public void exitSdkCancelsThePaymentAndClosesThePage() {
        initSdk();
        pay(payBundle("6.00", ""));
        PayActivity page = Robolectric.buildActivity(PayActivity.class, pageIntents.get(0))
                .setup().get();
        final List<Integer> results = new ArrayList<Integer>();
        // Starts a payment on channel 207 for the session order and records every result code the
        // callback receives.
        PayController.payWithChannel("207", PaySessionHolder.getOrder(),
                new PayController.PayCallback() {
                    @Override
                    public void onResult(int resultCode, Bundle resultData) {
                        results.add(resultCode);
                    }
                });
        // ExitSdk must deliver code 2 to the pending payment callback and finish the open page.
        invoke(Commands.ExitSdk);
        assertEquals(Integer.valueOf(2), results.get(0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void startServiceUploadsLogsNowAndPeriodicallyUntilStopService() {
        initSdk();
        idleAsync();
        // Clears the business-log table so only this test's log lines are counted.
        DaoFactory.getLogDB().getDatabase(1).execSQL("delete from t_BizAndSysLog");
        writeLog("first");
        invoke(Commands.StartService);
        idleAsync();
        int uploaded = gateway.getLogRecords().size();
        assertTrue(uploaded > 0);
        // After the first upload, the test expects query 0 to return nothing even after
        // resetUploadingLog, so the rows that were sent must no longer be pending.
        LogDao.resetUploadingLog(context);
        assertTrue(LogDao.queryLogs(context, 0).isEmpty());

        writeLog("second");
        // Advancing the async looper by five minutes must trigger exactly one periodic upload,
        // carrying the second line.
        shadowOf(GlobalVars.asyncHandler.getLooper()).idleFor(Duration.ofMinutes(5));
        idleAsync();
        assertEquals(uploaded + 1, gateway.getLogRecords().size());

        // After StopService, ten more minutes bring no upload, and the third line stays as the
        // only pending row.
        invoke(Commands.StopService);
        writeLog("third");
        shadowOf(GlobalVars.asyncHandler.getLooper()).idleFor(Duration.ofMinutes(10));
        idleAsync();
        assertEquals(uploaded + 1, gateway.getLogRecords().size());
        assertEquals(1, LogDao.queryLogs(context, 0).size());
    }
}
