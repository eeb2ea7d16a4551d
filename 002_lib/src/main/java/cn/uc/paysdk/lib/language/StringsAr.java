/*
 * Arabic string pack, held in a public static map that is filled once when the class loads. It
 * uses the same seventeen keys as the English and Chinese packs, with channel labels keyed as
 * channel_ plus the channel code.
 */
package cn.uc.paysdk.lib.language;

import java.util.HashMap;

/**
 * <p>حزمة اللغة العربية.</p>
 */
public class StringsAr {

    public static final HashMap<String, String> strings = new HashMap<String, String>();

    static {
        strings.put("pay_title", "اختر طريقة الدفع");
        // The positional %1$s and %2$s slots let each language place the two values in its own
        // order. no_channel takes a single %s.
        strings.put("pay_order", "%1$s  %2$s يوان");
        strings.put("channel_305", "فاتورة هاتف الصين للجوال");
        strings.put("channel_306", "فاتورة هاتف الصين يونيكوم");
        strings.put("channel_307", "فاتورة هاتف الصين تيليكوم");
        strings.put("channel_201", "علي باي");
        strings.put("channel_202", "علي باي السريع");
        strings.put("channel_207", "رمز علي باي");
        strings.put("no_channel", "لا توجد طريقة دفع متاحة. يرجى الاتصال بخدمة العملاء: %s");
        strings.put("paying", "جارٍ الدفع، يرجى الانتظار...");
        strings.put("pay_success", "تم الدفع بنجاح");
        strings.put("pay_failed", "فشل الدفع");
        strings.put("pay_cancel", "تم إلغاء الدفع");
        strings.put("login_fail", "فشل التفويض، يرجى المحاولة لاحقًا");
        strings.put("exit_tip", "هل تريد التخلي عن هذا الدفع؟");
        strings.put("exit_confirm", "تخلَّ");
        strings.put("exit_stay", "تابع الدفع");
    }
}
