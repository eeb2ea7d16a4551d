/*
 * Reads system and telephony information. canPayByCarrier reports whether the SIM is ready. The
 * version getters accept a Context but do not use it.
 */
package cn.uc.paysdk.lib.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * <p>系统信息工具。</p>
 */
public class AndroidUtils {

    static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * SIM卡就绪时可以通过运营商支付。
     */
    public static boolean canPayByCarrier(Context context) {
        try {
            // Any failure, such as a missing telephony service or a refused permission, is caught
            // and reported as false, meaning carrier payment is not offered.
            return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getImei(context);
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkLevel(Context context) {
        return Build.VERSION.SDK_INT;
    }
}
