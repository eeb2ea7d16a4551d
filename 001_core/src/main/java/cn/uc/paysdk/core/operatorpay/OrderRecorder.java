/*
 * Writes carrier payment orders into the order table of the external-mode order database, and
 * later stamps each one with its billing result. Both methods log and swallow any failure, so a
 * payment goes on even when its record cannot be written.
 */
package cn.uc.paysdk.core.operatorpay;

import cn.uc.paysdk.core.controller.PayOrder;
import cn.uc.paysdk.lib.database.DaoFactory;
import cn.uc.paysdk.lib.database.SdCardDatabase;
import cn.uc.paysdk.lib.database.impl.OrderDatabase;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * <p>运营商订单记录(OrderDatabase)。</p>
 */
public class OrderRecorder {

    private static final String TAG = "OrderRecorder";

    public static void insertOrder(PayOrder order) {
        try {
            // Values are bound as parameters; only the table name is concatenated. The trade id,
            // update time and status columns are filled in later by updateOrder.
            DaoFactory.getOrderDB().getDatabase(SdCardDatabase.MODE_EXTERNAL).execSQL(
                    "insert into " + OrderDatabase.TABLE_NAME + " (orderId, productId, productName,"
                            + " amount, operator, chargePoint, createTime, deviceId, extraInfo)"
                            + " values (?,?,?,?,?,?,?,?,?)",
                    new Object[] { order.getOrderId(), order.getProductId(),
                            order.getProductName(), order.getAmount(), order.getOperator(),
                            order.getChargePoint(), order.getCreateTime(), order.getDeviceId(),
                            order.getExtraInfo() });
        } catch (Exception e) {
            Logs.e(TAG, "insertOrder fail:" + e.getMessage());
        }
    }

    /**
     * @param status 1 已支付，0 未支付
     */
    public static void updateOrder(String orderId, String tradeId, String updateTime, int status) {
        try {
            // Matches on orderId, so nothing changes if no row was inserted for that id.
            // SmsPayLauncher passes 1 when the billing code was 1, and 0 otherwise.
            DaoFactory.getOrderDB().getDatabase(SdCardDatabase.MODE_EXTERNAL).execSQL(
                    "update " + OrderDatabase.TABLE_NAME
                            + " set tradeId = ?, updateTime = ?, status = ? where orderId = ?",
                    new Object[] { tradeId, updateTime, status, orderId });
        } catch (Exception e) {
            Logs.e(TAG, "updateOrder fail:" + e.getMessage());
        }
    }
}
