/*
 * The commands a dispatcher accepts; Dispatcher.register maps every value.
 */
package cn.uc.paysdk.face;

/**
 * <p>游戏发给SDK模块的命令。</p>
 */
public enum Commands {
    InitSdk, Pay, ExitSdk, StartService, StopService, ActivityCallback
}
