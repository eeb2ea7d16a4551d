/*
 * Builds the JSON sent with log records. Both kinds start from a new object holding the current
 * time and the device fields cached in GlobalVars, then add either a category and message or an
 * action string. The GlobalVars device fields should be filled beforehand, for example by
 * initDeviceInfo.
 */
package cn.uc.paysdk.lib.utils;

import cn.uc.paysdk.lib.global.GlobalVars;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>日志上报的数据体：消息、类别与设备信息。</p>
 */
public class LogPayloadBuilder {

    public static JSONObject buildDetailData(String msg, String tag) throws JSONException {
        JSONObject data = buildDeviceData();
        // A null tag becomes "", so category is always present. A null msg instead drops the msg
        // key, because org.json's put with a null value removes the mapping.
        data.put("category", tag == null ? "" : tag);
        data.put("msg", msg);
        return data;
    }

    public static JSONObject buildActionData(String msg) throws JSONException {
        JSONObject data = buildDeviceData();
        data.put("acts", msg);
        return data;
    }

    private static JSONObject buildDeviceData() throws JSONException {
        JSONObject data = new JSONObject();
        // Milliseconds since the epoch, taken when the payload is built.
        data.put("time", System.currentTimeMillis());
        data.put("sdk_ver", GlobalVars.SDK_VERSION);
        data.put("biz_id", GlobalVars.sourceCode);
        // A null device field is left out of the object rather than stored as null, for the same
        // reason as msg.
        data.put("imei", GlobalVars.deviceImei);
        data.put("imsi", GlobalVars.deviceSerial);
        data.put("mac", GlobalVars.deviceMac);
        data.put("model", GlobalVars.deviceModel);
        data.put("os", GlobalVars.platform);
        data.put("os_ver", GlobalVars.osVersion);
        data.put("apn", GlobalVars.networkType);
        data.put("operator", GlobalVars.simOperator);
        return data;
    }
}
