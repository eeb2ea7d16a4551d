/*
 * Builds a fresh map of the common gateway fields each time, and callers add their own fields.
 * game_id and biz_id are read at call time from the shared variables that InitSdk stores.
 */
package cn.uc.paysdk.core.params;

import cn.uc.paysdk.lib.protocol.IShareVarsOperater;
import cn.uc.paysdk.lib.sign.RequestSign;

import java.util.HashMap;

/**
 * <p>网关请求的公共参数。</p>
 */
public class RequestParams {

    public static HashMap<String, String> create(String service) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("service", service);
        params.put("version", "1.0");
        params.put("game_id", IShareVarsOperater.getGAME_ID());
        params.put("biz_id", IShareVarsOperater.getGAME_BIZ_ID());
        params.put("secure_mode", RequestSign.SECURE_MODE_RSA);
        return params;
    }
}
