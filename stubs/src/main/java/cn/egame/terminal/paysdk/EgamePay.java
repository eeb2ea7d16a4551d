/*
 * Stand-in for the China Telecom carrier SDK (members that TelecomPayment calls). It bills nothing:
 * each pay answers through cn.uc.paysdk.stubs.CarrierBilling, unpaid unless a test set otherwise.
 */
package cn.egame.terminal.paysdk;

import android.content.Context;

import cn.uc.paysdk.stubs.CarrierBilling;

import java.util.HashMap;
import java.util.Map;

public class EgamePay {

    /** The SDK's code for an SMS that could not be sent. */
    static final int SMS_SEND_FAILED = -207;
    /** The SDK's code for a pay before init. */
    static final int NOT_INITED = -200;

    private static boolean inited = false;

    public static void init(Context context) {
        inited = true;
    }

    public static void pay(Context context, Map<String, String> params,
            final EgamePayListener listener) {
        final Map<String, String> result = new HashMap<String, String>(params);
        final CarrierBilling.Outcome outcome = inited ? CarrierBilling.takeOutcome() : null;
        CarrierBilling.answerLater(new Runnable() {
            @Override
            public void run() {
                if (outcome == null) {
                    listener.payFailed(result, NOT_INITED);
                } else if (outcome == CarrierBilling.Outcome.PAID) {
                    listener.paySuccess(result);
                } else if (outcome == CarrierBilling.Outcome.CANCELLED) {
                    listener.payCancel(result);
                } else {
                    listener.payFailed(result, SMS_SEND_FAILED);
                }
            }
        });
    }
}
