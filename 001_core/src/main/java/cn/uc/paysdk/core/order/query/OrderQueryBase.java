/*
 * After each order query, decides whether to schedule another query or to give up and report the
 * order as unpaid.
 */
package cn.uc.paysdk.core.order.query;

import android.content.Context;
import android.os.Handler;

import cn.uc.paysdk.lib.callback.PurchaseCallback;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;

/**
 * <p>订单查询的重试。</p>
 */
public abstract class OrderQueryBase {

    /**
     * 第 what 次查询后：还有间隔时，delays[what] 秒后再查；用完时订单进入队列，购买回调得到 false。
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void retryQuery(Context context, Vector<HashMap<String, JSONObject>> queue,
            HashMap map, Handler timer, int what, int[] delays) {
        // With delays {3, 5, 10, 20, 30}, what = 2 sends message 2 after 10000 ms; what = 5 is out
        // of range and falls through to give up.
        if (what < delays.length) {
            timer.sendEmptyMessageDelayed(what, delays[what] * 1000L);
            return;
        }
        queue.add(map);
        // Only entries whose "callback" value is a PurchaseCallback are told false; other entries
        // are skipped.
        for (Object order : map.values()) {
            Object callback = ((JSONObject) order).opt("callback");
            if (callback instanceof PurchaseCallback) {
                ((PurchaseCallback) callback).onPayResult(false);
            }
        }
    }
}
