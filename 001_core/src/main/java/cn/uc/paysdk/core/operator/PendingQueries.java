/*
 * Shared list of poll handlers that AlipayPaymentHandler.cancel() clears; the copy-on-write list
 * allows iteration while others change it.
 */
package cn.uc.paysdk.core.operator;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>正在轮询的订单查询。</p>
 */
public class PendingQueries {
    public static final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
}
