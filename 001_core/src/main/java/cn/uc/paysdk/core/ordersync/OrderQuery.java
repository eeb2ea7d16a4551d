/*
 * Queries one order by trade id. It builds the common request parameters for the query service,
 * adds a req_data holding trade_id and user_id, signs them with the RSA private key and posts
 * them. The return value is either what PayResult.parse produces from the reply or a String
 * describing the failure, so callers must check its type.
 */
package cn.uc.paysdk.core.ordersync;

import cn.uc.paysdk.core.params.RequestParams;
import cn.uc.paysdk.core.result.PayResult;
import cn.uc.paysdk.lib.crypto.RsaUtils;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.net.HttpService;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;
import cn.uc.paysdk.lib.sign.RequestSign;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理网关订单查询调用
 * 
 */
public class OrderQuery {

	/**
	 * logTag
	 */
	private static final String TAG = "OrderQuery";

	/**
	 * 网关URL
	 */
	private static final String  GATEWAY_URL = "https://paycenter.example/game/psdk/api.htm";

	private static final String SERVICE_NAME = "cn.uc.paysdk.order.query";
	
	/**
	 * 查询指定订单
	 * @param tradeId 特定交易流水号
	 */
	public static Object queryOrder(String tradeId){
		Logs.d(TAG, "开始调用查询接口[" + OrderQuery.GATEWAY_URL + "][tradeId:"+tradeId+"]");
		
		HttpService httpService = new HttpService();

		// Declared outside the try so failure messages can append whatever body was decoded; it
		// stays "" if decoding never happened.
		String resp = "";
			
		try {
			HashMap<String, String> params = RequestParams.create(SERVICE_NAME);
			JSONObject data = new JSONObject();
			data.put("trade_id", tradeId);
			data.put("user_id", IShareVarsOperater.getUSER_ID());
			params.put("req_data", data.toString());
			String signString = RequestSign.buildSignSource(params, null, false);
			Logs.d(TAG, "签名原始串:" + signString);
			String sign = RsaUtils.sign(signString,
					IShareVarsOperater.getPRIVATE_KEY());
			Logs.d(TAG, "签名结果:" + sign);
			params.put("sign", sign);
			
			byte[] responseData = httpService.post(GATEWAY_URL, params);
			
			if (responseData != null && responseData.length > 0) {
				resp = new String(responseData, "UTF-8");
				Logs.d(TAG, "订单查询完毕:[tradeId:"+tradeId+"]" +resp);
				return PayResult.parse(resp);
			}else{
				// Caught by the general handler below, so an empty reply returns "Network
				// Error,Resp:" with nothing after the colon.
				throw new Exception("Network Error");
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "Unsupport Encoding,Resp:"+resp;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return "Network Error";
		} catch (JSONException e) {
			e.printStackTrace();
			return "Json Error,Resp:"+resp;
		} catch (Exception e) {
			e.printStackTrace();
			return e.getMessage()+",Resp:"+resp;
		}
	}
}
