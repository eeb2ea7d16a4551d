/*
 * One channel payment that is started with a result callback and can be canceled.
 */
package cn.uc.paysdk.core.operator;

import cn.uc.paysdk.core.controller.PayController.PayCallback;

/**
 * <p>一次渠道支付。</p>
 */
public interface PayTransaction {

    public void start(PayCallback callback);

    public void cancel();
}
