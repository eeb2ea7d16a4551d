/*
 * Waits for a carrier payment result. start() registers this object with ErrorReporter as the
 * pending transaction and then resumes the payment that PayController is holding. ErrorReporter
 * hands the next reported result to onResult.
 */
package cn.uc.paysdk.core.operator;

import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.core.controller.PayController;
import cn.uc.paysdk.core.controller.PayController.PayCallback;
import cn.uc.paysdk.core.controller.PayOrder;
import cn.uc.paysdk.core.result.notify.ErrorReporter;

/**
 * <p>运营商渠道支付：通过SIM卡所属运营商的SDK支付待定的支付请求，结果由ErrorReporter转来。</p>
 */
public class OperatorPayTransaction implements PayTransaction {

    private final Context context;
    private final PayOrder order;
    private PayCallback callback;

    public OperatorPayTransaction(Context context, PayOrder order) {
        this.context = context;
        this.order = order;
    }

    @Override
    public void start(PayCallback callback) {
        this.callback = callback;
        // Registering before resuming means even a result that arrives quickly is routed here.
        ErrorReporter.setPending(this);
        PayController.resumePending();
    }

    @Override
    public void cancel() {
        // Unregisters first so a late carrier result is not sent here, then answers with code 2.
        ErrorReporter.setPending(null);
        Bundle data = new Bundle();
        data.putString("order_id", order.getOrderId());
        onResult(2, data);
    }

    /**
     * 运营商的结果，只回调一次。
     */
    public synchronized void onResult(int resultCode, Bundle data) {
        // The first result clears the callback, so any later one is ignored.
        if (callback != null) {
            PayCallback answer = callback;
            callback = null;
            answer.onResult(resultCode, data);
        }
    }
}
