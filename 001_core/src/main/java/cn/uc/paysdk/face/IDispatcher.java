/*
 * The single entry point through which a module receives each command, its bundle, the current
 * activity and the game's result listener.
 */
package cn.uc.paysdk.face;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKCallbackListener;

/**
 * <p>模块的命令入口。</p>
 */
public interface IDispatcher {
    public Bundle invoke(Commands command, Bundle bundle, Activity activity,
            SDKCallbackListener callback);
}
