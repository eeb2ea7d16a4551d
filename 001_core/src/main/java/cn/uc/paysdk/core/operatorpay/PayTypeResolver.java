/*
 * Maps a SIM operator code to a carrier number by looking it up in fixed lists.
 */
package cn.uc.paysdk.core.operatorpay;

import java.util.Arrays;
import java.util.List;

/**
 * <p>按SIM卡运营商(MCC+MNC)确定运营商支付方式。</p>
 */
public class PayTypeResolver {

    private static final List<String> CHINA_MOBILE = Arrays.asList("46000", "46002", "46004",
            "46007", "46008");
    private static final List<String> CHINA_UNICOM = Arrays.asList("46001", "46006", "46009");
    private static final List<String> CHINA_TELECOM = Arrays.asList("46003", "46005", "46011");

    /**
     * @return 1 中国移动，2 中国联通，3 中国电信，0 未知
     */
    public static int resolve(String simOperator) {
        // Requires an exact string match: "46001" returns 2, while null, empty or unlisted codes
        // fall through to 0.
        if (CHINA_MOBILE.contains(simOperator)) {
            return 1;
        } else if (CHINA_UNICOM.contains(simOperator)) {
            return 2;
        } else if (CHINA_TELECOM.contains(simOperator)) {
            return 3;
        }
        return 0;
    }
}
