/*
 * Plays the game's side of a whole payment under Robolectric. main runs the play test through
 * JUnit; play starts a local GatewayServer, points the SDK at it, registers CoreDispatcher, and
 * sends InitSdk followed by Pay. Each step answers asynchronously, so play pumps the paused main
 * looper, under one shared deadline, until first the init callback and then the event-0 page
 * intent arrive. The captured intent is used to build PayActivity, and the text of every button on
 * that page is printed.
 */
package cn.uc.paysdk.example;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.uc.paysdk.core.CoreDispatcher;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.PayActivity;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.lib.net.HttpService;
import cn.uc.paysdk.stubs.GatewayServer;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The game's part, run on Robolectric as the Android host: registers the core module, sends
 * InitSdk and Pay, opens the pay page from the event 0 intent and prints what it hears and shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    /**
     * Running the class through JUnitCore lets the Robolectric runner set up the emulated Android.
     * main prints each failure's trace and exits with 0 only on success.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(GameHost.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println("host failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * volatile, so that a write from whichever thread runs the init callback is seen by the
     * polling loop.
     */
    private volatile boolean initHeard = false;

    @Test
    public void play() throws Exception {
        // The SDK signs requests with the game's private key, and the gateway checks them with the
        // game's public key. The gateway signs its answers with the server's private key, which
        // the SDK checks with the server's public key.
        KeyPair game = newKeyPair();
        KeyPair server = newKeyPair();
        // One pay category, "all", with values [0] and pay types 207 and 306; the gateway returns
        // this object as pay_cfg_info.
        JSONObject payConfig = new JSONObject().put("pay_ctg", new JSONArray().put("all"))
                .put("pay_ctg_list", new JSONObject().put("all", new JSONObject()
                        .put("name", "all").put("values", new JSONArray().put(0))
                        .put("pay_type_list", new JSONArray().put("207").put("306"))));
        // The last two arguments are echoed back by the gateway as cs_contact and oper_channel in
        // the auth answer.
        GatewayServer gateway = new GatewayServer(base64(game.getPublic().getEncoded()),
                base64(server.getPrivate().getEncoded()), payConfig, "400-800-1234", "CU");
        // start binds a free local port and returns the URL. Setting the property before InitSdk
        // makes every SDK request go to this server.
        System.setProperty(HttpService.GATEWAY_PROPERTY, gateway.start());
        println("gateway stand-in on " + gateway.url());

        final Context context = RuntimeEnvironment.getApplication();
        // the emulated phone has a ready China Unicom SIM, so carrier channels are offered
        ShadowTelephonyManager sim = Shadows.shadowOf(
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        sim.setSimOperator("46001");
        // A one-element array, so the anonymous listener can store into it; captured locals must
        // be effectively final.
        final Intent[] pageIntent = new Intent[1];
        new CoreDispatcher().register(context, CoreDispatcher.MODULE_NAME,
                new CallbackListener<Bundle, Bundle>() {
                    @Override
                    public Object callback(int event, Object data) {
                        println("dispatcher event " + event);
                        if (event == 0) {
                            // Event 0 carries the page intent inside its Bundle under the key
                            // "intent".
                            Intent intent = ((Bundle) data).getParcelable("intent");
                            // setClass aims the intent at PayActivity in this context, which is
                            // the form Robolectric.buildActivity is given below.
                            pageIntent[0] = intent.setClass(context, PayActivity.class);
                        }
                        return null;
                    }
                }, new HashMap<Commands, IDispatcher>());

        Bundle init = new Bundle();
        init.putString("game_id", "1001");
        init.putString("user_id", "player-1");
        // The SDK receives the game's private key for signing and the server's public key for
        // checking answers.
        init.putString("private_key", base64(game.getPrivate().getEncoded()));
        init.putString("public_key", base64(server.getPublic().getEncoded()));
        init.putString("app_version_code", "1");
        init.putString("channel_id", "demo");
        CoreDispatcher.getInstance().invoke(Commands.InitSdk, init, null,
                new SDKCallbackListener() {
                    @Override
                    public void callback(int statusCode, Bundle data) {
                        println("init result: " + statusCode + " " + data.getString("msg"));
                        initHeard = true;
                    }
                });
        // One 60-second deadline covers both waits below, the one for init and the one for the pay
        // page.
        long deadline = System.currentTimeMillis() + 60000;
        // The main looper does not run by itself here. idleMain runs its queued tasks so the SDK's
        // callbacks can fire.
        while (!initHeard) {
            idleMain(deadline);
        }

        Bundle pay = new Bundle();
        pay.putString("app_name", "Demo Game");
        pay.putString("cp_order_id", "cp-0001");
        pay.putString("order_amount", "6.00");
        pay.putString("product_name", "60 Gems");
        pay.putString("pay_code", "TOOL1");
        // The pay result may never be printed, because the loop below waits only for the page
        // intent.
        CoreDispatcher.getInstance().invoke(Commands.Pay, pay, null, new SDKCallbackListener() {
            @Override
            public void callback(int statusCode, Bundle data) {
                println("pay result: " + statusCode + " " + data.getString("msg"));
            }
        });
        // The loop ends as soon as event 0 has delivered the page intent.
        while (pageIntent[0] == null) {
            idleMain(deadline);
        }

        // setup drives create, start and resume, so the page's views exist before they are
        // searched.
        PayActivity page = Robolectric.buildActivity(PayActivity.class, pageIntent[0]).setup()
                .get();
        printButtons(page.findViewById(android.R.id.content));
        gateway.stop();
    }

    /**
     * A depth-first walk that prints every Button's text. Leaf views that are not buttons are
     * skipped.
     */
    private static void printButtons(View view) {
        if (view instanceof Button) {
            println("pay page button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Throws once the deadline has passed, so a silent SDK fails the run instead of looping
     * forever.
     */
    private static void idleMain(long deadline) throws InterruptedException {
        if (System.currentTimeMillis() > deadline) {
            throw new AssertionError("the SDK did not answer in time");
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The sleep between rounds gives background threads time to post their answers.
        Thread.sleep(20);
    }

    private static void println(String line) {
        System.out.println(line);
    }

    private static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * GatewayServer decodes keys with java.util.Base64's basic decoder, which rejects line breaks,
     * so wrapping must be off.
     */
    private static String base64(byte[] key) {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }
}
