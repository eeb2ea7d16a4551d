/*
 * Checks three pieces of process-wide state under Robolectric: GlobalVars.initDeviceInfo filling
 * device fields from the emulated phone, GlobalVars.restoreFromBundle copying back only static
 * non-final fields, and ResourceLoader.loadLanguage picking a string pack from the default locale.
 * All of them write statics (GlobalVars fields, the default Locale, ResourceLoader.languageMap)
 * that outlive a single test. For that reason tearDown restores the locale and the GlobalVars
 * settings after every test.
 */
package cn.uc.paysdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.language.StringsAr;
import cn.uc.paysdk.lib.language.StringsEn;
import cn.uc.paysdk.lib.language.StringsZh;
import cn.uc.paysdk.lib.loaders.ResourceLoader;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndLanguageTest {

    /**
     * JUnit creates a new instance for each test, so this captures the default locale before that
     * test changes it.
     */
    private final Locale savedLocale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
        // restoreFromBundle cleared the fields that its bundle lacked
        GlobalVars.sourceCode = GlobalVars.SOURCE_CODE_JY;
        GlobalVars.sourceType = GlobalVars.SOURCE_SELF;
        GlobalVars.platform = "Android";
        GlobalVars.defaultMode = GlobalVars.MODE_ONE;
        // Re-reading the emulated device refills the device fields, such as networkOperator, that
        // the restore test left null.
        GlobalVars.initDeviceInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void initDeviceInfoFillsGlobalVars() {
        Context context = RuntimeEnvironment.getApplication();
        // The Robolectric shadow fixes the SIM operator that initDeviceInfo will read.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimOperator("46001");
        GlobalVars.initDeviceInfo(context);
        assertEquals(context, GlobalVars.appContext);
        assertEquals("46001", GlobalVars.simOperator);
        assertEquals(Build.MODEL, GlobalVars.deviceModel);
        assertEquals(Build.VERSION.RELEASE, GlobalVars.osVersion);
        assertEquals(Integer.toString(Build.VERSION.SDK_INT), GlobalVars.osSdkLevel);
        // Only the presence of some ABI is asserted, not a particular value.
        assertTrue(GlobalVars.cpuAbi.length() > 0);
    }

    @Test
    public void restoreFromBundleRestoresOnlyStaticNonFinalFields() {
        Bundle state = new Bundle();
        state.putString("sourceType", GlobalVars.SOURCE_OTHER);
        state.putInt("defaultMode", 3);
        // SDK_VERSION is in the bundle as well, but the assertion below shows that the final field
        // keeps "3.0.0".
        state.putString("SDK_VERSION", "9.9.9");
        GlobalVars.restoreFromBundle(state);
        assertEquals(GlobalVars.SOURCE_OTHER, GlobalVars.sourceType);
        assertEquals(3, GlobalVars.defaultMode);
        assertEquals("3.0.0", GlobalVars.SDK_VERSION);
        // a missing key clears a String field
        assertNull(GlobalVars.networkOperator);
    }

    private static String loadIn(Locale locale) throws Exception {
        Locale.setDefault(locale);
        // The shared languageMap is cleared first, so strings loaded for the previous locale
        // cannot answer.
        ResourceLoader.languageMap.clear();
        ResourceLoader.getInstance(RuntimeEnvironment.getApplication()).loadLanguage();
        return ResourceLoader.getString("pay_title");
    }

    @Test
    public void loadLanguagePicksThePackAndFallsBackToChinese() throws Exception {
        assertEquals(StringsEn.strings.get("pay_title"), loadIn(Locale.US));
        assertEquals(StringsZh.strings.get("pay_title"), loadIn(Locale.CHINA));
        // ar_EG still selects the Arabic pack, so the country part does not have to match.
        assertEquals(StringsAr.strings.get("pay_title"), loadIn(new Locale("ar", "EG")));
        // French has no pack here, so the Chinese one answers.
        assertEquals(StringsZh.strings.get("pay_title"), loadIn(Locale.FRANCE));
        // An unknown key gives null, not the key itself or "".
        assertNull(ResourceLoader.getString("no_such_key"));
    }
}
