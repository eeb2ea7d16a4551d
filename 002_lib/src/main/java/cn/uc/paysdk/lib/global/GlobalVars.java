/*
 * Holds process-wide static state for the SDK: source identifiers, display mode, flags, device and
 * network details, the application context, and three handlers. Loading the class starts two
 * HandlerThreads, behind asyncHandler and logWriterHandler, and nothing here quits them.
 * initDeviceInfo stores the context and fills the device fields through the utility classes.
 * restoreFromBundle writes saved values back into the mutable static fields by reflection, using
 * each field's name as its bundle key.
 */
package cn.uc.paysdk.lib.global;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.utils.AndroidUtils;
import cn.uc.paysdk.lib.utils.CpuUtils;
import cn.uc.paysdk.lib.utils.DeviceUtils;
import cn.uc.paysdk.lib.utils.NetworkUtils;
import cn.uc.paysdk.lib.utils.SimUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * <p>
 * 全局变量。
 * </p>
 * 
 */
public class GlobalVars {
    // 日志标签
    private final static String LOG_TAG = "GlobalVars";
    public final static String SOURCE_CODE_JY = "JY";
    public final static String SOURCE_SELF = "SELF";
    public final static String SOURCE_OTHER = "OTHER";
    public final static String SDK_VERSION = "3.0.0";
    /**
     * 应用环境变量
     */
    public static String sourceTag = "";// 客户端来源标识
    public static String sourceCode = SOURCE_CODE_JY;// 业务方的唯一编号，即渠道编号，默认JY
    public static String sourceType = SOURCE_SELF;// 接入类型，默认SELF
    /** 后台执行的Handler **/
    public static Handler asyncHandler = null;
    static {
        // The thread is started before its looper is read, because getLooper waits until the
        // thread has created one; the handler then runs posted work in order, off the main thread.
        HandlerThread mThread = new HandlerThread("AsyncHandler");
        mThread.start();
        asyncHandler = new Handler(mThread.getLooper());
    }

    /** 显示流程模式，默认值1 **/
    public final static int MODE_ONE = 1;
    public final static int MODE_TWO = 2;
    public final static int MODE_AUTHORIZED = 3;
    /**
     * A plain int restored by restoreFromBundle (0 when its key is missing), not limited to the
     * MODE_ constants.
     */
    public static int defaultMode = MODE_ONE;

    /**
     * Relative path built with the platform separator, "resource/language" on Android.
     */
    public final static String LANGUAGE_DIR = "resource" + File.separator + "language";
    public final static String PRODUCT_INFO_KEY = "productInfo";

    /** 程序主线程的Handler **/
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 标志位是否初始化过一次SDK成功 **/
    public static boolean inited = false;
    /** 保存返回成功后的Callback **/
    public static ResultCallback<ActionType> actionCallback = null;

    /** 设备唯一标识(IMEI) **/
    public static String deviceImei;
    /** 设备物理地址(wlan) **/
    public static String deviceMac;
    /**
     * Filled by initDeviceInfo from DeviceUtils.getAndroidId, like the other device fields.
     */
    public static String deviceAndroidId;
    /** 设备SIM卡串号(SIMCARD) **/
    public static String deviceSerial;
    /** 系统版本(2.3.3) **/
    public static String osVersion;
    /** 网络接入类型(CMWAP|CMNET|WIFI) **/
    public static String networkType;
    /** 网络运营商(46001) **/
    public static String networkOperator = "";
    /** 系统OS类型(android) **/
    public static String platform = "Android";
    /** 设备型号 **/
    public static String deviceModel = "";
    /** 系统SDK版本(15) **/
    public static String osSdkLevel;
    /** SIM卡运营商 **/
    public static String simOperator;
    /** 设备制造商 **/
    public static String deviceManufacturer = "";
    /** cpu指令集架构(如：armeabi, v6, v7, neon, vfp, sfp) */
    public static String cpuAbi;
    /** 设置语言(zh,en) **/
    public static String language = "";
    /** 国家(zh) **/
    public static String countryCode = "";
    /** 时区(+08) **/
    public static String timezone = "";
    /** debug开关 **/
    public static boolean debugEnabled = false;
    /** Log日志开关 **/
    public static boolean logEnabled = false;

    /**
     * 日志写入的后台处理Handler
     */
    public static Handler logWriterHandler = null;

    static {
        // Started the same way as asyncHandler's thread, giving log writes their own queue so they
        // never wait behind asyncHandler work.
        HandlerThread mThread = new HandlerThread("LogWriterHandler");
        mThread.start();
        logWriterHandler = new Handler(mThread.getLooper());
    }

    /** 缓存的全局Context **/
    public static Context appContext = null;

    /**
     * <p>
     * 补充初始化设备相关的信息。
     * </p>
     * 
     * @param context
     *            全局上下文
     */
    public static void initDeviceInfo(Context context) {
        // appContext is set first; SdCardDatabase copies it in its constructor, so this must run
        // before databases are built through DaoFactory for them to get a context.
        appContext = context;
        Logs.d(LOG_TAG, "开始初始化设备信息...");
        // 设备唯一标识(IMEI)
        deviceImei = DeviceUtils.getImei(context);
        // 设备的mac地址
        deviceMac = DeviceUtils.getMacAddress(context);
        deviceAndroidId = DeviceUtils.getAndroidId(context);
        // 联网接入类型
        networkType = NetworkUtils.getNetworkType(context);
        simOperator = SimUtils.getSimOperator(context);

        deviceSerial = DeviceUtils.getSerial(context);
        // Android OS的版本(2.3.3)
        osVersion = AndroidUtils.getOsVersion(context);
        // 设备型号
        deviceModel = Build.MODEL;
        // 网络运营商
        networkOperator = NetworkUtils.getNetworkOperator(context);
        // Android的SDK版本(如：15)
        osSdkLevel = Integer.toString(AndroidUtils.getSdkLevel(context));
        // CPU指令集架构
        cpuAbi = CpuUtils.getCpuAbi(context);
        Logs.d(LOG_TAG, "设备信息初始化完毕.");
    }

    /**
     * <p>
     * 从传入的Bundle中还原数据。
     * </p>
     * 
     * <p>
     * 原则：只还原static非final的字段
     * </p>
     * 
     * @param savedInstanceState
     */
    public static void restoreFromBundle(Bundle savedInstanceState) {
        // A null bundle leaves every field unchanged.
        if (savedInstanceState != null) {
            try {
                Class<GlobalVars> cls = GlobalVars.class;
                Field[] fields = cls.getDeclaredFields();
                for (Field field : fields) {
                    int mod = field.getModifiers();
                    Class<?> fieldType = field.getType();
                    String name = field.getName();
                    // Only static non-final fields qualify, so constants such as SDK_VERSION are
                    // never touched; the Handler, Context and callback fields match no branch
                    // below and keep their values.
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                        if (fieldType.isPrimitive()) {// 基本类型
                            if (fieldType.equals(int.class)) {
                                // A key absent from the bundle resets the field to a default: 0
                                // for numbers and chars, false for booleans, so inited becomes
                                // false and defaultMode becomes 0.
                                field.setInt(null, savedInstanceState.getInt(name, 0));
                            } else if (fieldType.equals(boolean.class)) {
                                field.setBoolean(null, savedInstanceState.getBoolean(name, false));
                            } else if (fieldType.equals(byte.class)) {
                                field.setByte(null, savedInstanceState.getByte(name, (byte) 0));
                            } else if (fieldType.equals(char.class)) {
                                field.setChar(null, savedInstanceState.getChar(name, (char) 0));
                            } else if (fieldType.equals(short.class)) {
                                field.setShort(null, savedInstanceState.getShort(name, (short) 0));
                            } else if (fieldType.equals(float.class)) {
                                field.setFloat(null, savedInstanceState.getFloat(name, 0f));
                            } else if (fieldType.equals(double.class)) {
                                field.setDouble(null, savedInstanceState.getDouble(name, 0d));
                            } else if (fieldType.equals(long.class)) {
                                field.setLong(null, savedInstanceState.getLong(name, 0l));
                            }
                        } else if (fieldType.equals(String.class)) {
                            // getString returns null for a missing key, so an absent String
                            // becomes null, including fields with defaults such as platform
                            // ("Android") or sourceCode.
                            field.set(null, savedInstanceState.getString(name));
                        } else if (Serializable.class.isAssignableFrom(fieldType)) {
                            // Serializable types other than String are read back with
                            // getSerializable; a value of the wrong type makes field.set throw.
                            field.set(null, savedInstanceState.getSerializable(name));
                        }
                    }
                }
            } catch (Exception e) {
                // An exception stops the loop. Fields already assigned keep their restored values,
                // and getDeclaredFields gives no fixed order for which ones those are.
                e.printStackTrace();
            }
        }
    }
}
