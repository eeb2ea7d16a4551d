/*
 * Robolectric tests that drive PayActivity end to end. openPage initialises the SDK, starts a 6.00
 * payment and opens the page from the first recorded page intent. The tests then inspect the
 * resulting view tree through the recursive find helper. send uses reflection to reach the page's
 * private listener, so a test can inject the events the controller would send. The tests cover the
 * channel buttons, the back-key exit dialog, a full payment with the spinner, event handling, a
 * page started without an intent, and recreation from saved state.
 */
package cn.uc.paysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.uc.paysdk.core.splash.AnimatedLoadingView;
import cn.uc.paysdk.core.ui.view.ExitDialog;
import cn.uc.paysdk.core.ui.view.ExitTipView;
import cn.uc.paysdk.face.PayActivity;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.loaders.ResourceLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PayPageTest extends CoreTestSupport {

    /**
     * Each test builds a fresh controller, either through openPage or directly, and keeps it here
     * so the helpers can reach the current activity.
     */
    private ActivityController<PayActivity> page;

    /** Init, Pay to the chooser, and open the pay page from the event 0 intent. */
    private ViewGroup openPage() {
        initSdk();
        pay(payBundle("6.00", ""));
        // setup() takes the activity through create, start and resume, so its views already exist
        // when the content root is returned.
        page = Robolectric.buildActivity(PayActivity.class, pageIntents.get(0)).setup();
        return (ViewGroup) page.get().findViewById(android.R.id.content);
    }

    /**
     * Walks the tree depth first, root before children and children in index order. The tests'
     * get(0) and get(1) lookups depend on this order matching the layout order.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private List<String> buttonTexts(View root) {
        List<String> texts = new ArrayList<String>();
        // Only buttons inside the first ExitTipView are read. get(0) throws if the tree has no
        // ExitTipView.
        for (Button button : find(find(root, ExitTipView.class).get(0), Button.class)) {
            texts.add(button.getText().toString());
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    private void send(int event) throws Exception {
        // The field is looked up by the name "listener", so renaming it in PayActivity makes every
        // send call fail with NoSuchFieldException.
        Field field = PayActivity.class.getDeclaredField("listener");
        field.setAccessible(true);
        ((CallbackListener<Boolean, Bundle>) field.get(page.get())).callback(event, new Bundle());
    }

    @Test
    public void pageListsAButtonPerChannelAndBackAsksBeforeLeaving() {
        ViewGroup content = openPage();
        // The channel buttons must appear in the order 306 then 207, each labelled with its
        // channel_<code> string.
        assertEquals(ResourceLoader.getString("channel_306") + ","
                + ResourceLoader.getString("channel_207"), String.join(",", buttonTexts(content)));

        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_BACK));
        ExitDialog dialog = find(content, ExitDialog.class).get(0);
        List<Button> dialogButtons = find(dialog, Button.class);
        // In the exit dialog, button 1 only hides the dialog and leaves the page open. Button 0,
        // clicked below, confirms leaving.
        dialogButtons.get(1).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        assertFalse(page.get().isFinishing());

        // A null KeyEvent must also reopen the dialog, so the back-key path may not read fields
        // from the event.
        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        dialogButtons.get(0).performClick();
        assertTrue(page.get().isFinishing());
        // Two results must reach the game listener. The second is the cancel, reported with code
        // 2.
        waitForHeard(2);
        assertEquals("2:Pay Canceled", gameHeard.get(1));
    }

    @Test
    public void aTapPaysWithTheSpinnerAndShowsTheResult() throws Exception {
        ViewGroup content = openPage();
        // Taps the second button found in tree order. The loading spinner must appear at once,
        // before any async work runs.
        find(content, Button.class).get(1).performClick();
        assertEquals(1, find(content, AnimatedLoadingView.class).size());
        idleAsync();
        // Marks the first order the tap created with status 00 on the fake gateway; the test
        // expects this to lead to pay_success.
        gateway.markOrder(gateway.getOrderIds().get(0), "00");
        advanceAsync(3);
        // status is captured once; waitFor then re-reads its text until it shows pay_success. The
        // spinner must be gone by that point.
        final TextView status = lastText(content);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ResourceLoader.getString("pay_success").equals(status.getText().toString());
            }
        });
        assertTrue(find(content, AnimatedLoadingView.class).isEmpty());
    }

    private static TextView lastText(View root) {
        // Relies on the status line being the last TextView in the ExitTipView. A TextView added
        // after it in the layout would break these lookups.
        List<TextView> texts = find(find(root, ExitTipView.class).get(0), TextView.class);
        return texts.get(texts.size() - 1);
    }

    @Test
    public void pageEventsActAsTheControllerSendsThem() throws Exception {
        ViewGroup content = openPage();
        // Event 10 must show login_fail and disable the first button. Event 9 clears the text and
        // re-enables the button. Event 14 shows the exit dialog. Event 2 finishes the page.
        send(10);
        assertEquals(ResourceLoader.getString("login_fail"), lastText(content).getText().toString());
        assertFalse(find(content, Button.class).get(0).isEnabled());
        send(9);
        assertEquals("", lastText(content).getText().toString());
        assertTrue(find(content, Button.class).get(0).isEnabled());
        send(14);
        assertEquals(1, find(content, ExitDialog.class).size());
        send(2);
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void aPageStartedWithoutDataShowsTheOrder() {
        initSdk();
        pay(payBundle("6.00", ""));
        // Built with no intent, the page must still list both channels, taking the order from the
        // session that pay started.
        page = Robolectric.buildActivity(PayActivity.class).setup();
        assertEquals(2, buttonTexts(page.get().findViewById(android.R.id.content)).size());
    }

    @Test
    public void recreatedPageRestoresGlobalVarsAndCloses() {
        openPage();
        Bundle state = new Bundle();
        page.saveInstanceState(state);
        // The saved state must win over the current value: recreating from it restores
        // MODE_AUTHORIZED even though MODE_ONE was set just before, and the recreated page
        // finishes at once.
        GlobalVars.defaultMode = GlobalVars.MODE_ONE;
        PayActivity again = Robolectric.buildActivity(PayActivity.class, pageIntents.get(0))
                .create(state).get();
        assertEquals(GlobalVars.MODE_AUTHORIZED, GlobalVars.defaultMode);
        assertTrue(again.isFinishing());
    }
}
