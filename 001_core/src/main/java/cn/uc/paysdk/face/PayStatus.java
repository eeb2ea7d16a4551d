package cn.uc.paysdk.face;

/**
 * <p>支付界面状态。</p>
 */
public class PayStatus {
    /** 后退时是否显示退出提示 **/
    public static boolean sShowExitTip = true;
}
