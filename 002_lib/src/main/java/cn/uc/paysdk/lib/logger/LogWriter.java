/*
 * Turns one log line into JSON typed "1" for a detail or "2" for an action, encrypts and
 * URL-encodes it, and inserts it into the database through LogDao. The work runs on
 * GlobalVars.logWriterHandler, so callers holding LogDispatcher's lock only post a task.
 */
package cn.uc.paysdk.lib.logger;

import cn.uc.paysdk.lib.dao.LogDao;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.helper.DbUtils;
import cn.uc.paysdk.lib.utils.LogPayloadBuilder;

import java.net.URLEncoder;

import org.json.JSONObject;

public class LogWriter {

	/**
	 * 日志记录类型
	 */
	public static final int TYPE_DETAIL = 1;
	public static final int TYPE_ACTION = 2;

	private static final String TAG = "LogWriter";

	public void saveRecord( final String msg, final String tag,final int type ) {
		GlobalVars.logWriterHandler.post(	new Runnable() {
			@Override
			public void run() {
				JSONObject log = new JSONObject();
				try {
					if (type == TYPE_DETAIL) {
						log.put("type", "1");
						log.put("data", LogPayloadBuilder.buildDetailData(msg, tag));
					} else {
						log.put("type", "2");
						log.put("data", LogPayloadBuilder.buildActionData(msg));
					}
					// This goes through the debug path, which never stores anything, so logging
					// the record here does not feed back into the writer.
					Logs.d(TAG,log.toString());
					// The single-argument URLEncoder.encode uses the platform default encoding.
					String encrypted = URLEncoder.encode(DbUtils.encrypt(log.toString()));
					LogDao.insertBSLogRecord( GlobalVars.appContext, encrypted, Integer.toString(type) );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}});
	}
}
