/*
 * Stand-in for the China Telecom carrier SDK's statistics agent (members that TelecomPayment
 * calls). The real agent reports the host activity's lifecycle; this one reports nothing.
 */
package cn.egame.terminal.sdk.log;

import android.content.Context;

public class EgameAgent {

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
