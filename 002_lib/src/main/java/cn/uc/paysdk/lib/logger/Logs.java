/*
 * Front for the SDK's logging: it drops null or empty messages and passes the rest to AsyncLogger.
 * Action and detail messages are passed on only when the game business id equals
 * GlobalVars.SOURCE_CODE_JY. setDebugMode switches the LogSwitch flags.
 */
package cn.uc.paysdk.lib.logger;

import android.text.TextUtils;

import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;

public class Logs {
	public static String TAG = "UGPSDK";
	
	public static void logAction(String tag, String msg) {	
		// The constant is compared first, so a null business id just fails the check.
		if(GlobalVars.SOURCE_CODE_JY.equals(IShareVarsOperater.getGAME_BIZ_ID())
				&& !TextUtils.isEmpty(msg)) {								
			AsyncLogger.action(tag, msg);			
		}		
	}
	
	public static void infoWithDetail(String tag, String msg, String detail) {
		if(GlobalVars.SOURCE_CODE_JY.equals(IShareVarsOperater.getGAME_BIZ_ID())
				&& !TextUtils.isEmpty(msg)){
			AsyncLogger.infoWithDetail(tag, msg, detail);
		}		
	}
	
	public static void d(String tag, String msg) {
		if(!TextUtils.isEmpty(msg)) {
			AsyncLogger.debug(tag, msg);
		}
	}	

	public static void e(String tag, String msg) {
		if(!TextUtils.isEmpty(msg)) {
			AsyncLogger.error(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if(!TextUtils.isEmpty(msg)) {
			AsyncLogger.info(tag, msg);
		}
	}	

	/**
	 * Sends the message for an immediate encrypted HTTP upload instead of a stored record.
	 */
	public static void im(String tag, String msg) {
		if(!TextUtils.isEmpty(msg)) {
			AsyncLogger.reportRemote(tag, msg);
		}		
	}

	public static void setDebugMode(boolean isDebugMode) {
		LogSwitch.setAllEnabled(isDebugMode);
	}

	public static void w(String tag, String msg) {
		if(!TextUtils.isEmpty(msg)) {
			AsyncLogger.warn(tag, msg);
		}
	}	
}
