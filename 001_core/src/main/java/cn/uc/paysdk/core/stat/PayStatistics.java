/*
 * Static helpers for pay statistics: onEvent passes tag, event and detail straight to the logger,
 * and getPaymentId parses a channel's code as a decimal int, throwing NumberFormatException when
 * the code is not one.
 */
package cn.uc.paysdk.core.stat;

import cn.uc.paysdk.core.controller.PayController.PayChannel;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * <p>支付统计。</p>
 */
public class PayStatistics {

    public static void onEvent(String tag, String event, String detail) {
        Logs.infoWithDetail(tag, event, detail);
    }

    /**
     * @return 渠道的支付方式编号(即渠道代码)
     */
    public static int getPaymentId(PayChannel channel) {
        return Integer.parseInt(channel.getCode());
    }
}
