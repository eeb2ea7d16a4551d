/*
 * Turns a numeric gateway error code into an int.
 */
package cn.uc.paysdk.core.result;

/**
 * <p>网关错误码转为SDK错误码。</p>
 */
public class ErrorCodeMapper {

    /** 无法识别的网关错误码 **/
    public static final int UNKNOWN_ERROR = -1;

    public static int map(String errorCode) {
        try {
            // " 1001 " gives 1001; null, empty or non-numeric text gives -1.
            return Integer.parseInt(errorCode.trim());
        } catch (Exception e) {
            return UNKNOWN_ERROR;
        }
    }
}
