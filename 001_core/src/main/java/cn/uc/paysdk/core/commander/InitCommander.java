/*
 * Runs SDK initialization in two stages. First, device info, the game's shared variables and the
 * carrier SDK are set up synchronously on the calling thread. Then the language pack and gateway
 * authorization run on the background handler. On success the game's listener gets status 0 with a
 * message; on failure it gets status 1 with the SDKError code and message. The result is always
 * delivered on the main thread through notifyListener, which PayCommander also uses for payment
 * results.
 */
package cn.uc.paysdk.core.commander;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.core.operatorpay.TelecomPayment;
import cn.uc.paysdk.core.ordersync.Auth;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.ICall;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;

/**
 * <p>InitSdk：设备信息、共享变量、语言包、运营商SDK初始化，然后在后台向网关授权，结果通知游戏。</p>
 */
public class InitCommander implements ICall {

    private static final String TAG = "InitCommander";
    private static final String PREFS_NAME = "userdata";
    private static final String OPER_CHANNEL_KEY = "oper_channel";

    @Override
    public Bundle call(Commands command, Bundle bundle, Activity activity,
            final SDKCallbackListener callback) {
        // Prefers the stored application context; if that is null, activity must be non-null or
        // this line throws.
        final Context context = GlobalVars.appContext != null ? GlobalVars.appContext
                : activity.getApplicationContext();
        GlobalVars.initDeviceInfo(context);
        IShareVarsOperater.setShareVars(bundle);
        TelecomPayment.init(context);
        // The posted work runs after call() has already returned status 0, so that status only
        // means the request was accepted.
        GlobalVars.asyncHandler.post(new Runnable() {
            @Override
            public void run() {
                Bundle result = new Bundle();
                int status = 0;
                try {
                    ResourceLoader.getInstance(context).loadLanguage();
                    // Only SDKError is caught here; any retrying happens inside authWithRetry.
                    Auth.authWithRetry();
                    // These flags are set only when both the language load and authorization
                    // succeeded.
                    GlobalVars.inited = true;
                    GlobalVars.defaultMode = GlobalVars.MODE_AUTHORIZED;
                    result.putString("msg", "init success");
                } catch (SDKError e) {
                    Logs.e(TAG, "init fail:" + e.getMessage());
                    status = 1;
                    result.putInt("code", e.getCode());
                    result.putString("msg", e.getMessage());
                }
                // Both outcomes reach this line, so the game is told once either way.
                notifyListener(callback, status, result);
            }
        });
        Bundle ret = new Bundle();
        ret.putInt("status", 0);
        return ret;
    }

    /**
     * 在主线程通知游戏。
     */
    static void notifyListener(final SDKCallbackListener callback, final int status, final Bundle data) {
        // A null listener is skipped, so the result is dropped when nobody is listening.
        if (callback != null) {
            GlobalVars.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.callback(status, data);
                }
            });
        }
    }

    /**
     * 向网关授权。
     * 
     * @return 授权成功为true
     */
    public static boolean authorize() {
        // Uses the same gateway authorization as init, but reports failure as false and leaves the
        // inited flag and mode unchanged.
        try {
            Auth.authWithRetry();
            return true;
        } catch (SDKError e) {
            Logs.e(TAG, "authorize fail:" + e.getMessage());
            return false;
        }
    }

    /**
     * 保存可用的运营商通道。
     */
    public static void saveChannelList(Context context, String channelList) {
        // commit() writes synchronously and replaces any earlier channel list stored under the
        // same key.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(OPER_CHANNEL_KEY, channelList).commit();
    }
}
