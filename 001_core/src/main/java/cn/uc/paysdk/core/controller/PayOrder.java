/*
 * Mutable holder for one payment order, filled field by field through setters. Both the gateway
 * path and the carrier SMS path use it. AlipayPaymentHandler overwrites the order id with the one
 * the gateway returns, so the id can differ before and after order creation. The carrier path
 * stores its fields in the local order table through OrderRecorder, and toString feeds log lines.
 */
package cn.uc.paysdk.core.controller;

/**
 * <p>支付订单：游戏的订单(网关支付)与运营商订单记录共用。</p>
 */
public class PayOrder {

    private String orderId;
    private String cpOrderId;
    private String appName;
    private String productId;
    private String productName;
    private String money;
    private String amount;
    private String attachInfo;
    private String notifyUrl;
    /** 可用渠道代码，逗号分隔 **/
    private String payWay = "";
    private String operator;
    private String chargePoint;
    private String createTime;
    private String deviceId;
    private String extraInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    /**
     * appName has no getter; only toString reads it.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * Returns "" rather than null until a setter stores another value, because the field starts
     * empty.
     */
    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getChargePoint() {
        return chargePoint;
    }

    public void setChargePoint(String chargePoint) {
        this.chargePoint = chargePoint;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // attachInfo, notifyUrl, deviceId and extraInfo are left out of this text, so log lines
        // built from it never show them.
        return "PayOrder[orderId=" + orderId + ", cpOrderId=" + cpOrderId + ", app=" + appName
                + ", product=" + productId + "/" + productName + ", money=" + money + ", amount="
                + amount + ", operator=" + operator + ", chargePoint=" + chargePoint
                + ", payWay=" + payWay + ", createTime=" + createTime + "]";
    }
}
