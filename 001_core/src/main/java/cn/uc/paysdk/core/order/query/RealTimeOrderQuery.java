/*
 * Starts the timed query chain for an order, using a queue and a delay table that the callbacks
 * pass back to retryQuery.
 */
package cn.uc.paysdk.core.order.query;

import android.content.Context;
import android.os.Handler;

import cn.uc.paysdk.core.operator.PendingQueries;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 实时订单查询队列
 */
public class RealTimeOrderQuery extends OrderQueryBase {
	// 待查询订单队列
	final Vector<HashMap<String, JSONObject>> orderQueue;
	// 下次查询的间隔时间
	final int[] delaySeconds;
	static String TAG = "RealTimeOrderHandler";

	/**
	 * 
	 * @param orderQueue
	 *            队列
	 * @param delaySeconds
	 *            查询时间间隔
	 */
	public RealTimeOrderQuery(Vector<HashMap<String, JSONObject>> orderQueue, int[] delaySeconds) {
		this.orderQueue = orderQueue;
		this.delaySeconds = delaySeconds;
	}

	/**
	 * 查询handle处理
	 * 
	 * @param context
	 * @param map
	 *            订单数据
	 */
	public void scheduleQuery(Context context, HashMap<String, JSONObject> map) {
		// Only the first key is read, so each map is expected to hold one order; an empty map
		// makes next() throw NoSuchElementException.
		String orderId = map.keySet().iterator().next();
		JSONObject orderJson = map.get(orderId);
		// QueryHandler uses Handler's no-argument constructor, so this method must be called on a
		// thread that has a Looper.
		Handler handler = new QueryHandler(this, orderJson, context, orderId, map);
		PendingQueries.handlers.add(handler);
		// The first query waits delaySeconds[0] seconds; for example, 5 becomes 5000 ms.
		handler.sendEmptyMessageDelayed(0, delaySeconds[0] * 1000);
	}

}
