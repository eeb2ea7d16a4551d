/*
 * Holds process-wide bit flags, in one lazily created instance, that decide which levels reach
 * logcat and which count as remote. Logs.setDebugMode switches between full local output and local
 * output of error and fatal only. isEnabled treats the levels in REMOTE_MASK as always
 * remote-enabled.
 */
package cn.uc.paysdk.lib.logger;

class LogSwitch {
	static final int FLAG_NONE = 0x00;
	static final int FLAG_TRACE = 0x01;
	static final int FLAG_DEBUG = 0x02;
	static final int FLAG_INFO = 0x04;
	static final int FLAG_WARN = 0x08;
	static final int FLAG_ERROR = 0x10;
	static final int FLAG_FATAL = 0x20;
	static final int FLAG_64 = 0x40;
	static final int FLAG_ACTION = 0x80;
	static final int FLAG_ALL = 0xff;
    static final int FLAG_10 = 0x0a;
    static final int FLAG_11 = 0x0b;
    static final int FLAG_12 = 0x0c;
    static final int FLAG_13 = 0x0d;
    /**
     * These levels always pass isEnabled; FLAG_NONE adds no bits.
     */
    private static final int REMOTE_MASK = FLAG_NONE | FLAG_WARN | FLAG_ERROR
            | FLAG_ACTION | FLAG_FATAL;
    private static LogSwitch instance = null;
    private int localFlags = FLAG_ALL;
	/**
	 * The remote defaults are the same in both modes that applyMode sets.
	 */
	private int remoteFlags = FLAG_ERROR | FLAG_FATAL | FLAG_64;

    private LogSwitch() {
        //NOOP
    }

	public static void setAllEnabled(boolean enabled) {
		getInstance().applyMode(enabled);
	}

    static boolean isAllEnabled() {
        return getInstance().localFlags == FLAG_ALL;
    }

    static boolean isLocalEnabled(int flag) {
    	return (getInstance().localFlags & flag) > 0;
    }	

	private static synchronized LogSwitch getInstance() {
		if (instance == null) {
			instance = new LogSwitch();
		}
		return instance;
	}

	private void applyMode(boolean enabled) {
		if (enabled) {
			this.localFlags = FLAG_ALL;
			this.remoteFlags = FLAG_ERROR | FLAG_FATAL | FLAG_64;
        } else {
            // Outside debug mode, only error and fatal reach logcat.
            this.localFlags = FLAG_NONE | FLAG_ERROR | FLAG_FATAL;
			this.remoteFlags = FLAG_ERROR | FLAG_FATAL | FLAG_64;
		}
	}

	static boolean isRemoteEnabled(int flag) {
		return (getInstance().remoteFlags & flag) > 0;
	}

    /**
     * For example, FLAG_WARN 0x08 meets the mask and returns true, while FLAG_INFO 0x04 falls
     * through to remoteFlags, which lack that bit by default, so it returns false.
     */
    static boolean isEnabled(int flag) {
        if ((flag & REMOTE_MASK) > 0) {
            return true;
        }
        return isRemoteEnabled(flag);
    }
}
