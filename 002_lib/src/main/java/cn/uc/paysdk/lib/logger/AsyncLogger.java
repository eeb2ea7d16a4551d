/*
 * Turns level-specific logging calls into type codes and hands them to LogDispatcher through
 * GlobalVars.asyncHandler. The callers therefore do no logcat output and no record writing
 * themselves. Overloads that take a tag replace an empty tag with the default "Logger" tag. The
 * two custom codes send messages to the action channel or to immediate remote reporting.
 */
package cn.uc.paysdk.lib.logger;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.lib.global.GlobalVars;

public class AsyncLogger {	
	/**
	 * 33 and 34 differ from the android.util.Log level values used in the switch, so the single
	 * type parameter can carry both levels and these two channels.
	 */
	private static final int TYPE_ACTION_REMOTE = 33;
    private static final int TYPE_REPORT_REMOTE = 34;
    private static String DEFAULT_TAG = "Logger";

	/**
	 * Every call is posted to GlobalVars.asyncHandler, so level checks and logcat output happen off the
	 * caller's thread. An unknown type is ignored.
	 */
	private static void dispatch(final int type, final String tag,
			final String msg) {
		// GlobalVars.asyncHandler must be created before the first log call; the tag and msg are
		// captured as they are at post time.
		GlobalVars.asyncHandler.post(new Runnable(){
			@Override
			public void run() {
				switch(type) {
				case Log.DEBUG:
					LogDispatcher.debug(tag, msg);
					break;
				case Log.INFO:
					LogDispatcher.info(tag, msg);
					break;
				case Log.WARN:
					LogDispatcher.warn(tag, msg);
					break;
				case Log.ERROR:
					LogDispatcher.error(tag, msg);
					break;				
				case TYPE_ACTION_REMOTE:
					LogDispatcher.logAction(tag, msg);
					break;
				case TYPE_REPORT_REMOTE:
					LogDispatcher.reportRemote(tag, msg);
					break;
				default:
					break;
				}
			}});		
	}

    public static void info( String msg ) {
		dispatch(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void info( String tag, String msg ) {
        if( TextUtils.isEmpty( tag ) ) {
        	info( msg );
        } else {
        	dispatch(Log.INFO, tag, msg);
        }
    }	

	public static void infoWithDetail(String tag, String msg, String detail) {
        // For example, msg "pay" with a null detail becomes "pay`detail=", which goes to the
        // action channel rather than to info.
        String newMsg = msg+"`detail="+(detail==null?"":detail);
        if (TextUtils.isEmpty(tag)) {
            action(newMsg);
        } else {
    		dispatch(TYPE_ACTION_REMOTE, tag, newMsg);
        }
	}	
	public static void debug( String msg ) {
		dispatch(Log.DEBUG, DEFAULT_TAG, msg);
	}		

    public static void debug( String tag, String msg ) {
        if( TextUtils.isEmpty( tag ) ) {
        	debug(msg);
        } else {
        	dispatch(Log.DEBUG, tag, msg);
        }
    }

    public static void warn( String msg ) {
    	dispatch(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void warn( String tag, String msg ) {
        if( TextUtils.isEmpty( tag ) ) {
        	warn(msg);
        } else {
        	dispatch(Log.WARN, tag, msg);
        }
    }

    public static void error( String msg ) {
    	dispatch(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void error( String tag, String msg ) {
        if( TextUtils.isEmpty( tag ) ) {
            error( msg );
        } else {
        	dispatch(Log.ERROR, tag, msg);
        }
    }
    
    public static void action( String msg ) {
    	dispatch (TYPE_ACTION_REMOTE, DEFAULT_TAG, msg);        
    }

    public static void action( String tag, String msg ) {
        if( TextUtils.isEmpty(tag)) {
        	action(msg);
        } else {
            dispatch(TYPE_ACTION_REMOTE, tag, msg);
        }
    }
    
    /**
     * Unlike the other methods, this has no fallback for an empty tag, so a null or empty tag is
     * passed on unchanged.
     */
    public static void reportRemote( String tag, String msg ) {
    	dispatch(TYPE_REPORT_REMOTE, tag, msg);
    }
}
