/*
 * Pays through the gateway. start() sends an order-create request on the background handler,
 * stores the returned order id, and hands the order to RealTimeOrderQuery, which polls after 3, 5,
 * 10, 20 and 30 seconds. The poller reports through a PurchaseCallback kept in the order's JSON.
 * Every outcome, including cancel, funnels into answer(), which gives PayController code 0 for
 * paid, 1 for failed or 2 for canceled, at most once.
 */
package cn.uc.paysdk.core.operator;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.uc.paysdk.core.controller.PayController.PayCallback;
import cn.uc.paysdk.core.controller.PayOrder;
import cn.uc.paysdk.core.order.query.RealTimeOrderQuery;
import cn.uc.paysdk.core.ordersync.AlipayOrderCreate;
import cn.uc.paysdk.core.ordersync.GatewayService;
import cn.uc.paysdk.lib.callback.PurchaseCallback;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.logger.Logs;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>网关(支付宝)渠道支付：在网关创建订单，然后轮询订单状态。</p>
 */
public class AlipayPaymentHandler implements PayTransaction {

    private static final String TAG = "AlipayPayment";
    /** 订单查询的间隔(秒)，依次使用 **/
    static final int[] QUERY_DELAY_SECONDS = { 3, 5, 10, 20, 30 };

    private final Context context;
    private final PayOrder order;
    private PayCallback callback;

    public AlipayPaymentHandler(Context context, PayOrder order) {
        this.context = context;
        this.order = order;
    }

    @Override
    public void start(PayCallback callback) {
        // Must be set before the post so that answer() has somewhere to report.
        this.callback = callback;
        GlobalVars.asyncHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject created = GatewayService.request(new AlipayOrderCreate(order));
                // A null response, or a missing or empty order_id, ends the payment with code 1
                // before any polling starts.
                if (created == null || created.optString("order_id").length() == 0) {
                    answer(1, "order create fail");
                    return;
                }
                order.setOrderId(created.optString("order_id"));
                try {
                    JSONObject orderJson = new JSONObject();
                    // The query code reads this entry back under the "callback" key and calls it
                    // with the paid flag.
                    orderJson.put("callback", new PurchaseCallback() {
                        @Override
                        public void onPayResult(boolean success) {
                            answer(success ? 0 : 1, success ? "" : "order not paid");
                        }
                    });
                    HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
                    map.put(order.getOrderId(), orderJson);
                    // Each payment gets its own empty queue; retryQuery adds the order to it once
                    // the delays run out.
                    new RealTimeOrderQuery(new Vector<HashMap<String, JSONObject>>(),
                            QUERY_DELAY_SECONDS).scheduleQuery(context, map);
                } catch (JSONException e) {
                    Logs.e(TAG, "schedule query fail:" + e.getMessage());
                    answer(1, e.getMessage());
                }
            }
        });
    }

    /**
     * 停止轮询(在查询线程上，排在进行中的查询之后)，回调取消。
     */
    @Override
    public void cancel() {
        // The stop is queued behind any query already running on the background handler, while the
        // cancel answer below is sent right away.
        GlobalVars.asyncHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Handler handler : PendingQueries.handlers) {
                    handler.removeCallbacksAndMessages(null);
                }
                PendingQueries.handlers.clear();
            }
        });
        answer(2, "Pay Canceled");
    }

    /**
     * Clearing the callback inside the lock makes the first answer win; a poll result or cancel
     * that arrives later is ignored.
     */
    private synchronized void answer(int resultCode, String reason) {
        if (callback != null) {
            PayCallback answer = callback;
            callback = null;
            Bundle data = new Bundle();
            data.putString("order_id", order.getOrderId());
            data.putString("reason", reason);
            answer.onResult(resultCode, data);
        }
    }
}
