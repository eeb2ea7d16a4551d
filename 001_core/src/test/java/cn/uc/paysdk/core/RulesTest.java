/*
 * Unit tests for rules that need no UI: how an operator code maps to a pay type, how channels are
 * parsed from codes and names, and how AuthResponse checks a server response. The signed helper
 * signs a response with the test server key, building the same sorted key=value source that
 * ResponseSign builds.
 */
package cn.uc.paysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import cn.uc.paysdk.core.controller.PayController.PayChannel;
import cn.uc.paysdk.core.operatorpay.PayTypeResolver;
import cn.uc.paysdk.core.ordersync.AuthResponse;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;

import java.security.Signature;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void payTypeFollowsTheSimOperatorCode() {
        assertEquals(1, PayTypeResolver.resolve("46000"));
        assertEquals(1, PayTypeResolver.resolve("46007"));
        assertEquals(2, PayTypeResolver.resolve("46001"));
        assertEquals(3, PayTypeResolver.resolve("46003"));
        // Codes outside the known list, and null, must fall back to 0 rather than throw.
        assertEquals(0, PayTypeResolver.resolve("31026"));
        assertEquals(0, PayTypeResolver.resolve(null));
    }

    @Test
    public void payChannelParsesCodesAndNames() {
        assertEquals(PayChannel.OPERATOR_CHINA_UNICOM, PayChannel.fromCode("306"));
        assertEquals(PayChannel.ALIPAY_207, PayChannel.fromName("ALIPAY_207"));
        // An unknown code must give null, not an exception.
        assertNull(PayChannel.fromCode("999"));
    }

    private static String signed(String rspData) throws Exception {
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(CoreTestSupport.SERVER_KEYS.getPrivate());
        // The keys come sorted (rsp_data, secure_mode, status). Empty values are dropped, as
        // ResponseSign does, so an empty rsp_data leaves only "secure_mode=RSA&status=ok".
        String source = "rsp_data=" + rspData + "&secure_mode=RSA&status=ok";
        if (rspData.isEmpty()) {
            source = "secure_mode=RSA&status=ok";
        }
        signer.update(source.getBytes("UTF-8"));
        return new JSONObject().put("status", "ok").put("secure_mode", "RSA")
                .put("rsp_data", rspData)
                .put("sign", Base64.encodeToString(signer.sign(), Base64.NO_WRAP)).toString();
    }

    /**
     * Returns the SDKError code. If parsing succeeds, the AssertionError is not an SDKError, so it
     * escapes and fails the test.
     */
    private static int authError(String resp) throws Exception {
        try {
            AuthResponse.parseResponse(resp);
            throw new AssertionError("must be refused: " + resp);
        } catch (SDKError e) {
            return e.getCode();
        }
    }

    @Test
    public void authResponseRefusesFailureBadSignAndEmptyBody() throws Exception {
        android.os.Bundle keys = new android.os.Bundle();
        keys.putString("public_key", CoreTestSupport.base64(
                CoreTestSupport.SERVER_KEYS.getPublic().getEncoded()));
        // Installs the server public key as the shared public_key before any response is parsed.
        IShareVarsOperater.setShareVars(keys);
        // A fail status must be refused with the error_code number the server sent.
        assertEquals(10001, authError("{\"status\":\"fail\",\"error_code\":\"10001\","
                + "\"error_msg\":\"invalid sign\"}"));
        String good = signed("{\"pay_cfg_info\":[]}");
        // Renaming a key after signing makes the body no longer match its signature, and the
        // parser must refuse it with -259.
        assertEquals(-259, authError(good.replace("pay_cfg_info", "pay_cfg_infx")));
        // A correctly signed response whose rsp_data is empty must be refused with -261.
        assertEquals(-261, authError(signed("")));
        // The untouched response must parse; any SDKError here fails the test.
        AuthResponse.parseResponse(good);
    }
}
