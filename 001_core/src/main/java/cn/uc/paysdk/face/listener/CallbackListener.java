/*
 * A generic event listener whose callback takes and returns plain Objects, so callers cast the
 * data and the result themselves.
 */
package cn.uc.paysdk.face.listener;

/**
 * <p>事件监听。</p>
 */
public interface CallbackListener<R, D> {
    public Object callback(int event, Object data);
}
