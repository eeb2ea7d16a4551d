/*
 * Runs one gateway query for the handler's order, then passes itself, with its message and timer,
 * to the success or failure step.
 */
package cn.uc.paysdk.core.order.query;

import android.os.Handler;
import android.os.Message;

import cn.uc.paysdk.core.data.OrderQueryResult;
import cn.uc.paysdk.core.ordersync.OrderQuery;

/**
 * <p>一次订单查询：有订单信息时走 OnQuerySuccess，否则 OnQueryFailure。</p>
 */
class QueryTask implements Runnable {
    final QueryHandler handler;
    final Message message;
    final Handler timer;

    QueryTask(QueryHandler handler, Message message, Handler timer) {
        this.handler = handler;
        this.message = message;
        this.timer = timer;
    }

    @Override
    public void run() {
        Object result = OrderQuery.queryOrder(handler.orderId);
        // A null result, a result of another type, or a non-ok response without order info all
        // take the failure path.
        if (result instanceof OrderQueryResult
                && ((OrderQueryResult) result).getOrderInfo() != null) {
            new OnQuerySuccess(this).onResult(result);
        } else {
            new OnQueryFailure(this).onResult(result);
        }
    }
}
