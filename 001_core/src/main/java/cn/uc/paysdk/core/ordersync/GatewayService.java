/*
 * Sends one signed request to the payment gateway and returns its verified response body.
 * sendRequest collects the common fields, lets the GatewayRequest fill req_data, signs the set
 * with MD5 or RSA according to the request's secure mode, and posts it. Before parsing rsp_data it
 * checks the status, that the reply's secure mode matches the request's, that rsp_data is present
 * and that the signature verifies. Every failure is logged and reported as a null result rather
 * than thrown.
 */
package cn.uc.paysdk.core.ordersync;

import android.text.TextUtils;

import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.lib.crypto.Md5Utils;
import cn.uc.paysdk.lib.crypto.RsaUtils;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.net.HttpService;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;
import cn.uc.paysdk.lib.sign.RequestSign;
import cn.uc.paysdk.lib.sign.ResponseSign;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayService {
	
	public static final String RSA_ALGORITHM = "RSA";
	public static final String MD5_ALGORITHM = "MD5";
	
	private static final String TAG = "GatewayService";
	
	/**网关URL*/
	private static final String GATEWAY_SERVICE_URL = "https://paycenter.example/game/psdk/api.htm";
	
	/**
	 * 所有request需要实现这些接口
	 * 
	 */
	public interface GatewayRequest {
		
		public void fillParams(JSONObject params) throws JSONException;
		public String getServiceName();
		public String getSecureMode();
	}
	
	public static JSONObject request(GatewayRequest request) {
		return sendRequest(GATEWAY_SERVICE_URL, request);
	}
	
	/**
	 * 通过网关通信，发送请求参数
	 * 
	 */
	public static JSONObject sendRequest(String requestUrl, GatewayRequest request) {
		
		JSONObject result = null;
		boolean succeed = false;
		// The do/while(false) runs once and lets each failed check break straight to the single
		// return.
		do {
			Logs.d(TAG, "start request");
			try {
				
				/* 计算签名串 */
				// 组装参数
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("service", request.getServiceName());
				params.put("version", "1.0");
				params.put("game_id", IShareVarsOperater.getGAME_ID());
				params.put("biz_id", IShareVarsOperater.getGAME_BIZ_ID());
				String secureMode = request.getSecureMode();
				params.put("secure_mode", secureMode);
				
				//request data
				JSONObject data = new JSONObject();
				request.fillParams(data);
				params.put("req_data", data.toString());
				
				String signSourceString = RequestSign.buildSignSource(params, null, false);
				Logs.d(TAG, "网关请求签名数据:" + signSourceString);
				// In MD5 mode the signature is the MD5 of the sign source with
				// GlobalVars.deviceManufacturer appended; any other mode is signed with the RSA
				// private key.
				String reqSign = MD5_ALGORITHM.equalsIgnoreCase(request.getSecureMode())?
						Md5Utils.md5(signSourceString + GlobalVars.deviceManufacturer):
							RsaUtils.sign(signSourceString, IShareVarsOperater.getPRIVATE_KEY());
				Logs.d(TAG, "request data sign:" + reqSign);
				params.put("sign", reqSign);
				
				/* 网络通讯 */
				HttpService httpService = new HttpService();
				byte[] respData = httpService.post(requestUrl, params);
				if (respData == null || respData.length < 0) {
					Logs.e(TAG, "network error:make sure network is connected!");
					break;
				}
				
				/* 验证签名，解析数据 */
				String responseString = new String(respData, "UTF-8");
				JSONObject root = new JSONObject(responseString);
				String status = root.getString("status");
				if (status == null || !status.equalsIgnoreCase("ok")) {
					Logs.e(TAG, "[errorCode:" + root.getString("error_code") + "]response status is not ok. msg:"+ root.getString("error_msg"));
					break;
				}
				//校验签名
				secureMode = root.getString("secure_mode");
				// The comparison ignores case, so "rsa" in the reply matches a request in "RSA"
				// mode.
				if (!secureMode.equalsIgnoreCase(request.getSecureMode())) {
					Logs.e(TAG, "response secure_mode[" + secureMode + "] does not match request secure_mode[" + request.getSecureMode() + "]");
					break;
				}
				
				String rspData = root.getString("rsp_data");
				if(TextUtils.isEmpty(rspData)) {
					Logs.e(TAG, "response body is empty!");
					break;
				}
				
				//签名数据校验
				Map<String, String> respParams = new HashMap<String, String>();
				respParams.put("status", status);
				respParams.put("secure_mode", secureMode);
				respParams.put("rsp_data", rspData);
				// Only status, secure_mode and rsp_data go into the verified source; other reply
				// fields are not covered by the signature.
				String signDataString = ResponseSign.buildSignSource(respParams);
				
				String sign = root.getString("sign");
				Logs.d(TAG, "网关响应签名数据:" + signDataString);
				boolean verified = false;
				if (RequestSign.SECURE_MODE_RSA.equalsIgnoreCase(secureMode)) {
					verified = RsaUtils.verify(signDataString, sign, IShareVarsOperater.getPUBLIC_KEY());
				} else if (MD5_ALGORITHM.equalsIgnoreCase(secureMode)) {
					verified = Md5Utils.md5(signDataString + GlobalVars.deviceManufacturer).equalsIgnoreCase(sign);
				} else {
					Logs.e(TAG, "invalid response secure_mode[" + secureMode + "]");
				}
				if(!verified) {
					Logs.e(TAG, "failed to verify response!");
					break;
				}
				Logs.d(TAG, "request succeed!");
				succeed = true;
				// succeed is set before rsp_data is parsed; if rsp_data is not a JSON object, the
				// exception is caught, result stays null and null is still returned.
				result = new JSONObject(rspData);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Logs.e(TAG, "failed[Unsupport encoding]!");
			} catch (IOException e) {
				e.printStackTrace();
				Logs.e(TAG, "failed[Network IO error]!");
			} catch (JSONException e) {
				e.printStackTrace();
				Logs.e(TAG, "failed[Json Object is invalid]!");
			} catch (SDKError e) {
				// Caught exceptions end the loop just as a break would; unchecked exceptions are
				// not caught here and reach the caller.
				e.printStackTrace();
			}
		} while (false);

		return succeed?result:null;
	}
}
