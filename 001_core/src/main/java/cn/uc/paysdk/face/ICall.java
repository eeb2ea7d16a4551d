/*
 * A handler for one command, taking the same arguments as IDispatcher.invoke and returning a
 * result bundle.
 */
package cn.uc.paysdk.face;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKCallbackListener;

/**
 * <p>单个命令的处理者。</p>
 */
public interface ICall {
    public Bundle call(Commands command, Bundle bundle, Activity activity,
            SDKCallbackListener callback);
}
