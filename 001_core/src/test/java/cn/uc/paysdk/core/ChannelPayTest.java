/*
 * Robolectric tests for paying an order through a chosen channel. Gateway channel 207 is polled
 * until the gateway marks the order paid or the query schedule ends, cancel answers at once, and
 * carrier channels record each attempt in the operator order table. They also check that an
 * unverifiable gateway answer is refused and that a failed real-time query is retried, reported as
 * failed and queued.
 */
package cn.uc.paysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import cn.uc.paysdk.core.controller.PayController;
import cn.uc.paysdk.core.controller.PayOrder;
import cn.uc.paysdk.core.order.query.RealTimeOrderQuery;
import cn.uc.paysdk.core.ordersync.AlipayOrderCreate;
import cn.uc.paysdk.core.ordersync.GatewayService;
import cn.uc.paysdk.core.ui.PaySessionHolder;
import cn.uc.paysdk.lib.callback.PurchaseCallback;
import cn.uc.paysdk.lib.database.DaoFactory;
import cn.uc.paysdk.lib.protocol.IShareVarsOperater;
import cn.uc.paysdk.stubs.CarrierBilling;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest extends CoreTestSupport {

    /**
     * Copy-on-write, because pay results can be added from the SDK's threads while the test thread
     * reads the list.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<Integer>();
    private final PayController.PayCallback callback = new PayController.PayCallback() {
        @Override
        public void onResult(int resultCode, Bundle resultData) {
            results.add(resultCode);
        }
    };

    /** Init, Pay to the chooser, then pay its order with the channel. */
    private PayOrder payWith(String channel, String payCode) {
        initSdk();
        pay(payBundle("6.00", payCode));
        PayOrder order = PaySessionHolder.getOrder();
        PayController.payWithChannel(channel, order, callback);
        // Drains the pay thread so the channel's first request has gone out before the caller
        // asserts.
        idleAsync();
        return order;
    }

    private void waitForResult() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty();
            }
        });
    }

    @Test
    public void gatewayOrderIsPolledUntilPaid() throws Exception {
        PayOrder order = payWith("207", "");
        // Paying by 207 creates exactly one gateway order, under the SDK order's own id.
        assertEquals(1, gateway.getOrderIds().size());
        assertEquals(gateway.getOrderIds().get(0), order.getOrderId());
        advanceAsync(3);
        assertTrue(results.isEmpty());
        // "00" marks the order paid on the gateway. A query within the next five seconds answers
        // 0, and the game hears it as its second result after init's, with an empty message.
        gateway.markOrder(order.getOrderId(), "00");
        advanceAsync(5);
        waitForResult();
        assertEquals(Integer.valueOf(0), results.get(0));
        waitForHeard(2);
        assertEquals("0:", gameHeard.get(1));
    }

    @Test
    public void gatewayOrderLeftUnpaidFailsWhenTheDelayTableRunsOut() {
        payWith("207", "");
        // The test expects the query schedule to run past 60 seconds and end within 70, answering
        // 1 while the order is still unpaid.
        advanceAsync(60);
        assertTrue(results.isEmpty());
        advanceAsync(10);
        waitForResult();
        assertEquals(Integer.valueOf(1), results.get(0));
    }

    @Test
    public void cancelAnswersTwo() {
        payWith("207", "");
        // Cancel answers the pending callback with 2 synchronously, so no idling is needed before
        // the check.
        PayController.cancel();
        assertEquals(Integer.valueOf(2), results.get(0));
    }

    @Test
    public void carrierChannelsPayThroughTheSimsCarrierAndRecordTheOrder() {
        // Each row holds a SIM operator, the channel to pay with, the operator label expected in
        // the order row and the pay code.
        String[][] cases = { { "46001", "306", "CU", "TOOL1" }, { "46003", "307", "CT", "TOOL1" },
                { "46000", "305", "CM", "001" } };
        for (String[] c : cases) {
            useSim(c[0]);
            results.clear();
            // With no outcome set, the carrier attempt answers 1 and records status 0. After PAID
            // is set, the same order answers 0 and records status 1, with the attach info kept as
            // extraInfo.
            payWith(c[1], c[3]);
            waitForResult();
            assertEquals(c[1], Integer.valueOf(1), results.get(0));
            assertEquals(c[2] + "|extra1|0", InitAndPayTest.lastOrderRow());

            results.clear();
            CarrierBilling.setNextOutcome(CarrierBilling.Outcome.PAID);
            PayController.payWithChannel(c[1], PaySessionHolder.getOrder(), callback);
            waitForResult();
            assertEquals(c[1], Integer.valueOf(0), results.get(0));
            assertEquals(c[2] + "|extra1|1", InitAndPayTest.lastOrderRow());
        }
    }

    @Test
    public void eachCarrierResultIsRecordedAgainstItsOwnOrder() {
        for (String[] c : new String[][] { { "46001", "306" }, { "46003", "307" } }) {
            useSim(c[0]);
            initSdk();
            pay(payBundle("6.00", "TOOL1"));
            int heard = gameHeard.size();
            CarrierBilling.setNextOutcome(CarrierBilling.Outcome.PAID);
            PayController.payWithChannel(c[1], PaySessionHolder.getOrder(), callback);
            // Two attempts are made on the same order, and only the first has PAID set. The query
            // reads rows newest first, so the later attempt must show 0 and the PAID one 1.
            PayController.payWithChannel(c[1], PaySessionHolder.getOrder(), callback);
            idleAsync();
            waitForHeard(heard + 2);
            Cursor cursor = DaoFactory.getOrderDB().getDatabase(1).rawQuery(
                    "select status from t_OperatorOrder order by rowid desc limit 2", null);
            cursor.moveToFirst();
            assertEquals(c[1], 0, cursor.getInt(0));
            cursor.moveToNext();
            assertEquals(c[1], 1, cursor.getInt(0));
            cursor.close();
        }
    }

    @Test
    public void gatewayRefusesAnAnswerItCannotVerify() {
        initSdk();
        // The share vars get the game's own public key in place of the server's, so the gateway's
        // signed answer cannot verify. The request returns null, although the gateway did record
        // the order.
        Bundle keys = initBundle(base64(GAME_KEYS.getPrivate().getEncoded()));
        keys.putString("public_key", base64(GAME_KEYS.getPublic().getEncoded()));
        IShareVarsOperater.setShareVars(keys);
        PayOrder order = new PayOrder();
        order.setMoney("6.00");
        assertEquals(null, GatewayService.request(new AlipayOrderCreate(order)));
        assertEquals(1, gateway.getOrderIds().size());
    }

    @Test
    public void aFailedQueryIsRetriedByTheDelayTableThenQueued() throws Exception {
        initSdk();
        final List<Boolean> heard = new CopyOnWriteArrayList<Boolean>();
        JSONObject orderJson = new JSONObject().put("callback", new PurchaseCallback() {
            @Override
            public void onPayResult(boolean success) {
                heard.add(success);
            }
        });
        HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
        map.put("no-such-order", orderJson);
        Vector<HashMap<String, JSONObject>> queue = new Vector<HashMap<String, JSONObject>>();
        // Here the query timers run on the main looper, so the loop advances that clock. With
        // delays of 1 and 2 seconds, nothing may be heard through the first two seconds. After the
        // third, the callback hears false once and the map is queued.
        new RealTimeOrderQuery(queue, new int[] { 1, 2 }).scheduleQuery(context, map);
        for (int second = 0; second < 3; second++) {
            assertTrue(heard.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            idleAsync();
        }
        assertEquals(1, heard.size());
        assertFalse(heard.get(0));
        assertEquals(map, queue.get(0));
    }
}
