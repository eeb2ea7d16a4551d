package cn.uc.paysdk.face.commons;

import android.os.Bundle;

/**
 * <p>游戏的结果监听：初始化与支付的结果。</p>
 */
public interface SDKCallbackListener {
    /**
     * @param statusCode 0 成功，1 失败，2 取消
     * @param data 结果数据
     */
    public void callback(int statusCode, Bundle data);
}
