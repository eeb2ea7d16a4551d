package cn.uc.paysdk.lib.callback;

/**
 * <p>订单最终状态的回调。</p>
 */
public interface PurchaseCallback {
    /**
     * @param success true 表示支付成功
     */
    public void onPayResult(boolean success);
}
