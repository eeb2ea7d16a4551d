/*
 * Lets the SDK attach a listener to an activity; PayActivity sends its key presses to it as event
 * 11.
 */
package cn.uc.paysdk.face;

import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

/**
 * <p>受SDK控制的界面：把界面事件交给监听。</p>
 */
public interface IActivityControl {
    public void setListener(CallbackListener<Boolean, Bundle> listener);
}
