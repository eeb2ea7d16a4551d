/*
 * Returns the device's most preferred ABI, the first entry of Build.SUPPORTED_ABIS, or "" when
 * there is none.
 */
package cn.uc.paysdk.lib.utils;

import android.content.Context;
import android.os.Build;

/**
 * <p>CPU指令集架构。</p>
 */
public class CpuUtils {

    public static String getCpuAbi(Context context) {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null ? abis[0] : "";
    }
}
