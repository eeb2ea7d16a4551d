/*
 * Pairs the parsed order id and status with the raw response text. PayResult builds it; QueryTask
 * and CpResultNotifier read it.
 */
package cn.uc.paysdk.core.data;

/**
 * <p>订单查询结果。</p>
 */
public class OrderQueryResult {

    public static class OrderInfo {
        private final String orderId;
        private final String status;

        public OrderInfo(String orderId, String status) {
            this.orderId = orderId;
            this.status = status;
        }

        public String getOrderId() {
            return orderId;
        }

        /** 00 已支付，01、99 失败，其他为未完成 **/
        public String getStatus() {
            return status;
        }
    }

    /**
     * Null when the gateway's status was not ok; QueryTask then takes its failure path.
     */
    private final OrderInfo orderInfo;
    private final String resultData;

    public OrderQueryResult(OrderInfo orderInfo, String resultData) {
        this.orderInfo = orderInfo;
        this.resultData = resultData;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public String getResultData() {
        return resultData;
    }

    @Override
    public String toString() {
        // Returns the raw text: rsp_data on success, the whole response otherwise.
        return resultData;
    }
}
