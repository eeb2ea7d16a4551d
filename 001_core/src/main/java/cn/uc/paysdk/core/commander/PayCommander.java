/*
 * Starts a payment. It remembers the game's listener in a static field, hands the request bundle
 * to PayController on the background handler and returns status 0 at once. Results come back
 * through notifyGame, which posts them to the main thread.
 */
package cn.uc.paysdk.core.commander;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.core.controller.PayController;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.ICall;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.lib.global.GlobalVars;

/**
 * <p>Pay：保存游戏的结果监听，在后台开始支付。</p>
 */
public class PayCommander implements ICall {

    /** 游戏的支付结果监听，ErrorReporter 通过它通知游戏 **/
    private static SDKCallbackListener listener;

    @Override
    public Bundle call(Commands command, final Bundle bundle, Activity activity,
            SDKCallbackListener callback) {
        // Each Pay call replaces the listener, so results always go to the most recent caller.
        listener = callback;
        GlobalVars.asyncHandler.post(new Runnable() {
            @Override
            public void run() {
                PayController.startFromBundle(bundle);
            }
        });
        Bundle ret = new Bundle();
        ret.putInt("status", 0);
        return ret;
    }

    /**
     * 在主线程把支付结果通知游戏。
     */
    public static void notifyGame(int status, Bundle data) {
        // A null listener, for example before any Pay call, means the result is silently dropped.
        InitCommander.notifyListener(listener, status, data);
    }
}
