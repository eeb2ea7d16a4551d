/*
 * Holds screen width and density in static fields filled by getProperties, and uses them to
 * convert dp to pixels and to lay out the SDK's white panels. The defaults of 480 px and density 1
 * apply until getProperties runs.
 */
package cn.uc.paysdk.core.ui.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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
        // Rounds to the nearest pixel: 16 dp at density 1.33 is 21.28 + 0.5, cast down to 21.
        return (int) (value * density + 0.5f);
    }

    /** 白底居中的竖排面板：横屏占屏宽六成，竖屏九成 **/
    static void asPanel(LinearLayout panel) {
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        panel.setPadding(pad, pad, pad, pad);
        // Multiplies before dividing: a 1080 px portrait screen gives 972 px and a 1920 px
        // landscape one gives 1152 px. DeviceMetrics.initMetrics must run first, or the portrait
        // share is used.
        panel.setLayoutParams(new FrameLayout.LayoutParams(
                screenWidth * (DeviceMetrics.landscape ? 6 : 9) / 10,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
