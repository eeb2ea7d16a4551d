package cn.uc.paysdk.lib.global;

/**
 * <p>
 * 返回回调。
 * </p>
 * 
 */
public interface ResultCallback<T> {
    /** 取消时的resultCode **/
    public final static int CODE_CANCELLED = -2;

    /**
     * <p>
     * 返回结果。
     * </p>
     * 
     * @param resultCode
     *            返回状态码
     * @param data
     *            返回数据
     */
    public void onResult(Integer resultCode, T data);
}
