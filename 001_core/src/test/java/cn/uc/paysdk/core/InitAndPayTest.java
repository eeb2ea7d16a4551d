/*
 * Robolectric tests for InitSdk and Pay from the game side. They cover initialization with the
 * right or a wrong key, and the way Pay goes: the chooser page, a direct gateway order or the
 * SIM's carrier, depending on authorization, source, amount and SIM. Carrier orders are checked
 * through the newest row of the operator order table.
 */
package cn.uc.paysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import cn.uc.paysdk.core.data.pay.config.ConfigManager;
import cn.uc.paysdk.core.ordersync.AuthResponse;
import cn.uc.paysdk.core.ui.PaySessionHolder;
import cn.uc.paysdk.lib.database.DaoFactory;
import cn.uc.paysdk.lib.global.GlobalVars;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitAndPayTest extends CoreTestSupport {

    static String wrongKey() {
        // A fresh key the gateway was never given, so init signatures fail to verify.
        return base64(newKeyPair().getPrivate().getEncoded());
    }

    /** operator, extraInfo and status of the newest carrier order row. */
    static String lastOrderRow() {
        Cursor cursor = DaoFactory.getOrderDB().getDatabase(1).rawQuery("select operator, "
                + "extraInfo, status from t_OperatorOrder order by rowid desc limit 1", null);
        try {
            // Gives "" when the table is empty, otherwise operator|extraInfo|status, for example
            // "CT|extra1|0".
            return cursor.moveToFirst() ? cursor.getString(0) + "|" + cursor.getString(1) + "|"
                    + cursor.getInt(2) : "";
        } finally {
            cursor.close();
        }
    }

    @Test
    public void initAuthorizesReadsTheConfigAndSavesContactAndChannels() {
        assertEquals("0:init success", initSdk());
        // Authorization switches the mode and loads both categories from payConfig. The contact
        // and operator channels from the gateway are saved, the channels in the userdata
        // preferences under oper_channel.
        assertEquals(GlobalVars.MODE_AUTHORIZED, GlobalVars.defaultMode);
        assertEquals(2, ConfigManager.getInstance().getPayCategories().size());
        assertEquals("400-800-1234", AuthResponse.readCsContact(context));
        assertEquals("CU,CT", context.getSharedPreferences("userdata", Context.MODE_PRIVATE)
                .getString("oper_channel", ""));
    }

    @Test
    public void initWithAWrongKeyFailsAndSaysSo() {
        String heard = initSdk(wrongKey());
        assertTrue(heard, heard.startsWith("1:Auth Server return error"));
        assertTrue(heard, heard.contains("invalid sign"));
        // The mode stays 1 after a failed authorization.
        assertEquals(1, GlobalVars.defaultMode);
    }

    @Test
    public void authorizedPayGoesToTheChooserWithTheChannelsForTheAmount() {
        initSdk();
        pay(payBundle("6.00", ""));
        assertEquals(1, pageIntents.size());
        Bundle data = pageIntents.get(0).getBundleExtra("data");
        assertEquals("core", data.getString("from"));
        // The page intent's data marks its source as core and its work type as 0.
        assertEquals(0, data.getInt("activity_work_type"));
        // the carrier ends its category, so 207 comes once, from the any-amount category
        assertEquals("306,207,", PaySessionHolder.getOrder().getPayWay());
    }

    @Test
    public void aSingleNonCarrierChannelPaysAtOnce() {
        initSdk();
        // 1.00 matches only the any-amount category, so its single channel 207 starts a gateway
        // order without the chooser page.
        pay(payBundle("1.00", ""));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return gateway.getOrderIds().size() == 1;
            }
        });
        assertTrue(pageIntents.isEmpty());
    }

    @Test
    public void withoutAuthorizationAndNotSelfThePageGetsNoChannels() {
        initSdk(wrongKey());
        // A failed init together with a non-self source opens the chooser with no channels at all.
        GlobalVars.sourceType = GlobalVars.SOURCE_OTHER;
        pay(payBundle("6.00", "TOOL1"));
        assertEquals(1, pageIntents.size());
        assertEquals("", PaySessionHolder.getOrder().getPayWay());
    }

    @Test
    public void unauthorizedSelfWithASimPaysThroughTheSimsCarrier() {
        initSdk(wrongKey());
        // The source is still self from startGame and the SIM is switched after init. The carrier
        // attempt answers 1 and records a row without opening the page.
        useSim("46003");
        pay(payBundle("6.00", "TOOL1"));
        waitForHeard(2);
        assertTrue(gameHeard.get(1), gameHeard.get(1).startsWith("1:"));
        assertEquals("CT|extra1|0", lastOrderRow());
        assertTrue(pageIntents.isEmpty());
    }

    @Test
    public void carrierPayNeedsPayCodeNameAndPrice() {
        initSdk(wrongKey());
        Bundle bundle = payBundle("6.00", "TOOL1");
        // Without product_name, Pay refuses the carrier path with that message.
        bundle.remove("product_name");
        pay(bundle);
        waitForHeard(2);
        assertEquals("1:paycode, productName, productPrice不能为空", gameHeard.get(1));
    }

    @Test
    public void chinaMobileAttachInfoIsCutTo16AndDroppedUnlessAlphanumeric() {
        initSdk(wrongKey());
        useSim("46000");
        Bundle bundle = payBundle("6.00", "001");
        bundle.putString("attach_info", "abcdefghijklmnopqrst");
        pay(bundle);
        // With SIM 46000, the 20-character attach info keeps its first 16 characters. "ab-12" has
        // a non-alphanumeric character and is stored empty.
        assertEquals("CM|abcdefghijklmnop|0", lastOrderRow());
        bundle.putString("attach_info", "ab-12");
        pay(bundle);
        assertEquals("CM||0", lastOrderRow());
    }
}
