/*
 * Sets up the game side for Robolectric core tests and gives them ways to drive the SDK and wait
 * on it. Before each test it resets the SDK's static state, selects a SIM and starts the gateway
 * server with both keys, the pay config, a contact and operator channels. It then points
 * HttpService at the server through a system property and registers a CoreDispatcher whose
 * listener records page intents. After each test it cancels any pay and stops the server. The wait
 * helpers drain the SDK's async handler thread and spin the main looper.
 */
package cn.uc.paysdk.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import cn.uc.paysdk.core.controller.PayController;
import cn.uc.paysdk.core.state.auth.AuthSession;
import cn.uc.paysdk.core.ui.PaySessionHolder;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.net.HttpService;
import cn.uc.paysdk.stubs.GatewayServer;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's side for the core tests: the gateway stand-in, a registered CoreDispatcher, InitSdk
 * and Pay bundles, and waits for the SDK's threads.
 */
public abstract class CoreTestSupport {

    /**
     * Generated once per class load. The game's private key goes into the init bundle and its
     * public key to the gateway, while the server's private key goes to the gateway and its public
     * key into the init bundle, so each side can check the other's signatures.
     */
    static final KeyPair GAME_KEYS = newKeyPair();
    static final KeyPair SERVER_KEYS = newKeyPair();

    protected Context context;
    protected GatewayServer gateway;
    /** Event 0 intents the dispatcher's listener heard. */
    protected final List<Intent> pageIntents = new CopyOnWriteArrayList<Intent>();
    /** What the game's listeners heard: "status:msg". */
    protected final List<String> gameHeard = new CopyOnWriteArrayList<String>();
    protected final SDKCallbackListener gameListener = new SDKCallbackListener() {
        @Override
        public void callback(int statusCode, Bundle data) {
            // A missing msg becomes the text "null"; a successful init is recorded as "0:init
            // success".
            gameHeard.add(statusCode + ":" + data.getString("msg"));
        }
    };

    static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // 1024-bit RSA; any failure becomes an unchecked exception, so the static field
            // initializers can call this.
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String base64(byte[] key) {
        // NO_WRAP keeps the key on a single line, with no line breaks inside the bundle string.
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    /** One category for 6.00 (Unicom, then 207) and one for any amount (207). */
    protected JSONObject payConfig() throws Exception {
        // Categories are listed in pay_ctg order; each one gives the amounts it matches in values
        // and the channel codes it offers in pay_type_list.
        return new JSONObject().put("pay_ctg", new JSONArray().put("six").put("any"))
                .put("pay_ctg_list", new JSONObject()
                        .put("six", new JSONObject().put("name", "six")
                                .put("values", new JSONArray().put(6.0))
                                .put("pay_type_list", new JSONArray().put("306").put("207")))
                        .put("any", new JSONObject().put("name", "any")
                                .put("values", new JSONArray().put(0))
                                .put("pay_type_list", new JSONArray().put("207"))));
    }

    @Before
    public void startGame() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Static SDK state outlives a test in the same JVM, so mode, source, authorization and
        // session order are reset before every test.
        GlobalVars.defaultMode = GlobalVars.MODE_ONE;
        GlobalVars.sourceType = GlobalVars.SOURCE_SELF;
        AuthSession.authResponse = null;
        PaySessionHolder.setOrder(null);
        useSim("46001");
        gateway = new GatewayServer(base64(GAME_KEYS.getPublic().getEncoded()),
                base64(SERVER_KEYS.getPrivate().getEncoded()), payConfig(), "400-800-1234",
                "CU,CT");
        // The value returned by the gateway's start goes into the property HttpService reads for
        // its gateway.
        System.setProperty(HttpService.GATEWAY_PROPERTY, gateway.start());
        new CoreDispatcher().register(context, CoreDispatcher.MODULE_NAME,
                new CallbackListener<Bundle, Bundle>() {
                    @Override
                    public Object callback(int event, Object data) {
                        // Each event's data bundle carries an Intent under "intent", and only that
                        // Intent is kept.
                        pageIntents.add((Intent) ((Bundle) data).getParcelable("intent"));
                        return null;
                    }
                }, new HashMap<Commands, IDispatcher>());
    }

    @After
    public void stopGame() {
        // Cancels any open pay and drains the pay thread before the gateway stops, so no work left
        // over from the test runs against a stopped server.
        PayController.cancel();
        idleAsync();
        gateway.stop();
        System.clearProperty(HttpService.GATEWAY_PROPERTY);
    }

    protected void useSim(String operator) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The operator goes to both the shadowed telephony service and GlobalVars.simOperator, so
        // code reading either one sees the same SIM.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator(operator);
        GlobalVars.simOperator = operator;
    }

    protected Bundle initBundle(String privateKey) {
        Bundle bundle = new Bundle();
        bundle.putString("game_id", "1001");
        bundle.putString("user_id", "u1");
        bundle.putString("private_key", privateKey);
        bundle.putString("public_key", base64(SERVER_KEYS.getPublic().getEncoded()));
        bundle.putString("app_version_code", "12");
        bundle.putString("game_sdk_ver", "2.0");
        bundle.putString("channel_id", "ch1");
        return bundle;
    }

    /** InitSdk with the game's key; returns what the game heard. */
    protected String initSdk() {
        return initSdk(base64(GAME_KEYS.getPrivate().getEncoded()));
    }

    protected String initSdk(String privateKey) {
        // The wait is for exactly one more heard result than there was before the call.
        int before = gameHeard.size();
        CoreDispatcher.getInstance().invoke(Commands.InitSdk, initBundle(privateKey), null,
                gameListener);
        waitForHeard(before + 1);
        // idles the language load too; the result is the last heard
        return gameHeard.get(gameHeard.size() - 1);
    }

    protected Bundle payBundle(String amount, String payCode) {
        Bundle bundle = new Bundle();
        bundle.putString("app_name", "Game");
        bundle.putString("cp_order_id", "cp-1");
        bundle.putString("order_amount", amount);
        bundle.putString("product_name", "Gems");
        bundle.putString("attach_info", "extra1");
        bundle.putString("pay_code", payCode);
        return bundle;
    }

    /** Invokes Pay and waits until the SDK's pay thread is done. */
    protected void pay(Bundle bundle) {
        CoreDispatcher.getInstance().invoke(Commands.Pay, bundle, null, gameListener);
        idleAsync();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleAsync() {
        flush(GlobalVars.asyncHandler);
    }

    /** Waits until the handler's thread has run all that is due, chained posts included. */
    protected static void flush(Handler handler) {
        // Handlers run posts in order, so once the latch opens, everything queued before it has
        // run. The loop repeats while those tasks left more work due. A handler on the calling
        // thread would block forever in await.
        do {
            final CountDownLatch done = new CountDownLatch(1);
            handler.post(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            try {
                done.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (!shadowOf(handler.getLooper()).isIdle());
    }

    /** Advances the pay thread's clock, running the order queries that fall due. */
    protected static void advanceAsync(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Each step moves the async looper's clock one second, runs the tasks due by then and
            // flushes what they post. advanceAsync(3) therefore makes three such steps before the
            // main looper is idled once.
            shadowOf(GlobalVars.asyncHandler.getLooper()).idleFor(Duration.ofSeconds(1));
            idleAsync();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the game's listeners have heard this many results. */
    protected void waitForHeard(final int count) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exact equality: if more results than count arrive, this never matches and the
                // wait times out.
                return gameHeard.size() == count;
            }
        });
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            // Polls every 10 ms and idles the main looper each time, so results posted there can
            // arrive.
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
