/*
 * Stand-in for the China Telecom carrier SDK's pay listener (members that TelecomPayment calls).
 */
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {

    void paySuccess(Map<String, String> params);

    void payCancel(Map<String, String> params);

    void payFailed(Map<String, String> params, int errorCode);
}
