/*
 * Hosts the SDK pay screen. On creation it hands its intent data, or on re-creation the saved
 * state, to the core dispatcher as an ActivityCallback command with itself as the activity. Once a
 * listener is set through setListener, every key press goes to that listener. When Android saves
 * its instance state, the screen copies the GlobalVars settings into it so they travel with a
 * re-created screen.
 */
package cn.uc.paysdk.face;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.uc.paysdk.core.CoreDispatcher;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.lib.global.GlobalVars;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * <p>SDK的支付界面：由事件0的intent打开，界面交给WebViewController。</p>
 */
public class PayActivity extends Activity implements IActivityControl {

    private CallbackListener<Boolean, Bundle> listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getBundleExtra("data");
        // On re-creation the intent data is replaced, not merged: the dispatcher gets only a
        // bundle whose "state" entry holds the saved state.
        if (savedInstanceState != null) {
            data = new Bundle();
            data.putBundle("state", savedInstanceState);
        }
        CoreDispatcher.getInstance().invoke(Commands.ActivityCallback, data, this, null);
    }

    @Override
    public void setListener(CallbackListener<Boolean, Bundle> listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listener == null) {
            return super.onKeyDown(keyCode, event);
        }
        // Every key, back included, goes to the listener as event 11 with its code and event, and
        // is reported as handled whatever the listener returns.
        Bundle body = new Bundle();
        body.putInt("keyCode", keyCode);
        body.putParcelable("keyEvent", event);
        listener.callback(11, body);
        return true;
    }

    /**
     * Saves what GlobalVars.restoreFromBundle reads back: its static non-final fields.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Field field : GlobalVars.class.getDeclaredFields()) {
            int mod = field.getModifiers();
            // Only static non-final fields are copied; values of other types, and null values,
            // fail every instanceof check and are left out.
            if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                continue;
            }
            try {
                Object value = field.get(null);
                if (value instanceof String) {
                    outState.putString(field.getName(), (String) value);
                } else if (value instanceof Integer) {
                    outState.putInt(field.getName(), (Integer) value);
                } else if (value instanceof Boolean) {
                    outState.putBoolean(field.getName(), (Boolean) value);
                }
            } catch (IllegalAccessException e) {
                // A field that reflection may not read is skipped after its trace is printed, and
                // the remaining fields are still saved.
                e.printStackTrace();
            }
        }
    }
}
