/*
 * Signs and verifies text with SHA256withRSA. Keys and signatures travel as Base64 strings, and
 * failures are mapped to SDKError codes. sign expects a PKCS#8 private key, and verify expects an
 * X.509 public key.
 */
package cn.uc.paysdk.lib.crypto;

import android.util.Base64;

import cn.uc.paysdk.face.commons.SDKError;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * <p>RSA签名与验签(SHA256withRSA，密钥与签名均为Base64)。</p>
 */
public class RsaUtils {

    public static final String SIGN_ALGORITHM = "SHA256withRSA";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * @param privateKey PKCS#8 私钥的Base64
     */
    public static String sign(String data, String privateKey) throws SDKError {
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            // The key is decoded from Base64 with DEFAULT flags, so line breaks in the key text
            // are accepted.
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(data.getBytes(UTF8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure in signing, such as bad Base64, a bad key or null data, becomes the
            // single code -263.
            throw new SDKError("RSA sign fail:" + e.getMessage(), -263);
        }
    }

    /**
     * @param publicKey X.509 公钥的Base64
     */
    public static boolean verify(String data, String sign, String publicKey) throws SDKError {
        Signature signature;
        try {
            signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
        } catch (Exception e) {
            // Only a failure to set up the key is reported as an error (-259). Problems with the
            // data or the signature fall through to the second block.
            throw new SDKError("RSA public key is invalid:" + e.getMessage(), -259);
        }
        try {
            signature.update(data.getBytes(UTF8));
            // A signature that does not match returns false. A malformed signature or null data is
            // caught and also returns false, so the caller cannot tell the two cases apart.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
