/*
 * Starts a China Unicom operator charge through the Unipay SDK and records it as a local order.
 * pay() creates an order with a fresh id and inserts it with OrderRecorder. It then passes the pay
 * code to Utils.pay together with a UnicomPayCallback bound to that id. The callback turns the SDK
 * result code into an order status update and a success or failure report through ErrorReporter.
 * exitSdk shuts down the Unipay account platform when it has an instance.
 */
package cn.uc.paysdk.core.operatorpay;

import android.content.Context;

import cn.uc.paysdk.core.controller.PayOrder;
import cn.uc.paysdk.core.result.notify.ErrorReporter;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.utils.AndroidUtils;

import com.unicom.dcLoader.Utils;
import com.unipay.account.UnipayAccountPlatform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 中国联通支付触发接口
 * 
 */
public class UnicomPay {
	private static final String TAG = "UnicomSms";

	/**
	 * Holds the context and order id of a single pay() call, so a result is applied to that order
	 * and no other.
	 */
	private static class UnicomPayCallback implements Utils.UnipayPayResultListener {

		private Context context;
		private String orderId;

		public UnicomPayCallback(Context context, String orderId) {
			this.context = context;
			this.orderId = orderId;
		}

		@Override
		public void PayResult(String paycode, int resultCode,
				int resultInfo, String reason) {
			// Code 1 is success, giving status 1. Code 2 is failure and code 3 is cancel; both
			// give status 0 and are reported as a failure with the SDK's reason. Any other code
			// reports nothing and leaves the order as it was inserted.
			switch (resultCode) {
			case 1:
				OrderRecorder.updateOrder(orderId, "", new SimpleDateFormat(
						"yyyyMMddHHmmss").format(new Date()),
						1);
				ErrorReporter.notifySuccess(context, "", orderId, paycode);
				break;
			case 2:
				Logs.d(TAG, "中国联通运营商SDK支付失败, 通知CP");
				ErrorReporter.notifyFailure(context, orderId, paycode, reason);
				Logs.i(TAG, "中国联通运营商SDK支付失败原因 = " + reason
						+ "paycode=" + paycode);
				OrderRecorder.updateOrder(orderId, "", new SimpleDateFormat(
						"yyyyMMddHHmmss").format(new Date()),
						0);
				break;
			case 3:
				Logs.d(TAG, "中国联通运营商SDK支付取消, 通知CP");
				ErrorReporter.notifyFailure(context, orderId, paycode, reason);
				Logs.i(TAG, "中国联通运营商SDK支付被取消 = " + reason
						+ "paycode=" + paycode);
				OrderRecorder.updateOrder(orderId, "", new SimpleDateFormat(
						"yyyyMMddHHmmss").format(new Date()),
						0);
				break;
			}
		}
	}

	/**
	 * The id of the most recent pay() order. Each call's callback keeps its own id.
	 */
	private static String orderId;

	/**
	 * The operator SDK is called once the order is created and inserted. Any exception is logged
	 * and reported to the CP as a failure, and everything after the throwing line is skipped.
	 */
	public static void pay(Context context, UnicomPayParams productInfo) {
		try {
			Logs.i(TAG, "联通支付插入订单 paycode= " + productInfo.getPayCode());

			// The id is 32 hex characters: a UUID with its four hyphens removed.
			orderId = UUID.randomUUID().toString().replaceAll("-", "");

			PayOrder orderInfo = new PayOrder();
			orderInfo.setOrderId(orderId);
			orderInfo.setProductId(productInfo.getProductId());
			orderInfo.setProductName(productInfo.getProductName());
			orderInfo.setAmount(productInfo.getAmount());
			orderInfo.setOperator("CU");
			orderInfo.setChargePoint(productInfo.getPayCode());
			orderInfo.setCreateTime(new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date()));
			orderInfo.setDeviceId(AndroidUtils.getDeviceId(context));
			orderInfo.setExtraInfo(productInfo.getExtraInfo());
			// The order is logged before insertOrder, so the line still appears when the insert
			// throws and the catch block runs.
			Logs.i(TAG, "联通支付插入订单: " + orderInfo.toString());
			OrderRecorder.insertOrder(orderInfo);

			Utils.getInstances().pay(context, productInfo.getPayCode(),
					new UnicomPayCallback(context, orderId));

			// Reached only when Utils.pay returns without throwing.
			Logs.infoWithDetail(TAG, "CallOperatorSDK", "oid=" + orderId + "&amt="
					+ orderInfo.getAmount() + "&operator=" + orderInfo.getOperator()
					+ "&charge_point=" + orderInfo.getChargePoint() + "&query_server="
					+ "0");

		} catch (Exception e) {
			Logs.e(TAG, "联通支付异常: " + e.getMessage());
			e.printStackTrace();
			ErrorReporter.notifyFailure(context, orderId, productInfo.getPayCode(), e.getMessage());
		}
	}

	/**
	 * With no platform instance, exitSdk does nothing.
	 */
	public static void exitSdk() {
		if (UnipayAccountPlatform.getInstance() != null) {
			UnipayAccountPlatform.getInstance().exitSDK();
		}
	}
}
