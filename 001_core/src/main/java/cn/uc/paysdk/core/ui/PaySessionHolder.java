/*
 * Holds the order the pay screens work on in a single static field, shared by the views and the
 * tests, which reset it to null.
 */
package cn.uc.paysdk.core.ui;

import cn.uc.paysdk.core.controller.PayOrder;

/**
 * <p>支付界面当前的订单。</p>
 */
public class PaySessionHolder {

    private static PayOrder order;

    public static void setOrder(PayOrder payOrder) {
        order = payOrder;
    }

    public static PayOrder getOrder() {
        return order;
    }
}
