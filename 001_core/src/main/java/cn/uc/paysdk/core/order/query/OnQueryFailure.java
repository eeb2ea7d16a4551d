/*
 * Handles a failed order query by logging why it failed and then always handing the order back to
 * OrderQueryBase.retryQuery, together with the owner's queue, the delay table, the task's timer
 * and its query count.
 */
package cn.uc.paysdk.core.order.query;

import cn.uc.paysdk.core.callback.ResultCallback;
import cn.uc.paysdk.core.data.OrderQueryResult;
import cn.uc.paysdk.lib.logger.Logs;

class OnQueryFailure extends ResultCallback {
	final QueryTask task;

	OnQueryFailure(QueryTask task) {
		this.task = task;
	}

	@Override
	public void onResult(Object... result) {
		// A first value that is not an OrderQueryResult is logged as Fail with its text; an
		// OrderQueryResult means the server answered but the status was not acceptable, so it is
		// logged as Succ with that status, or Unknown when no order info came back.
		if (result.length > 0 && !(result[0] instanceof OrderQueryResult)) {
			Logs.infoWithDetail(RealTimeOrderQuery.TAG, "OrderQuery", "oid=" + task.handler.orderId + "&qt="
					+ task.message.what + "&rs=Fail&desc=" + result[0].toString());
		} else {
			OrderQueryResult orderResult = (OrderQueryResult) result[0];
			Logs.infoWithDetail(RealTimeOrderQuery.TAG, "OrderQuery",
					"oid=" + task.handler.orderId + "&qt=" + task.message.what
							+ "&rs=Succ&desc=Order Status Error[Order Status:"
							+ (orderResult.getOrderInfo() != null ? orderResult.getOrderInfo().getStatus() : "Unknown")
							+ "]");
		}
		// message.what holds how many queries have run for this order.
		OrderQueryBase.retryQuery(task.handler.context, task.handler.owner.orderQueue, task.handler.map, task.timer,
				task.message.what, task.handler.owner.delaySeconds);
	}
}
