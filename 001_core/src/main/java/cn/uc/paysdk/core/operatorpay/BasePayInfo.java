/*
 * Holds the product fields of a carrier payment request. Several getters read fields stored under
 * other names, so each value has two names.
 */
package cn.uc.paysdk.core.operatorpay;

/**
 * <p>运营商支付的产品信息。计费点(payCode)即产品ID，价格即金额，附加信息随订单透传。</p>
 */
public class BasePayInfo {

    private String payCode;
    private String productName;
    private String productPrice;
    private String attachInfo;
    private String cpOrderId;

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    /**
     * The product id and the pay code are one value; there is no separate product id field.
     */
    public String getProductId() {
        return payCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * The amount is the stored product price, as given to setProductPrice.
     */
    public String getAmount() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * The extra info is the attach info given to setAttachInfo.
     */
    public String getExtraInfo() {
        return attachInfo;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }
}
