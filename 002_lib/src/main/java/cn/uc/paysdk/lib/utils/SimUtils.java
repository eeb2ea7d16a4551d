/*
 * Reads the SIM's operator code through the TelephonyManager, mapping null and any exception to
 * "".
 */
package cn.uc.paysdk.lib.utils;

import android.content.Context;

/**
 * <p>SIM卡信息。</p>
 */
public class SimUtils {

    /**
     * @return SIM卡运营商(MCC+MNC，如46001)，取不到时为""
     */
    public static String getSimOperator(Context context) {
        try {
            String operator = AndroidUtils.telephony(context).getSimOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }
}
