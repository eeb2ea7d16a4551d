/*
 * Parses and checks the authorization reply. parseResponse requires status ok and RSA secure mode,
 * then verifies the RSA signature over status, secure_mode and rsp_data with the public key. It
 * then reads rsp_data into PayConfig (payment categories with their amounts and pay types), the
 * customer-service contact, the operator channel list and the delivery method. The contact and
 * channel list are persisted through GlobalVars.appContext, so that context must already be set,
 * and the finished object is published to AuthSession.authResponse. readCsContact reads the saved
 * contact back later.
 */
package cn.uc.paysdk.core.ordersync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.uc.paysdk.core.commander.InitCommander;
import cn.uc.paysdk.core.result.ErrorCodeMapper;
import cn.uc.paysdk.core.state.auth.AuthSession;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.lib.crypto.RsaUtils;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;
import cn.uc.paysdk.lib.sign.ResponseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权响应的回复对象
 * 
 */
public class AuthResponse {

	private static final String PREFS_NAME = "userdata";
	private static final String CS_CONTACT_KEY = "cs_contact";
	private static final String TAG = "AuthResponse";

	private String status;
	private String secureMode;
	private String sign;

	private String csContact;
	private String operChannel;
	/**
	 * This default holds only until parseResponse calls setDeliveryMethod, which replaces it with
	 * the optString result, an empty string when the key is absent.
	 */
	private String deliveryMethod = "1";

	private PayConfig payConfig;

	/**
	 * pay_ctg_list中单个支付类别的对象(json)
	 * 
	 */
	public static class PayCategory {

		private String name;
		private List<Double> values;
		private List<String> payTypes;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setValues(List<Double> values) {
			this.values = values;
		}

		public List<Double> getValues() {
			return values;
		}

		public void setPayTypes(List<String> payTypes) {
			this.payTypes = payTypes;
		}

		public List<String> getPayTypes() {
			return payTypes;
		}
	}

	/**
	 * 响应数据对象
	 * 
	 */
	public static class PayConfig {

		private List<String> categories;
		private List<PayCategory> payCategories;

		public List<String> getCategories() {
			return categories;
		}

		public void setCategories(List<String> categories) {
			this.categories = categories;
		}

		public List<PayCategory> getPayCategories() {
			return payCategories;
		}

		public void setPayCategories(List<PayCategory> payCategories) {

			this.payCategories = payCategories;
		}
	}

	/**
	 * 解析授权SDK请求响应数据
	 * 
	 * @param resp
	 * @return
	 * @throws JSONException
	 * @throws SDKError
	 */
	public static AuthResponse parseResponse(String resp) throws JSONException,
			SDKError {
		AuthResponse response = new AuthResponse();
		JSONObject jsonObject = new JSONObject(resp);
		String status = jsonObject.getString("status");
		if (jsonObject.getString("status") == null
				|| !status.equalsIgnoreCase("ok")) {
			// Failure replies carry error_code and error_msg; the code is translated by
			// ErrorCodeMapper before being thrown, and a reply lacking either key throws
			// JSONException instead.
			int errorCode = ErrorCodeMapper.map(jsonObject
					.getString("error_code"));
			throw new SDKError("Auth Server return error. status is not ok. msg:"
					+ jsonObject.getString("error_msg"), errorCode);
		}

		// 验证签名
		String secureMode = jsonObject.getString("secure_mode");
		if (!secureMode.equalsIgnoreCase(GatewayService.RSA_ALGORITHM)) {
			throw new SDKError("SDK not support " + secureMode
					+ " secure mode.", -260);
		}

		String sign = jsonObject.getString("sign");
		String rspData = jsonObject.getString("rsp_data");
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", status);
		params.put("secure_mode", secureMode);
		params.put("rsp_data", rspData);
		// The sign source is rebuilt from exactly the three fields the server signed, using the
		// nested rsp_data string as received, so the data is verified before any of it is parsed.
		String signString = ResponseSign.buildSignSource(params);
		Logs.d(TAG, signString);

		if (!RsaUtils.verify(signString, sign,
				IShareVarsOperater.getPUBLIC_KEY())) {
			throw new SDKError(
					"Verify signature occur error,invalid data.",
					-259);
		}

		// Fields are copied only after verification, so an unverified reply never yields a
		// populated object.
		response.setStatus(jsonObject.getString("status"));
		response.setSecureMode(jsonObject.getString("secure_mode"));
		response.setSign(jsonObject.getString("sign"));

		String rspBodyStr = jsonObject.getString("rsp_data");
		Logs.d(TAG, "Response:" + rspBodyStr);
		if (TextUtils.isEmpty(rspBodyStr)) {
			throw new SDKError("Auth body is empty.",
					-261);
		}
		JSONObject rspBody = new JSONObject(rspBodyStr);
		// PayTypeBody标签为空
		String payCfgInfo = rspBody.getString("pay_cfg_info");
		if (TextUtils.isEmpty(payCfgInfo)) {
			throw new SDKError("Auth pay type body is empty.",
					-262);
		}

		// From here on, parsing has side effects: the contact and channel list are written to
		// storage before the pay config array is read, so they stay saved even if that later
		// parsing throws.
		response.payConfig = new PayConfig();
		String csContact = rspBody.optString("cs_contact");
		response.setCsContact(csContact);
		saveCsContact(GlobalVars.appContext, csContact);
		
		//写入可用通道
		String channelList = rspBody.optString("oper_channel");
		response.setOperChannel(channelList);
		InitCommander.saveChannelList(GlobalVars.appContext, channelList);
		
		// optString gives "" for a missing key, so the delivery method becomes empty rather than
		// keeping "1".
		response.setDeliveryMethod(rspBody.optString("delivery_method"));
		
		try {
			JSONArray payCfgInfoArray = new JSONArray(payCfgInfo);
			// Each array element replaces the category lists on the same PayConfig, so when there
			// are several elements only the last one's lists remain.
			for (int count = 0; count < payCfgInfoArray.length(); count++) {
				JSONObject object = payCfgInfoArray.getJSONObject(count);
				if (object != null) {
					// parse categories
					JSONArray categories = object.getJSONArray("pay_ctg");
					List<String> categoriesList = new ArrayList<String>();
					for (int index = 0; index < categories.length(); index++) {
						String category = categories.getString(index);
						categoriesList.add(category);
					}
					response.payConfig.setCategories(categoriesList);
					// parse category detail
					JSONObject categoryDetails = object
							.getJSONObject("pay_ctg_list");
					List<PayCategory> payCategories = new ArrayList<PayCategory>();
					// Every name in pay_ctg needs an object in pay_ctg_list with name, values and
					// pay_type_list. For pay_ctg ["a","b"], keys "a" and "b" are both looked up,
					// and a missing one throws JSONException. Values are read as doubles, so [1,
					// 6] becomes [1.0, 6.0].
					for (String category : categoriesList) {
						JSONObject categoryDetail = categoryDetails
								.getJSONObject(category);
						PayCategory payCategory = new PayCategory();
						payCategory.setName(categoryDetail.getString("name"));
						// set money values
						JSONArray values = categoryDetail.getJSONArray("values");
						List<Double> valuesList = new ArrayList<Double>();
						for (int index = 0; index < values.length(); index++) {
							double value = values.getDouble(index);
							valuesList.add(value);
						}
						payCategory.setValues(valuesList);
						// set paytypes
						JSONArray payTypes = categoryDetail.getJSONArray("pay_type_list");
						List<String> payTypesList = new ArrayList<String>();
						for (int index = 0; index < payTypes.length(); index++) {
							String pt = payTypes.getString(index);
							payTypesList.add(pt);
						}
						payCategory.setPayTypes(payTypesList);
						
						payCategories.add(payCategory);
					}
					response.payConfig.setPayCategories(payCategories);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Logged and rethrown unchanged, so callers see the original JSONException.
			throw e;
		}
		//保存配置
		AuthSession.authResponse = response;
		return response;
	}
	
	public static String readCsContact(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		// Returns an empty string when no contact has been saved yet.
		return settings.getString(CS_CONTACT_KEY, "");
	}
	
	private static void saveCsContact(Context context, String csContact) {
		SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(CS_CONTACT_KEY, csContact);
		// commit writes synchronously, so the value is stored before parsing continues.
		editor.commit();
		Logs.d(TAG, "cs_contact = " + csContact);
	}

	public String getStatus() {
		return status;
	}

	public String getSecureMode() {
		return secureMode;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSign() {
		return sign;
	}

	public void setSecureMode(String secureMode) {
		this.secureMode = secureMode;
	}

	public String getCsContact() {
		return csContact;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getOperChannel() {
		return operChannel;
	}

	public void setCsContact(String csContact) {
		this.csContact = csContact;
	}

	public String getDeliveryMethod() {
		return deliveryMethod;
	}

	public void setOperChannel(String operChannel) {
		this.operChannel = operChannel;
	}

	public PayConfig getPayConfig() {
		return payConfig;
	}

	public void setDeliveryMethod(String deliveryMethod) {
		this.deliveryMethod = deliveryMethod;
	}

}
