/*
 * Reads the current network's type and the registered operator through system services, giving ""
 * instead of null or an exception.
 */
package cn.uc.paysdk.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * <p>网络信息。</p>
 */
public class NetworkUtils {

    /**
     * @return WIFI，移动网络时为接入点名(如CMNET)，无网络时为""
     */
    public static String getNetworkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // With no active network, for instance in airplane mode, the result is "".
            if (info == null) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // On mobile networks getExtraInfo holds the access point name. When it is null, the
            // type name is used instead, so "mobile" becomes "MOBILE".
            String apn = info.getExtraInfo();
            // Locale.US keeps upper-casing independent of the default locale; under a Turkish
            // default, "i" would otherwise become a dotted capital.
            return apn == null ? info.getTypeName().toUpperCase(Locale.US)
                    : apn.toUpperCase(Locale.US);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkOperator(Context context) {
        try {
            // This is the operator of the network the phone is registered on, which can differ
            // from the SIM's own operator when roaming.
            String operator = AndroidUtils.telephony(context).getNetworkOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }
}
