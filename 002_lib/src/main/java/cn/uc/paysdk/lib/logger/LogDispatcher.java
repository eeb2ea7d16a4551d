/*
 * Decides, for each level, whether a message goes to logcat and whether it is stored as a remote
 * record, by checking LogSwitch. Calls normally arrive on the async handler through AsyncLogger.
 * Warn, error and action build backtick-separated strings and hand them to one lazily created
 * LogWriter under a shared lock. reportRemote instead encrypts a payload and posts it straight to
 * the HTTP log endpoint.
 */
package cn.uc.paysdk.lib.logger;

import android.util.Log;

import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.helper.DbUtils;
import cn.uc.paysdk.lib.utils.HttpPoster;
import cn.uc.paysdk.lib.utils.LogPayloadBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogDispatcher {
	/**
	 * 等级定义
	 */
	public static final int TRACE_LEVEL = 1;
	public static final int DEBUG_LEVEL = 2;

	private static final Object lock = new Object();

	private static LogWriter writer = null;

	/**
	 * TRACE_LEVEL and DEBUG_LEVEL equal FLAG_TRACE and FLAG_DEBUG, so this one switch names
	 * LogSwitch flags. Any other value, such as FLAG_ACTION 0x80, yields "".
	 */
	public static String levelName( int level ) {
		String ret = "";
		switch ( level ) {
		case TRACE_LEVEL:
			ret = "TRACE";
			break;
		case DEBUG_LEVEL:
			ret = "DEBUG";
			break;
		case LogSwitch.FLAG_INFO:
			ret = "INFO";
			break;
		case LogSwitch.FLAG_WARN:
			ret = "WARN";
			break;
		case LogSwitch.FLAG_ERROR:
			ret = "ERROR";
			break;
		case LogSwitch.FLAG_FATAL:
		    ret = "FATAL";
		    break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Debug output only goes to logcat and is never stored.
	 */
	public static void debug(String tag, String msg) {
		boolean isLocalEnabled = LogSwitch.isLocalEnabled(LogSwitch.FLAG_DEBUG) ;
		if (!isLocalEnabled) {
		    return ;
		}

		if (isLocalEnabled) {
			Log.d(tag, msg);
		}
	}

	/**
	 * The writer is created on first use; callers reach this only through writeLocked, so the lock
	 * keeps the writer to a single instance.
	 */
	private static void writeRecord(   String msg, String tag, int type ) {
		if ( writer == null ) {
			writer = new LogWriter();
		}
		if (writer != null) {
			writer.saveRecord( msg, tag, type );
		}		
	}

	public static boolean isAllEnabled() {
		return LogSwitch.isAllEnabled();
	}

	/**
	 * Info is never stored: the remote check only affects the early return, and the only output is
	 * logcat.
	 */
	public static void info(String tag, String msg) {
		boolean isLocalEnabled = LogSwitch.isLocalEnabled(LogSwitch.FLAG_INFO);
        boolean isRemoteEnabled = LogSwitch.isEnabled(LogSwitch.FLAG_INFO);
        if (!( isLocalEnabled ||  isRemoteEnabled) ) {
            return ;
        }

		if (isLocalEnabled) {
			Log.i(tag, msg);
		}
	}

	private static void writeLocked(   String msg, String tag, int type ) {
		synchronized (lock) {
			writeRecord( msg,tag, type );
		}
	}

	public static boolean isRemoteEnabled (int level) {
	    return LogSwitch.isRemoteEnabled(level);
	}

	public static void warn(String tag, String msg) {
        // FLAG_WARN is in LogSwitch's REMOTE_MASK, so isEnabled is true here and every warning is
        // stored whatever the debug mode.
        boolean isRemoteEnabled = LogSwitch.isEnabled(LogSwitch.FLAG_WARN);
        boolean isLocalEnabled = LogSwitch.isLocalEnabled(LogSwitch.FLAG_WARN);

		//如果为debug模式，直接输出到logcat
		if (isLocalEnabled) {
			Log.w(tag, msg);
		}

		if (isRemoteEnabled) {
			StringBuffer stringBuffer = new StringBuffer();
			if(tag!=null&&!"".equalsIgnoreCase(tag)){
				stringBuffer.append("`");
				stringBuffer.append("class="+tag);
			}
			// For example, tag "Pay" and msg "x" give "`class=Pay`msg=x"; a null or empty tag
			// leaves out the class part.
			stringBuffer.append("`").append("msg=").append(msg);
			// The tag names the detail category.
			writeLocked( stringBuffer.toString(), "warning", LogWriter.TYPE_DETAIL);
		}
	}

	public static void error(String tag, String msg) {
        boolean isRemoteEnabled = LogSwitch.isEnabled(LogSwitch.FLAG_ERROR);
        boolean isLocalEnabled = LogSwitch.isLocalEnabled(LogSwitch.FLAG_ERROR);

		//如果为debug模式，直接输出到logcat
		if (isLocalEnabled) {
			Log.e(tag, msg);
		}

		if (isRemoteEnabled) {
			StringBuffer stringBuffer = new StringBuffer();
			if(tag!=null&&!"".equalsIgnoreCase(tag)){
				stringBuffer.append("`");
				stringBuffer.append("class="+tag);
			}
			stringBuffer.append("`").append("msg=").append(msg);
			// FLAG_ERROR is also in REMOTE_MASK, so every error is stored, under the category
			// "error".
			writeLocked( stringBuffer.toString(), "error", LogWriter.TYPE_DETAIL );
		}
	}

	public static void logAction(String tag, String msg) {
	    boolean isRemoteEnabled = LogSwitch.isEnabled(LogSwitch.FLAG_ACTION);
        boolean isLocalEnabled = LogSwitch.isLocalEnabled(LogSwitch.FLAG_ACTION);

        //如果为debug模式，直接输出到logcat
        if (isLocalEnabled) {
            Log.i(tag, msg);
        }

        if (isRemoteEnabled) {
            StringBuffer stringBuffer = new StringBuffer();
            if(tag!=null&&!"".equalsIgnoreCase(tag)){
                stringBuffer.append("`");
                stringBuffer.append("class="+tag);
            }
            // Action records use an "acts=" field and a null category, and are written as
            // TYPE_ACTION.
            stringBuffer.append("`").append("acts=").append(msg);
            // action只记录Acts
            writeLocked( stringBuffer.toString(), null, LogWriter.TYPE_ACTION);
        }
	}

	/**
	 * 在异步线程中组装、加密日志并直接上报到服务端
	 *
	 * @param tag
	 * @param msg
	 */
	public static void reportRemote(final String tag, final String msg) {
        // The gate uses the FLAG_ACTION flags, and that flag is in REMOTE_MASK, so the remote
        // branch always runs; the logcat output is at error level.
        boolean isRemoteEnabled = LogSwitch.isEnabled(LogSwitch.FLAG_ACTION);
        boolean isLocalEnabled = LogSwitch.isLocalEnabled(LogSwitch.FLAG_ACTION);

		if (isLocalEnabled) {
			Log.e(tag, msg);
		}
		if (isRemoteEnabled) {
			// Posted again to asyncHandler, so when called from AsyncLogger the upload runs in a
			// later task on the same handler.
			GlobalVars.asyncHandler.post(new Runnable(){
				@Override
				public void run() {
					StringBuffer stringBuffer = new StringBuffer();
					if (tag != null && !"".equalsIgnoreCase(tag)) {
						stringBuffer.append("`");
						stringBuffer.append("class=" + tag);
					}
					stringBuffer.append("`").append("msg=").append(msg);
					JSONObject logData = new JSONObject();
					try {
						logData.put("type", "1");
						// Builds the same detail payload with type "1" that LogWriter stores for
						// errors.
						logData.put("data", LogPayloadBuilder.buildDetailData(stringBuffer.toString(), "error"));
						// The encrypted text is placed at index 0 of a one-element array and is
						// not URL-encoded, unlike the stored records.
						String encrypted = DbUtils.encrypt(logData.toString());
						JSONArray jsonArray=new JSONArray();
						jsonArray.put(0,encrypted);
						HttpPoster.post("http://gateway.payments.example/game/psdk/log.htm", jsonArray);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}});
		}
	}
}
