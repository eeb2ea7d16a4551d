/*
 * Static store for the Bundle passed at InitSdk, read back through named string getters. A missing
 * key yields an empty string. The device and version getters do not read the Bundle; they read
 * GlobalVars each time they are called.
 */
package cn.uc.paysdk.lib.protocol;

import android.os.Bundle;

import cn.uc.paysdk.lib.global.GlobalVars;

/**
 * <p>共享变量：游戏在InitSdk时传入的参数，以及设备信息。</p>
 */
public class IShareVarsOperater {

    /** InitSdk 的参数 **/
    private static Bundle shareVars = new Bundle();

    /**
     * 保存InitSdk传入的参数。
     */
    public static void setShareVars(Bundle bundle) {
        // null is replaced by an empty Bundle, so get never fails. The caller's Bundle is kept by
        // reference, so later changes to it show through here.
        shareVars = bundle == null ? new Bundle() : bundle;
    }

    private static String get(String key) {
        // Returns "" both for a missing key and for a key stored with null, never null.
        return shareVars.getString(key, "");
    }

    public static String getGAME_ID() {
        return get("game_id");
    }

    public static String getUSER_ID() {
        return get("user_id");
    }

    public static String getPRIVATE_KEY() {
        return get("private_key");
    }

    public static String getPUBLIC_KEY() {
        return get("public_key");
    }

    public static String getAPP_VERSION_CODE() {
        return get("app_version_code");
    }

    public static String getGAME_SDK_VER() {
        return get("game_sdk_ver");
    }

    public static String getCHANNEL_ID() {
        return get("channel_id");
    }

    public static String getPHONE_NUMBER() {
        return get("phone_number");
    }

    /**
     * This and the getters below read GlobalVars at call time, so setShareVars has no effect on
     * them.
     */
    public static String getGAME_BIZ_ID() {
        return GlobalVars.sourceCode;
    }

    public static String getSDK_VERSION() {
        return GlobalVars.SDK_VERSION;
    }

    public static String getEQUIPMENT_IMEI() {
        return GlobalVars.deviceImei;
    }

    public static String getSIM_OPERATOR() {
        return GlobalVars.simOperator;
    }

    public static String getPHONE_IMSI() {
        return GlobalVars.deviceSerial;
    }
}
