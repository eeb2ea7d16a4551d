/*
 * Starts a China Telecom operator charge through the EgamePay SDK and tracks it as a local order.
 * pay() builds a PayOrder with a fresh id and stores it with OrderRecorder. startPay() then hands
 * the pay code and description to EgamePay.pay along with a listener. The listener updates that
 * order's status and time, and reports success, cancel or failure through ErrorReporter, with
 * getErrorMessage turning failure codes into text. init, onPause and onResume only forward the
 * context to the Egame SDK.
 */
package cn.uc.paysdk.core.operatorpay;

import android.content.Context;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.uc.paysdk.core.controller.PayOrder;
import cn.uc.paysdk.core.result.notify.ErrorReporter;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.utils.AndroidUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 中国电信支付接口
 * 
 */
public class TelecomPayment {

	protected static final String TAG = "TelecomSms";

	/**
	 * 初始化接口
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		EgamePay.init(context);
	}

	/**
	 * The id of the latest pay() call. Each call's listener keeps its own id.
	 */
	private static String orderId;

	/**
	 * 按照从SDK传入的产品信息进行计费---中国电信
	 * 
	 */
	public static void pay(final Context context, ProductInfo product) {
		// A null product or an empty pay code makes the call do nothing: no order is stored, and
		// no SDK call or callback happens.
		if (product != null && product.getPayCode().length() > 0) {
			
			// toolsAlias and toolsDesc are the keys handed to EgamePay.pay. startPay reads
			// toolsAlias back as the charge point it reports with each result.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("toolsAlias", product.getPayCode());
			params.put("toolsDesc", product.getDescription());
			
			// A random UUID string has 36 characters, and dropping its four hyphens leaves a
			// 32-character hex id.
			orderId = UUID.randomUUID().toString().replaceAll("-", "");
			PayOrder orderInfo = new PayOrder();
			orderInfo.setOrderId(orderId);
			orderInfo.setProductId(product.getProductId());
			orderInfo.setProductName(product.getProductName());
			orderInfo.setAmount(product.getAmount());
			// CT tags the order as a China Telecom order, where the Unicom path uses CU.
			orderInfo.setOperator("CT");
			orderInfo.setChargePoint(product.getPayCode());
			// The creation time is a 14-digit local timestamp ordered from year to second, the
			// same pattern the listener uses for the update time.
			orderInfo.setCreateTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			orderInfo.setDeviceId(AndroidUtils.getDeviceId(context));
			orderInfo.setExtraInfo(product.getExtraInfo());
			OrderRecorder.insertOrder(orderInfo);
			Logs.i(TAG, "电信支付插入订单: " + orderInfo.toString());
			// The SDK is called once the order is recorded, with the id that its result belongs to.
			startPay(context, params, orderId);

			// This is logged as soon as EgamePay.pay returns, which can be before any listener
			// callback has run; query_server is always 0 here.
			Logs.infoWithDetail(TAG, "CallOperatorSDK", "oid=" + orderId + "&amt="
					+ orderInfo.getAmount() + "&operator=" + orderInfo.getOperator()
					+ "&charge_point=" + orderInfo.getChargePoint() + "&query_server="
					+ "0");
		}
	}

	/**
	 * On success the order is updated with status 1 and then reported. On cancel or failure the
	 * report comes first, followed by an update with status 0. The second argument to updateOrder
	 * is always empty on this path.
	 */
	private static void startPay(final Context context,
			final HashMap<String, String> params, final String orderId) {
		final String toolsAlias = params.get("toolsAlias");
		
		EgamePay.pay(context, params, new EgamePayListener() {

			@Override
			public void paySuccess(Map<String, String> result) {
				OrderRecorder
						.updateOrder(orderId,
								"",
								new SimpleDateFormat("yyyyMMddHHmmss")
										.format(new Date()),
								1);
				ErrorReporter.notifySuccess(context, "",
						orderId, toolsAlias);
			}
			
			@Override
			public void payCancel(Map<String, String> result) {
				Logs.d(TAG, "中国电信运营商SDK支付取消, 通知CP");
				ErrorReporter.notifyFailure(context, orderId, toolsAlias,
						"Pay Canceled");
				Logs.i(TAG, "道具" + result.get("toolsDesc") + "支付已取消");
				OrderRecorder
						.updateOrder(orderId,
								"",
								new SimpleDateFormat("yyyyMMddHHmmss")
										.format(new Date()),
								0);
			}

			@Override
			public void payFailed(Map<String, String> result, int errorInt) {
				Logs.d(TAG, "中国电信运营商SDK支付失败, 通知CP");
				ErrorReporter.notifyFailure(context, orderId,
						toolsAlias, getErrorMessage(errorInt));
				Logs.i(TAG, "道具"
						+ result.get("toolsDesc") + "支付失败："
						+ "错误信息：" + getErrorMessage(errorInt));
				OrderRecorder
						.updateOrder(orderId,
								"",
								new SimpleDateFormat("yyyyMMddHHmmss")
										.format(new Date()),
								0);
			}
		});


	}

	/**
	 * Maps an EgamePay failure code to a Chinese description used in the failure report and log.
	 * Any code not listed, including every positive value, yields an empty string.
	 */
	private static String getErrorMessage(int code) {
		String message = "";
		switch (code) {
		case -301:
			message = "获取计费流水号数据异常";
			break;
		case -300:
			message = "获取计费流水号网络异常";
			break;

		case -207:
			message = "计费短信发送失败";
			break;

		case -206:
			message = "计费方法调用过快";
			break;

		case -205:
			message = "自定义参数格式异常";
			break;

		case -204:
			message = "SERVICE_CODE数据异常";
			break;

		case -203:
			message = "渠道ID数据异常";
			break;

		case -202:
			message = "计费道具别名错误";
			break;

		case -201:
			message = "计费回调对象为空";
			break;

		case -200:
			message = "初始化失败，无法进行计费";
			break;

		case -106:
			message = "道具价格错误";
			break;

		case -105:
			message = "道具别名错误";
			break;

		case -104:
			message = "非电信用户";
			break;

		case -103:
			message = "应用校验失败，申报信息和当前产品不一致";
			break;

		case -102:
			message = "无法读取当前应用信息";
			break;

		case -101:
			message = "feeInfo.dat计费文件未找到或者数据读取异常";
			break;

		case -100:
			message = "Activity对象为空";
			break;

		case -14:
			message = "无法初始化实例";
			break;

		case -13:
			message = "文件拷贝错误";
			break;

		case -12:
			message = "MD5校验错误";
			break;

		case -11:
			message = "打开输出文件错误,外部SDK无法解包";
			break;

		case -10:
			message = "外部SDK无法读取，检查工程及打好的apk的assets/egame文件夹内是否缺少egame_10x.jar/egame_10x.dat";
			break;

		case -2:
			message = "未获得到实例，init重复调用，或与pay方法调用间隔过短";
			break;

		}

		return message;
	}
	
	/**
	 * Pause and resume are only forwarded to EgameAgent and leave orders untouched.
	 */
	public static void onPause(Context context){
		EgameAgent.onPause(context);
	}
	
	public static void onResume(Context context){
		EgameAgent.onResume(context);
	}

	
}
