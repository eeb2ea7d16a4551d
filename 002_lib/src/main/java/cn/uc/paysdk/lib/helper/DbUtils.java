/*
 * Helpers used by the database and logging code: opening SQLite files, encrypting log text to
 * Base64, and shortening a lost log into one diagnostic line.
 */
package cn.uc.paysdk.lib.helper;

import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>数据库与日志记录的工具方法。</p>
 */
public class DbUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** 日志加密密钥(AES-128) **/
    private static final byte[] LOG_KEY = "uc.paysdk.log.k1".getBytes(UTF8);
    /** 诊断行中丢失日志的最大长度 **/
    private static final int MAX_LOST_LOG_LENGTH = 200;

    /**
     * 以读写方式打开(不存在则创建)数据库文件，失败返回null。
     */
    public static SQLiteDatabase openWritable(String path) {
        try {
            // The file is created if it is missing. Any failure returns null instead of throwing,
            // so callers must check for null.
            return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE
                    | SQLiteDatabase.CREATE_IF_NECESSARY);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 以只读方式打开数据库文件，失败返回null。
     */
    public static SQLiteDatabase openReadable(String path) {
        try {
            return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * AES加密日志内容，输出Base64文本。
     */
    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(LOG_KEY, "AES"));
        // NO_WRAP keeps the ciphertext on a single line with no line breaks.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
    }

    /**
     * 丢失日志在诊断行中的形式：一行，过长时截断。
     */
    public static String formatLog(String log) {
        // Every run of whitespace becomes one space and the ends are trimmed; for example, "a\n
        // b " becomes "a b". A null log becomes the text "null".
        String line = String.valueOf(log).replaceAll("\\s+", " ").trim();
        // Lines longer than 200 characters keep their first 200 and gain "...", so the result is
        // at most 203 characters long.
        return line.length() > MAX_LOST_LOG_LENGTH ? line.substring(0, MAX_LOST_LOG_LENGTH) + "..."
                : line;
    }
}
