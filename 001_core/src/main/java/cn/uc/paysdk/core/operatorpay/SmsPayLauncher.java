/*
 * Runs a carrier SMS payment. It builds a local order with a fresh id, stores it through
 * OrderRecorder, logs the carrier call and then starts MobileSmsBilling. The billing listener
 * updates the stored order and reports the outcome through ErrorReporter, which passes it to any
 * pending transaction and to the game.
 */
package cn.uc.paysdk.core.operatorpay;

import android.content.Context;

import cn.uc.paysdk.core.controller.PayOrder;
import cn.uc.paysdk.core.result.notify.ErrorReporter;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.utils.AndroidUtils;
import cn.uc.paysdk.stubs.MobileSmsBilling;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * <p>中国移动短信支付：记录订单，通过中国移动计费，结果通知CP。</p>
 */
public class SmsPayLauncher {

    private static final String TAG = "MobileSms";

    public static void pay(final Context context, SmsPayRequest req) {
        // A random UUID with the dashes removed, giving 32 hex characters, serves as the local
        // order id.
        final String orderId = UUID.randomUUID().toString().replaceAll("-", "");
        PayOrder orderInfo = new PayOrder();
        orderInfo.setOrderId(orderId);
        orderInfo.setProductId(req.getProductId());
        orderInfo.setProductName(req.getProductName());
        orderInfo.setAmount(req.getAmount());
        orderInfo.setOperator("CM");
        orderInfo.setChargePoint(req.getPayCode());
        orderInfo.setCreateTime(now());
        orderInfo.setDeviceId(AndroidUtils.getDeviceId(context));
        orderInfo.setExtraInfo(req.getExtraInfo());
        // The order is recorded before billing starts, so a row exists even if no billing result
        // ever comes back.
        OrderRecorder.insertOrder(orderInfo);
        Logs.i(TAG, "移动支付插入订单: " + orderInfo.toString());
        Logs.infoWithDetail(TAG, "CallOperatorSDK", "oid=" + orderId + "&amt="
                + orderInfo.getAmount() + "&operator=CM&charge_point=" + req.getPayCode()
                + "&query_server=0");

        MobileSmsBilling.bill(context, req.getPayCode(), req.getCpOrderId(), req.getExtraInfo(),
                new MobileSmsBilling.ResultListener() {
                    @Override
                    public void onBillResult(int code, String payCode, String reason) {
                        // Only code 1 counts as paid; any other code stores status 0. The trade id
                        // is stored empty.
                        OrderRecorder.updateOrder(orderId, "", now(), code == 1 ? 1 : 0);
                        if (code == 1) {
                            // Success and failure both carry the pay code that billing reported
                            // back, not the one in the request.
                            ErrorReporter.notifySuccess(context, "", orderId, payCode);
                        } else {
                            Logs.d(TAG, "中国移动运营商SDK支付失败, 通知CP");
                            ErrorReporter.notifyFailure(context, orderId, payCode, reason);
                        }
                    }
                });
    }

    private static String now() {
        // Builds a new formatter on each call instead of sharing one SimpleDateFormat across
        // threads. The output is a 14-digit local time, from year to second.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
