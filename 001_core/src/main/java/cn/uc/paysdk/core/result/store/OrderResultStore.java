/*
 * Keeps query results per order id in a process-wide concurrent map; save stores a null result as
 * an empty string.
 */
package cn.uc.paysdk.core.result.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>订单查询结果，按订单号保存。</p>
 */
public class OrderResultStore {

    private static final Map<String, String> results = new ConcurrentHashMap<String, String>();

    public static void save(String orderId, String data) {
        results.put(orderId, data == null ? "" : data);
    }
}
