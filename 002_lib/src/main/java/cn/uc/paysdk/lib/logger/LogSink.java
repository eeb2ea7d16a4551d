/*
 * Names two log sink kinds; fromName needs the exact constant name and throws
 * IllegalArgumentException for any other name.
 */
package cn.uc.paysdk.lib.logger;

public enum LogSink {
	FILE, DATABASE;

	public static LogSink fromName(String name) {
		return Enum.valueOf(LogSink.class, name);
	}
}
