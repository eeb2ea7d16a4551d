/*
 * Handles a successful order query. It saves the result data under the order id, reports the pay
 * outcome to any PurchaseCallback kept in the order JSON, and then asks CpResultNotifier whether
 * the result was delivered. If it was not, the order goes back through OrderQueryBase.retryQuery,
 * as on failure. If it was, the handler's pending message is cleared and the handler leaves
 * PendingQueries, which ends this order's query chain.
 */
package cn.uc.paysdk.core.order.query;

import cn.uc.paysdk.core.SequenceNames;
import cn.uc.paysdk.core.callback.ResultCallback;
import cn.uc.paysdk.core.data.OrderQueryResult;
import cn.uc.paysdk.core.operator.PendingQueries;
import cn.uc.paysdk.core.result.cp.CpResultNotifier;
import cn.uc.paysdk.core.result.store.OrderResultStore;
import cn.uc.paysdk.lib.callback.PurchaseCallback;
import cn.uc.paysdk.lib.logger.Logs;

class OnQuerySuccess extends ResultCallback {
	final QueryTask task;

	OnQuerySuccess(QueryTask task) {
		this.task = task;
	}

	@Override
	public void onResult(Object... result) {
		Logs.d(SequenceNames.PAY_SEQUENCE, "查询成功");
		OrderQueryResult orderResult = (OrderQueryResult) result[0];
		OrderResultStore.save(task.handler.orderId, orderResult.getResultData());
		try {
			Logs.infoWithDetail(RealTimeOrderQuery.TAG, "OrderQuery", "oid=" + task.handler.orderId + "&qt="
					+ task.message.what + "&rs=Succ&desc=");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (task.handler.orderJson.has("callback")) {
			// opt returns the stored object as it is, so the value under this key must be a
			// PurchaseCallback or the cast throws ClassCastException.
			PurchaseCallback callback = (PurchaseCallback) task.handler.orderJson.opt("callback");
			if (callback != null) {
				String status = orderResult.getOrderInfo().getStatus();
				// Status 00 reports success, and 01 or 99 report failure; any other status leaves
				// the callback unnotified, but the retry decision below still runs.
				if ("00".equalsIgnoreCase(status))
					callback.onPayResult(true);
				else if ("01".equalsIgnoreCase(status) || "99".equalsIgnoreCase(status))
					callback.onPayResult(false);
			}
		}
		// CP 未成功处理时稍后重试，否则结束查询
		if (!CpResultNotifier.cpSuccessResponse(task.handler.context, orderResult, false)) {
			OrderQueryBase.retryQuery(task.handler.context, task.handler.owner.orderQueue, task.handler.map, task.timer,
					task.message.what, task.handler.owner.delaySeconds);
			try {
				Logs.infoWithDetail(RealTimeOrderQuery.TAG, "OrderQuery", "oid=" + task.handler.orderId + "&qt="
						+ task.message.what + "&rs=Succ&desc=CP Response Fail[Order Query Try Later");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Only messages with this what value are removed before the handler is dropped from
			// PendingQueries.
			task.handler.removeMessages(task.message.what);
			PendingQueries.handlers.remove(task.handler);
		}
	}
}
