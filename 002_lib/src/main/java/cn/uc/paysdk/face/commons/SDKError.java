/*
 * A checked exception that carries an integer error code next to its message; the code is read
 * back with getCode.
 */
package cn.uc.paysdk.face.commons;

/**
 * <p>SDK错误，带错误码。</p>
 */
public class SDKError extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public SDKError(String msg, int code) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
