/*
 * Central point for payment results. notifySuccess and notifyFailure fix the status at 0 or 1, and
 * notifyResult packs the order id, pay code and reason into one bundle. That bundle goes to the
 * pending carrier transaction, if any, and always to the game.
 */
package cn.uc.paysdk.core.result.notify;

import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.core.commander.PayCommander;
import cn.uc.paysdk.core.operator.OperatorPayTransaction;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * <p>把支付结果通知游戏(Pay 时给的监听)，以及等待运营商结果的渠道支付。</p>
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    /** 等待下一个运营商结果的渠道支付 **/
    private static OperatorPayTransaction pending;

    /**
     * Passing null unregisters; a newer transaction replaces an older one without telling it.
     */
    public static synchronized void setPending(OperatorPayTransaction transaction) {
        pending = transaction;
    }

    public static void notifySuccess(Context context, String tradeId, String orderId,
            String payCode) {
        notifyResult(context, 0, orderId, payCode, "");
    }

    public static void notifyFailure(Context context, String orderId, String payCode,
            String reason) {
        notifyResult(context, 1, orderId, payCode, reason);
    }

    /**
     * @param status 0 成功，1 失败，2 取消
     */
    public static void notifyResult(Context context, int status, String orderId, String payCode,
            String reason) {
        Logs.d(TAG, "pay result:" + status + "[orderId:" + orderId + "][payCode:" + payCode + "]"
                + reason);
        Bundle data = new Bundle();
        data.putString("order_id", orderId);
        data.putString("pay_code", payCode);
        data.putString("msg", reason);
        OperatorPayTransaction transaction;
        // Taking and clearing pending in one locked step hands each result to at most one
        // transaction, even when two reports arrive at once.
        synchronized (ErrorReporter.class) {
            transaction = pending;
            pending = null;
        }
        if (transaction != null) {
            transaction.onResult(status, data);
        }
        // The game is told on every call, whether or not a transaction was pending.
        PayCommander.notifyGame(status, data);
    }
}
