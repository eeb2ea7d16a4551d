/*
 * Order-creation gateway request that adds only its service name; the order fields and RSA secure
 * mode come from BaseOrderRequest.
 */
package cn.uc.paysdk.core.ordersync;

import cn.uc.paysdk.core.controller.PayOrder;

/**
 * 向支付宝服务器请求预下单信息的请求对象
 * 
 */
public class AlipayOrderCreate extends BaseOrderRequest {

    private static final String SERVICE_NAME = "cn.uc.paysdk.alipay.order.create";
    
    public AlipayOrderCreate(PayOrder order) {
        super(order);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

}
