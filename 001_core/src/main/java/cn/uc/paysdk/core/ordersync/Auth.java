/*
 * Performs the gateway authorization call. requestAuth assembles the service, version, game and
 * biz ids plus a JSON req_data of app, SDK and device identifiers, signs the set with the RSA
 * private key, posts it and hands the UTF-8 body to AuthResponse.parseResponse. That parser
 * verifies the reply and stores the result in AuthSession. Checked failures from encoding, network
 * and JSON handling are turned into SDKError with a separate code per kind, and authWithRetry
 * wraps the whole call with one extra attempt.
 */
package cn.uc.paysdk.core.ordersync;

import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.lib.crypto.RsaUtils;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.net.HttpService;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;
import cn.uc.paysdk.lib.sign.RequestSign;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理网关授权调用
 * 
 */
public class Auth {

	/**
	 * logTag
	 */
	private static final String TAG = "Auth";

	/**
	 * 授权URL
	 */
	private static final String GATEWAY_URL = "https://paycenter.example/game/psdk/api.htm";

	private static final String SERVICE_NAME = "cn.uc.paysdk.pay.auth";

	/**
	 * 执行授权验证,授权失败再重试一次.
	 * 
	 * @throws SDKError
	 */
	public static void authWithRetry() throws SDKError {
		try {
			// Any exception from the first attempt, checked or unchecked, triggers exactly one
			// more attempt; whatever the second attempt throws reaches the caller.
			requestAuth();
		} catch (Exception e) {
			requestAuth();
		}
	}

	/**
	 * 执行验证流程 1.生成参数列表，包含Gateway请求必须的参数并签名。
	 * 2.调用网关； 3.解析并校验响应数据；
	 * 
	 * @throws SDKError
	 */
	public static void requestAuth() throws SDKError {
		Logs.d(TAG, "开始调用授权接口[" + GATEWAY_URL + "]....");
		try {
			// 生成请求参数,构建签名字符串
			// 组装参数
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("service", Auth.SERVICE_NAME);
			params.put("version", "1.0");
			params.put("game_id", IShareVarsOperater.getGAME_ID());
			params.put("biz_id", IShareVarsOperater.getGAME_BIZ_ID());
			params.put("secure_mode", RequestSign.SECURE_MODE_RSA);

			JSONObject data = new JSONObject();
			data.put("game_ver", IShareVarsOperater.getAPP_VERSION_CODE());
			data.put("game_sdk_ver", IShareVarsOperater.getGAME_SDK_VER());
			data.put("pay_sdk_ver", IShareVarsOperater.getSDK_VERSION());
			data.put("channel_id", IShareVarsOperater.getCHANNEL_ID());
			data.put("operator", IShareVarsOperater.getSIM_OPERATOR());
			data.put("phone", IShareVarsOperater.getPHONE_NUMBER());
			data.put("imsi", IShareVarsOperater.getPHONE_IMSI());
			data.put("imei", IShareVarsOperater.getEQUIPMENT_IMEI());
			data.put("user_id", IShareVarsOperater.getUSER_ID());
			params.put("req_data", data.toString());

			// The signature source is built before "sign" is added, so the signature never covers
			// itself; a parameter added after this line would go out unsigned.
			String signString = RequestSign.buildSignSource(params, null, false);
			Logs.d(TAG, "签名原始串:" + signString);
			String sign = RsaUtils.sign(signString,
					IShareVarsOperater.getPRIVATE_KEY());
			Logs.d(TAG, "签名结果:" + sign);
			params.put("sign", sign);

			HttpService httpService = new HttpService();
			byte[] respData = httpService.post(Auth.GATEWAY_URL, params);
			// A missing or empty body is treated as a network failure instead of being passed to
			// the parser.
			if (respData == null || respData.length <= 0) {
				throw new SDKError(
						"network occur error,please make sure network is connected.",
						-257);
			}

			String responseString = new String(respData, "UTF-8");
			// The returned AuthResponse is discarded here, because parseResponse itself stores it
			// in AuthSession.
			AuthResponse.parseResponse(responseString);
			Logs.d(TAG, "授权完毕.");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new SDKError("Auth proccess fail reason:unsupport encoding.",
					-256);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new SDKError(
					"Auth proccess fail reason:Network occur error.",
					-257);
		} catch (IOException e) {
			e.printStackTrace();
			throw new SDKError(
					"Auth proccess fail reason:Network read data occur error.",
					-257);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new SDKError(
					"Auth proccess fail reason:Json Object is error.",
					-258);
		}
	}
}
