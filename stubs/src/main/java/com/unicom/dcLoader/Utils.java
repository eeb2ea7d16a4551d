/*
 * Stand-in for the China Unicom carrier SDK (members that UnicomPay calls). It bills nothing: each
 * pay answers through cn.uc.paysdk.stubs.CarrierBilling, unpaid unless a test set otherwise.
 */
package com.unicom.dcLoader;

import android.content.Context;

import cn.uc.paysdk.stubs.CarrierBilling;

public class Utils {

    /** PayResult codes: 1 paid, 2 failed, 3 cancelled. */
    public interface UnipayPayResultListener {
        void PayResult(String paycode, int resultCode, int resultInfo, String reason);
    }

    private static final Utils INSTANCE = new Utils();

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void pay(Context context, final String payCode, final UnipayPayResultListener listener) {
        final CarrierBilling.Outcome outcome = CarrierBilling.takeOutcome();
        CarrierBilling.answerLater(new Runnable() {
            @Override
            public void run() {
                if (outcome == CarrierBilling.Outcome.PAID) {
                    listener.PayResult(payCode, 1, 0, "");
                } else if (outcome == CarrierBilling.Outcome.CANCELLED) {
                    listener.PayResult(payCode, 3, 0, "cancelled by user");
                } else {
                    listener.PayResult(payCode, 2, 0, "sms not sent");
                }
            }
        });
    }
}
