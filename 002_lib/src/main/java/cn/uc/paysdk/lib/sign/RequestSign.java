/*
 * Builds the string that gateway requests are signed over: parameters sorted by key, joined as
 * key=value pairs with &, with some keys left out.
 */
package cn.uc.paysdk.lib.sign;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>网关请求的签名原始串。</p>
 */
public class RequestSign {

    public static final String SECURE_MODE_RSA = "RSA";

    /**
     * 按key排序的 key=value 用 & 连接；sign 与 excludeKeys 中的key不参与。
     * 
     * @param excludeKeys 另外不参与签名的key，可为null
     * @param includeEmpty false 时空值不参与
     */
    public static String buildSignSource(Map<String, String> params, String[] excludeKeys,
            boolean includeEmpty) {
        StringBuilder source = new StringBuilder();
        // TreeMap sorts keys in case-sensitive String order, so uppercase sorts before lowercase.
        // For {b=2, a=1, sign=x, c=""} with includeEmpty false, the result is "a=1&b=2". Values
        // are appended as they are, without encoding.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            String key = entry.getKey();
            // "sign" is always left out, whatever excludeKeys holds.
            if ("sign".equals(key)
                    || (excludeKeys != null && Arrays.asList(excludeKeys).contains(key))
                    || (!includeEmpty && TextUtils.isEmpty(entry.getValue()))) {
                continue;
            }
            if (source.length() > 0) {
                source.append('&');
            }
            source.append(key).append('=').append(entry.getValue());
        }
        return source.toString();
    }
}
