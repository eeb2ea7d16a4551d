/*
 * Tells the game the final state of a gateway order through ErrorReporter. With silent set, it
 * only reports whether the state is final.
 */
package cn.uc.paysdk.core.result.cp;

import android.content.Context;

import cn.uc.paysdk.core.controller.PayController;
import cn.uc.paysdk.core.data.OrderQueryResult;
import cn.uc.paysdk.core.result.notify.ErrorReporter;

/**
 * <p>网关订单的最终状态通知CP(游戏)。</p>
 */
public class CpResultNotifier {

    /**
     * @param silent true 时只判断，不通知
     * @return 订单已是最终状态(00 已支付；01、99 失败)时为true
     */
    public static boolean cpSuccessResponse(Context context, OrderQueryResult result,
            boolean silent) {
        OrderQueryResult.OrderInfo info = result.getOrderInfo();
        String status = info == null ? null : info.getStatus();
        boolean paid = "00".equals(status);
        // Null order info, or a status such as "02", returns false and sends no notice.
        if (!paid && !"01".equals(status) && !"99".equals(status)) {
            return false;
        }
        if (!silent) {
            if (paid) {
                // Both notices use PayController's current pay code; a failure reason reads, for
                // example, "order status 99".
                ErrorReporter.notifySuccess(context, "", info.getOrderId(),
                        PayController.getPayCode());
            } else {
                ErrorReporter.notifyFailure(context, info.getOrderId(),
                        PayController.getPayCode(), "order status " + status);
            }
        }
        return true;
    }
}
