/*
 * Stand-in, not the real thing: the billing outcome shared by the carrier SDK stand-ins in this
 * module (EgamePay, com.unicom.dcLoader.Utils, MobileSmsBilling). A real carrier bills the phone;
 * these stand-ins never do, they answer on a later main-looper turn, as an SDK answers
 * asynchronously. Each bill answers unpaid (failure) unless a test's own call has set the next
 * outcome.
 */
package cn.uc.paysdk.stubs;

import android.os.Handler;
import android.os.Looper;

public class CarrierBilling {

    public enum Outcome {
        UNPAID, PAID, CANCELLED
    }

    private static Outcome next = Outcome.UNPAID;

    /** A test's own call: the outcome of the next bill only. */
    public static synchronized void setNextOutcome(Outcome outcome) {
        next = outcome;
    }

    /** Takes the outcome of this bill; the one after answers unpaid again. */
    public static synchronized Outcome takeOutcome() {
        Outcome outcome = next;
        next = Outcome.UNPAID;
        return outcome;
    }

    /** Runs the answer on a later turn of the main looper. */
    public static void answerLater(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
