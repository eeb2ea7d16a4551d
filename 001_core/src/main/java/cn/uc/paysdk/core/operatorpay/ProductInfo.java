/*
 * Carrier payment info plus an item description, returned by getDescription.
 */
package cn.uc.paysdk.core.operatorpay;

/**
 * <p>中国电信支付的产品信息，另有道具描述。</p>
 */
public class ProductInfo extends BasePayInfo {

    private String toolsDesc;

    public String getDescription() {
        return toolsDesc;
    }

    public void setToolsDesc(String toolsDesc) {
        this.toolsDesc = toolsDesc;
    }
}
