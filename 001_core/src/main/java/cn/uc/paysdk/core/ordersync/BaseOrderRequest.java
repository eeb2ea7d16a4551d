/*
 * Supplies the shared req_data fields for order gateway requests and fixes the secure mode to RSA,
 * so subclasses add only a service name. GatewayService.sendRequest calls fillParams with an empty
 * JSONObject and signs its serialized form.
 */
package cn.uc.paysdk.core.ordersync;

import android.text.TextUtils;

import cn.uc.paysdk.core.controller.PayOrder;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseOrderRequest implements GatewayService.GatewayRequest {

	/**
	 * The order is read when fillParams runs, not when the request is constructed.
	 */
	private PayOrder order;
	
	public BaseOrderRequest(PayOrder order) {
		this.order = order;
	}

	@Override
	public void fillParams(JSONObject params) throws JSONException {
		
		// Optional fields are added only when non-empty, so the server sees the key absent rather
		// than holding an empty value.
		if (!TextUtils.isEmpty(order.getOrderId())) {
			params.put("order_id", order.getOrderId());
		}
		// These fields are put unconditionally; with org.json, putting a null value removes the
		// key instead of storing null.
		params.put("user_id", IShareVarsOperater.getUSER_ID()); // 用户ID
		params.put("prd_name", order.getProductName()); // 产品名称
		params.put("order_amt", order.getMoney()); //用户期望支付金额
		params.put("game_ver", IShareVarsOperater.getAPP_VERSION_CODE()); // 游戏包版本号
		params.put("game_sdk_ver", IShareVarsOperater.getGAME_SDK_VER()); // 游戏SDK版本号
		params.put("pay_sdk_ver", GlobalVars.SDK_VERSION); //SDK版本号
		
        if (!TextUtils.isEmpty(order.getNotifyUrl())) {
            params.put("notify_url", order.getNotifyUrl());
        }
        if (!TextUtils.isEmpty(order.getAttachInfo())) {
            params.put("attach_info", order.getAttachInfo());// 透传参数
        }
        
        params.put("channel_id", IShareVarsOperater.getCHANNEL_ID()); // 渠道标识
        if (!TextUtils.isEmpty(IShareVarsOperater.getPHONE_NUMBER())) {
            params.put("phone", IShareVarsOperater.getPHONE_NUMBER());
        }
        if (!TextUtils.isEmpty(IShareVarsOperater.getPHONE_IMSI())) {
            params.put("imsi", IShareVarsOperater.getPHONE_IMSI());
        }
        if (!TextUtils.isEmpty(GlobalVars.deviceImei)) {
            params.put("imei", GlobalVars.deviceImei);
        }
        if (!TextUtils.isEmpty(GlobalVars.deviceMac)) {
            params.put("mac", GlobalVars.deviceMac);
        }
        params.put("model", GlobalVars.deviceModel); // 机型
		params.put("os", GlobalVars.platform); // 操作系统
		params.put("os_ver", GlobalVars.osVersion);//操作系统版本
		params.put("apn_type", GlobalVars.networkType); //网络参数

	}

	@Override
	public String getSecureMode() {
		// Always RSA, so GatewayService signs with the private key and requires an RSA-signed
		// reply.
		return GatewayService.RSA_ALGORITHM;
	}
}
