/*
 * Builds the response signing source with the request rule, passing no extra excluded keys and
 * dropping empty values.
 */
package cn.uc.paysdk.lib.sign;

import java.util.Map;

/**
 * <p>网关响应的签名原始串，规则与请求相同。</p>
 */
public class ResponseSign {

    public static String buildSignSource(Map<String, String> params) {
        return RequestSign.buildSignSource(params, null, false);
    }
}
