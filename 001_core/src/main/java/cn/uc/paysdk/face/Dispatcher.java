/*
 * Base class for module dispatchers. register keeps the game's listener for getCallbackListener
 * and maps every command to this instance in the shared table, replacing any dispatcher mapped
 * there before. With a null table only the listener is kept, and subclasses still supply invoke.
 */
package cn.uc.paysdk.face;

import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

import java.util.HashMap;

/**
 * <p>模块分发器：注册时保存游戏的监听，并登记为每个命令的分发者。</p>
 */
public abstract class Dispatcher implements IDispatcher {

    private CallbackListener<Bundle, Bundle> callbackListener;

    public void register(Context context, String moduleName,
            CallbackListener<Bundle, Bundle> callbackListener,
            HashMap<Commands, IDispatcher> commandDispatchers) {
        this.callbackListener = callbackListener;
        if (commandDispatchers != null) {
            for (Commands command : Commands.values()) {
                commandDispatchers.put(command, this);
            }
        }
    }

    public CallbackListener<Bundle, Bundle> getCallbackListener() {
        return callbackListener;
    }
}
