/*
 * Handles the SDK's housekeeping commands. On exit it shuts down payment state; it also runs a
 * self-repeating log upload on the shared background handler. StartService and StopService only
 * add or remove the single UPLOAD_TASK runnable. That runnable uploads queued logs and then
 * reposts itself five minutes later, so uploads keep going until StopService removes it. Every
 * command returns a bundle with status 0.
 */
package cn.uc.paysdk.core.commander;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.core.controller.PayController;
import cn.uc.paysdk.core.controller.WebViewController;
import cn.uc.paysdk.core.operatorpay.UnicomPay;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.ICall;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.lib.dao.LogDao;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.model.BizLogRecord;
import cn.uc.paysdk.lib.model.CrashLogRecord;
import cn.uc.paysdk.lib.utils.HttpPoster;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * <p>ExitSdk、StartService(定时上传日志)、StopService。</p>
 */
public class CommonCommander implements ICall {

    private static final String TAG = "CommonCommander";
    private static final String LOG_URL = "http://gateway.payments.example/game/psdk/log.htm";
    /** 每次最多上传的业务日志条数 **/
    private static final int UPLOAD_MAX_COUNT = 50;
    /** 日志上传周期 **/
    static final long UPLOAD_PERIOD_MS = 5 * 60 * 1000;

    /**
     * Posted to GlobalVars.asyncHandler, so each upload runs on that handler's thread. Because it
     * reposts itself after each run, one post starts a repeating chain every 300000 ms.
     */
    private static final Runnable UPLOAD_TASK = new Runnable() {
        @Override
        public void run() {
            uploadLogs(GlobalVars.appContext);
            // The repost happens even when the upload failed, because uploadLogs catches its own
            // exceptions.
            GlobalVars.asyncHandler.postDelayed(this, UPLOAD_PERIOD_MS);
        }
    };

    @Override
    public Bundle call(Commands command, Bundle bundle, Activity activity,
            SDKCallbackListener callback) {
        switch (command) {
            case ExitSdk:
                // Exit cancels the current payment, closes the web view and ends the carrier SDK,
                // in that order.
                PayController.cancel();
                WebViewController.getInstance().finish();
                UnicomPay.exitSdk();
                break;
            case StartService:
                // Removing first keeps a repeated StartService from running two upload chains side
                // by side.
                GlobalVars.asyncHandler.removeCallbacks(UPLOAD_TASK);
                GlobalVars.asyncHandler.post(UPLOAD_TASK);
                break;
            case StopService:
                // Stops the chain by dropping the queued repost.
                GlobalVars.asyncHandler.removeCallbacks(UPLOAD_TASK);
                break;
            default:
                break;
        }
        // The status is 0 whatever the command was.
        Bundle ret = new Bundle();
        ret.putInt("status", 0);
        return ret;
    }

    /**
     * 上传未上传的业务日志与crash日志，成功后删除，失败时恢复为可上传。
     */
    static void uploadLogs(Context context) {
        ArrayList<BizLogRecord> logs = new ArrayList<BizLogRecord>();
        ArrayList<CrashLogRecord> crashLogs = new ArrayList<CrashLogRecord>();
        try {
            // Takes at most 50 business logs per pass, plus all crash logs; remaining business
            // logs wait for the next pass, five minutes later.
            logs = LogDao.queryLogs(context, UPLOAD_MAX_COUNT);
            crashLogs = LogDao.queryCrashLog(context);
            // With nothing to send, it returns without posting or touching any flags.
            if (logs.isEmpty() && crashLogs.isEmpty()) {
                return;
            }
            JSONArray records = new JSONArray();
            for (BizLogRecord log : logs) {
                // Business log details are stored URL-encoded and are decoded as UTF-8 here; crash
                // details go in as stored.
                records.put(URLDecoder.decode(log.logDetail, "UTF-8"));
            }
            for (CrashLogRecord log : crashLogs) {
                records.put(log.logDetail);
            }
            HttpPoster.post(LOG_URL, records);
            // Rows are marked uploaded only after the post returns, and then the uploaded
            // business, system and crash rows are deleted. If the post throws, none of these steps
            // run.
            LogDao.updateLogUploadFlagBatch(context, logs, 1);
            LogDao.updateCrashLogUploadFlagBatch(context, crashLogs);
            LogDao.deleteUpLoadedBizAndSysLog();
            LogDao.deleteUpLoadedCrashLog();
        } catch (Exception e) {
            Logs.w(TAG, "upload logs fail:" + e.getMessage());
            // Any failure, in the query, the decoding or the post, puts in-progress logs back into
            // the uploadable state, so the next pass retries them.
            LogDao.resetUploadingLog(context);
        }
    }
}
