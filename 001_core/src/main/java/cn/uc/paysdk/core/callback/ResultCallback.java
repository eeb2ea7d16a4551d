/*
 * Base class for callbacks that receive an asynchronous step's result as varargs.
 */
package cn.uc.paysdk.core.callback;

/**
 * <p>异步步骤的结果回调。</p>
 */
public abstract class ResultCallback {
    public abstract void onResult(Object... result);
}
