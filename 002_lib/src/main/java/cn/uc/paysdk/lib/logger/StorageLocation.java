/*
 * Names two storage places; fromName needs the exact constant name and throws
 * IllegalArgumentException for any other name.
 */
package cn.uc.paysdk.lib.logger;

public enum StorageLocation {
	INTERNAL, SDCARD;

	public static StorageLocation fromName(String name) {
		return Enum.valueOf(StorageLocation.class, name);
	}
}
