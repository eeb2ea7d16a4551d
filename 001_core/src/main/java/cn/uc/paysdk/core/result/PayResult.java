/*
 * Parses the gateway's order-query JSON into an OrderQueryResult.
 */
package cn.uc.paysdk.core.result;

import cn.uc.paysdk.core.data.OrderQueryResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>解析网关订单查询的响应。</p>
 */
public class PayResult {

    /**
     * @return status 为 ok 时带订单信息，否则订单信息为null
     */
    public static OrderQueryResult parse(String resp) throws JSONException {
        JSONObject root = new JSONObject(resp);
        // The comparison ignores case, and a missing status counts as not ok.
        if (!"ok".equalsIgnoreCase(root.optString("status"))) {
            return new OrderQueryResult(null, resp);
        }
        // rsp_data is itself a JSON string and is parsed a second time. A missing rsp_data,
        // order_id or status throws JSONException, as does text that is not JSON.
        String rspData = root.getString("rsp_data");
        JSONObject order = new JSONObject(rspData);
        return new OrderQueryResult(new OrderQueryResult.OrderInfo(order.getString("order_id"),
                order.getString("status")), rspData);
    }
}
