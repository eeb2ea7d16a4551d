/*
 * English string pack, held in a public static map that is filled once when the class loads. Its
 * seventeen keys match the other packs. The channel labels use keys formed from channel_ and the
 * channel code, such as channel_306, which the tests look up.
 */
package cn.uc.paysdk.lib.language;

import java.util.HashMap;

/**
 * <p>English language pack.</p>
 */
public class StringsEn {

    public static final HashMap<String, String> strings = new HashMap<String, String>();

    static {
        strings.put("pay_title", "Choose a payment method");
        // Two positional slots, filled by the caller in argument order. no_channel below takes one
        // %s.
        strings.put("pay_order", "%1$s  %2$s CNY");
        strings.put("channel_305", "China Mobile phone bill");
        strings.put("channel_306", "China Unicom phone bill");
        strings.put("channel_307", "China Telecom phone bill");
        strings.put("channel_201", "Alipay");
        strings.put("channel_202", "Alipay express");
        strings.put("channel_207", "Alipay QR code");
        strings.put("no_channel", "No payment method is available. Please contact customer service: %s");
        strings.put("paying", "Paying, please wait...");
        strings.put("pay_success", "Payment succeeded");
        strings.put("pay_failed", "Payment failed");
        strings.put("pay_cancel", "Payment cancelled");
        strings.put("login_fail", "Authorization failed, please try again later");
        strings.put("exit_tip", "Give up this payment?");
        strings.put("exit_confirm", "Give up");
        strings.put("exit_stay", "Keep paying");
    }
}
