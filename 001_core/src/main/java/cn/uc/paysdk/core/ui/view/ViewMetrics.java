package cn.uc.paysdk.core.ui.view;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import cn.uc.paysdk.core.ui.util.DeviceMetrics;

/**
 * <p>界面尺寸依据的屏幕参数。</p>
 */
public class ViewMetrics {

    public static int screenWidth = 480;
    public static float density = 1f;

    /**
     * @param activity 可为null，此时读系统的屏幕参数
     */
    public static void getProperties(Activity activity) {
        DisplayMetrics metrics = (activity != null ? activity.getResources()
                : Resources.getSystem()).getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        density = metrics.density;
    }

    static int dp(int value) {
        return (int) (value * density + 0.5f);
    }

    /** 面板宽度：横屏占屏宽六成，竖屏九成 **/
    static int panelWidth() {
        return screenWidth * (DeviceMetrics.landscape ? 6 : 9) / 10;
    }
}
