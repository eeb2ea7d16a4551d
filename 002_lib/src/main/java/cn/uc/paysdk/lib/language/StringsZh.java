/*
 * Chinese string pack, held in a public static map that is filled once when the class loads. It
 * has the same seventeen keys as the other packs, so a lookup by key works in any language.
 */
package cn.uc.paysdk.lib.language;

import java.util.HashMap;

/**
 * <p>中文语言包。</p>
 */
public class StringsZh {

    public static final HashMap<String, String> strings = new HashMap<String, String>();

    static {
        strings.put("pay_title", "请选择支付方式");
        // Two positional slots. no_channel below takes one %s.
        strings.put("pay_order", "%1$s  %2$s元");
        strings.put("channel_305", "中国移动话费支付");
        strings.put("channel_306", "中国联通话费支付");
        strings.put("channel_307", "中国电信话费支付");
        strings.put("channel_201", "支付宝");
        strings.put("channel_202", "支付宝快捷支付");
        strings.put("channel_207", "支付宝扫码支付");
        strings.put("no_channel", "暂无可用的支付方式，请联系客服：%s");
        strings.put("paying", "正在支付，请稍候...");
        strings.put("pay_success", "支付成功");
        strings.put("pay_failed", "支付失败");
        strings.put("pay_cancel", "支付已取消");
        strings.put("login_fail", "授权失败，请稍后重试");
        strings.put("exit_tip", "确定放弃本次支付吗？");
        strings.put("exit_confirm", "放弃支付");
        strings.put("exit_stay", "继续支付");
    }
}
