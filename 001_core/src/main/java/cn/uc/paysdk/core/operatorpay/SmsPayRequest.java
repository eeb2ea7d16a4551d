/*
 * Carrier SMS payment request that adds a billing type and a next-cycle flag to the base product
 * fields.
 */
package cn.uc.paysdk.core.operatorpay;

/**
 * <p>中国移动短信支付请求。</p>
 */
public class SmsPayRequest extends BasePayInfo {

    /** 计费类型，1 为单次计费 **/
    private int type;
    /** 是否为下一周期的计费 **/
    private boolean nextCycle;

    public void setType(int type) {
        this.type = type;
    }

    public void setNextCycle(boolean nextCycle) {
        this.nextCycle = nextCycle;
    }
}
