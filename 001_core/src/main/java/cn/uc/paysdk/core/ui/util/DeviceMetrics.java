/*
 * Records whether the screen is in landscape in a static flag that ViewMetrics.asPanel reads to
 * size its panels.
 */
package cn.uc.paysdk.core.ui.util;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * <p>界面方向。</p>
 */
public class DeviceMetrics {

    public static boolean landscape = false;

    public static void initMetrics(Activity activity) {
        // A null activity leaves the flag as it was, and any orientation value other than
        // landscape reads as false.
        if (activity != null) {
            landscape = activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;
        }
    }
}
