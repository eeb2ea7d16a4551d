/*
 * Names background actions. parseAction requires the exact, case-sensitive constant name and
 * throws IllegalArgumentException for any other.
 */
package cn.uc.paysdk.lib.global;

/**
 * <p>
 * 背景动作。
 * </p>
 * 
 */
public enum ActionType {
    /** 停止服务，确保没有通知 **/
    STOP_NOTIFICATION_SHOW,
    /** 进入SDK方式的用户中心窗口 **/
    ENTER_SDKUI_LOGIN,
    /** 同步UcidHistory至服务端 **/
    SYNC_UCIDHISTORY_REMOTE,
    /** 每次退出webview清理ramcache **/
    CLEAR_WEBVIEW_RAMCACHE;
    public static ActionType parseAction(String action) {
        return valueOf(action);
    }

}
