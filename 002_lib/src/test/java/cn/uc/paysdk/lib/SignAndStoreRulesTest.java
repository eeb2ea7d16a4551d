/*
 * Pins down small rules the SDK depends on: how a sign source string is built, that RSA signing
 * round-trips and refuses altered input, that enum-like parsers accept only exact names, and how
 * the database helpers react to paths they cannot open. The last test runs on its own daemon
 * thread with a time limit, so a helper that retried forever would fail the test instead of
 * hanging it.
 */
package cn.uc.paysdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Base64;

import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.lib.crypto.RsaUtils;
import cn.uc.paysdk.lib.database.LockRetryOpenHelper;
import cn.uc.paysdk.lib.global.ActionType;
import cn.uc.paysdk.lib.helper.DbUtils;
import cn.uc.paysdk.lib.logger.LogSink;
import cn.uc.paysdk.lib.logger.StorageLocation;
import cn.uc.paysdk.lib.sign.RequestSign;
import cn.uc.paysdk.lib.sign.ResponseSign;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignAndStoreRulesTest {

    @Test
    public void signSourceIsSortedWithoutSignEmptyOrExcludedKeys() {
        // HashMap order is arbitrary, so the sorted output proves that buildSignSource sorts the
        // keys itself.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", "1.0");
        params.put("biz_id", "JY");
        params.put("sign", "abc");
        params.put("game_id", "");
        params.put("service", "s");
        // The sign key and the empty game_id are dropped, and the keys come out in ascending
        // order.
        assertEquals("biz_id=JY&service=s&version=1.0",
                RequestSign.buildSignSource(params, null, false));
        // Keys named in the second argument are left out as well.
        assertEquals("biz_id=JY&version=1.0",
                RequestSign.buildSignSource(params, new String[] { "service" }, false));
        // true keeps empty values, so "game_id=" appears with nothing after it; sign is still
        // dropped.
        assertEquals("biz_id=JY&game_id=&service=s&version=1.0",
                RequestSign.buildSignSource(params, null, true));
        // Response signing follows the same default rules.
        assertEquals(RequestSign.buildSignSource(params, null, false),
                ResponseSign.buildSignSource(params));
    }

    @Test
    public void rsaSignVerifiesAndATamperedSignOrTextIsRefused() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Keys cross as Base64 strings of getEncoded, which for RSA is X.509 for the public key
        // and PKCS#8 for the private one.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // NO_WRAP keeps each key on a single line, with no newline characters.
        String privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        String sign = RsaUtils.sign("a=1&b=2", privateKey);
        assertTrue(RsaUtils.verify("a=1&b=2", sign, publicKey));
        assertFalse(RsaUtils.verify("a=1&b=3", sign, publicKey));
        // The first character is replaced by a different Base64 letter ("A" becomes "B", anything
        // else becomes "A"), so the signature always changes.
        String tampered = (sign.charAt(0) == 'A' ? "B" : "A") + sign.substring(1);
        // A bad signature gives false rather than an exception.
        assertFalse(RsaUtils.verify("a=1&b=2", tampered, publicKey));
        try {
            // A key that cannot be decoded is reported as an SDKError with code -263, not as a JDK
            // exception.
            RsaUtils.sign("a=1", "not-a-key");
            // This line is reached only if sign did not throw. AssertionError is not an SDKError,
            // so the catch below lets it through.
            throw new AssertionError("a bad private key must fail");
        } catch (SDKError expected) {
            assertEquals(-263, expected.getCode());
        }
    }

    @Test
    public void parsersTakeExactNamesOnly() {
        assertEquals(ActionType.ENTER_SDKUI_LOGIN, ActionType.parseAction("ENTER_SDKUI_LOGIN"));
        assertEquals(LogSink.DATABASE, LogSink.fromName("DATABASE"));
        assertEquals(StorageLocation.SDCARD, StorageLocation.fromName("SDCARD"));
        try {
            // A lower-case name throws IllegalArgumentException; the empty catch is the passing
            // case.
            StorageLocation.fromName("sdcard");
            throw new AssertionError("names are case-sensitive");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void openOnABadPathGivesNull() {
        // The directory does not exist, and both open calls return null instead of throwing.
        assertNull(DbUtils.openWritable("/no/such/dir/x.db"));
        assertNull(DbUtils.openReadable("/no/such/dir/x.db"));
    }

    private static LockRetryOpenHelper lockRetryHelper(String name) {
        // Version 1 with a null cursor factory; the empty onCreate and onUpgrade are enough
        // because the test only opens files and never needs a schema.
        return new LockRetryOpenHelper(RuntimeEnvironment.getApplication(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Test
    public void lockRetryHelperOpensInItsOwnTransactionAndGivesUpOnAFileItCannotOpen()
            throws Exception {
        // A real temporary file, so the first open succeeds and the second path, placed beneath a
        // regular file, can never exist.
        final File file = File.createTempFile("lock", ".db");
        // on a thread of its own, so that retries without an end fail the wait below
        FutureTask<Void> opens = new FutureTask<Void>(new Callable<Void>() {
            public Void call() {
                LockRetryOpenHelper helper = lockRetryHelper(file.getPath());
                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();
                try {
                    // Inside an open transaction, both getters hand back the very same instance
                    // rather than opening a second connection that would wait on the transaction's
                    // lock.
                    assertSame(db, helper.getReadableDatabase());
                    assertSame(db, helper.getWritableDatabase());
                } finally {
                    // The transaction ends without setTransactionSuccessful, so it rolls back;
                    // nothing was written anyway.
                    db.endTransaction();
                }
                try {
                    // The helper must give up and throw SQLiteException instead of retrying;
                    // endless retries would run into the ten-second limit below.
                    lockRetryHelper(file.getPath() + "/under-a-file.db").getWritableDatabase();
                    throw new AssertionError("a file that cannot be opened must fail");
                } catch (SQLiteException expected) {
                }
                return null;
            }
        });
        Thread thread = new Thread(opens);
        // A daemon thread, so a thread stuck retrying does not keep the JVM alive after the
        // timeout.
        thread.setDaemon(true);
        thread.start();
        // A TimeoutException fails the test. An assertion failure inside call comes back wrapped
        // in an ExecutionException.
        opens.get(10, TimeUnit.SECONDS);
    }
}
