/*
 * Holds the Unicom payment inputs, adding only a serialization id to BasePayInfo.
 */
package cn.uc.paysdk.core.operatorpay;

import java.io.Serializable;

public class UnicomPayParams extends BasePayInfo implements Serializable {

    private static final long serialVersionUID = -742525594464783272L;
    
    // 联通暂时没有新加参数
}
