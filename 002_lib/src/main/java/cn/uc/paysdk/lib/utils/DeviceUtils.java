/*
 * Reads device identifiers through system services, turning both null and any exception into "" so
 * that callers never see null or a throw. A missing permission is one such case: a
 * SecurityException is caught like any other failure.
 */
package cn.uc.paysdk.lib.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * <p>设备标识，无权限或取不到时为""。</p>
 */
public class DeviceUtils {

    /**
     * Every getter passes its platform result through here, so null becomes "".
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String getImei(Context context) {
        try {
            // getDeviceId needs READ_PHONE_STATE; without it the SecurityException lands in the
            // catch and gives "".
            return orEmpty(AndroidUtils.telephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            // A null WifiManager or connection info raises a NullPointerException that the catch
            // also turns into "".
            return orEmpty(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            // Settings.Secure.getString gives null for an unset key, which orEmpty maps to "".
            return orEmpty(Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * SIM卡的用户标识(IMSI)。
     */
    public static String getSerial(Context context) {
        try {
            // Like getImei, this needs the phone-state permission and falls back to "" without it.
            return orEmpty(AndroidUtils.telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }
}
