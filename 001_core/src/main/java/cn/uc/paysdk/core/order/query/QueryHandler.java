/*
 * Android Handler that holds one order's query state (its owner, JSON, id and map). Each message
 * it receives posts a QueryTask to GlobalVars.asyncHandler, and OnQuerySuccess and OnQueryFailure
 * read these fields through the task.
 */
package cn.uc.paysdk.core.order.query;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.uc.paysdk.lib.global.GlobalVars;

import java.util.HashMap;

import org.json.JSONObject;

class QueryHandler extends Handler {
	@SuppressWarnings("rawtypes")
	final HashMap map;
	final Context context;
	final RealTimeOrderQuery owner;
	final JSONObject orderJson;
	final String orderId;

	@SuppressWarnings("rawtypes")
	QueryHandler(RealTimeOrderQuery owner, JSONObject orderJson, Context context, String orderId, HashMap map) {
		this.owner = owner;
		this.orderJson = orderJson;
		this.context = context;
		this.orderId = orderId;
		this.map = map;
	}

	@Override
	public void handleMessage(final Message msg) {
		// A new Message is built because Android recycles msg once handleMessage returns; its what
		// counts the queries, so the first message, sent with 0, runs as query 1.
		Message message = new Message();
		message.what = msg.what + 1;
		GlobalVars.asyncHandler.post(new QueryTask(this, message, this));
	}
}
