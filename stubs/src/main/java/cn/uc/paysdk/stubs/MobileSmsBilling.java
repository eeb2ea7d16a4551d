/*
 * Stand-in for the China Mobile SMS billing SDK, written from what SmsPayLauncher needs. It sends
 * no SMS: each bill answers through CarrierBilling, unpaid unless a test set otherwise.
 */
package cn.uc.paysdk.stubs;

import android.content.Context;

public class MobileSmsBilling {

    /** Result codes: 1 paid, 2 failed, 3 cancelled. */
    public interface ResultListener {
        void onBillResult(int code, String payCode, String reason);
    }

    public static void bill(Context context, final String payCode, String cpOrderId,
            String attachInfo, final ResultListener listener) {
        final CarrierBilling.Outcome outcome = CarrierBilling.takeOutcome();
        CarrierBilling.answerLater(new Runnable() {
            @Override
            public void run() {
                if (outcome == CarrierBilling.Outcome.PAID) {
                    listener.onBillResult(1, payCode, "");
                } else if (outcome == CarrierBilling.Outcome.CANCELLED) {
                    listener.onBillResult(3, payCode, "cancelled by user");
                } else {
                    listener.onBillResult(2, payCode, "sms not sent");
                }
            }
        });
    }
}
