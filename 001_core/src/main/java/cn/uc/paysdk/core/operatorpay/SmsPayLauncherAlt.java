/*
 * Passes full-code SMS payments to SmsPayLauncher unchanged, so both kinds share one billing path.
 */
package cn.uc.paysdk.core.operatorpay;

import android.content.Context;

/**
 * <p>中国移动短信支付(完整计费代码)：与三位计费点一样经中国移动计费。</p>
 */
public class SmsPayLauncherAlt {

    public static void pay(Context context, SmsPayRequest req) {
        SmsPayLauncher.pay(context, req);
    }
}
