/*
 * Builds the pay chooser panel from the session order and the channel codes it is given. It shows
 * a title, the product and amount when known, one button per code (or a customer contact line when
 * there are none) and a status line at the bottom. A click starts pay with that code, disables
 * every channel button and shows a loading animation. The pay result is posted to the main thread,
 * which stops the animation, shows success, cancel or failure text and re-enables the buttons
 * unless pay succeeded. onFinish, onTipAction and onLoginFail let the hosting screen stop the
 * animation or reset the state from outside.
 */
package cn.uc.paysdk.core.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.controller.PayController;
import cn.uc.paysdk.core.controller.PayOrder;
import cn.uc.paysdk.core.ordersync.AuthResponse;
import cn.uc.paysdk.core.splash.AnimatedLoadingView;
import cn.uc.paysdk.core.ui.PaySessionHolder;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.loaders.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>支付提示界面：订单信息，每个可用渠道一个按钮；没有渠道时显示客服联系方式。</p>
 */
public class ExitTipView extends LinearLayout {

    /** 加载动画的图片(assets) **/
    static final String LOADING_ASSET = "paysdk_loading.png";

    private final Activity activity;
    /**
     * Holds only the channel buttons, so enabling and disabling them never touches the text views.
     */
    final List<Button> channelButtons = new ArrayList<Button>();
    final TextView statusText;
    /**
     * Non-null only while a pay attempt shows the animation; stopLoading removes the view and
     * clears the field.
     */
    private AnimatedLoadingView loadingView;

    public ExitTipView(Activity activity, String[] channelCodes) {
        super(activity);
        this.activity = activity;
        ViewMetrics.asPanel(this);

        PayOrder order = PaySessionHolder.getOrder();
        addText(ResourceLoader.getString("pay_title"));
        // The order line is skipped when no order is held or it has no product name;
        // String.valueOf turns a null lookup into the pattern "null" instead of letting format
        // throw.
        if (order != null && order.getProductName() != null) {
            addText(String.format(String.valueOf(ResourceLoader.getString("pay_order")),
                    order.getProductName(), order.getMoney()));
        }
        // A null or empty code array shows the contact text read through AuthResponse instead of
        // buttons, so channelButtons stays empty and setButtonsEnabled then does nothing.
        if (channelCodes == null || channelCodes.length == 0) {
            addText(String.format(String.valueOf(ResourceLoader.getString("no_channel")),
                    AuthResponse.readCsContact(activity)));
        } else {
            // The loop variable is final, so each listener pays with its own code; the label is
            // the resource named channel_ plus the code, for example channel_207.
            for (final String code : channelCodes) {
                Button button = new Button(activity);
                button.setText(ResourceLoader.getString("channel_" + code));
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pay(code);
                    }
                });
                channelButtons.add(button);
                addView(button);
            }
        }
        // Added last so the status text sits under the buttons; it starts empty.
        statusText = addText("");
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.BLACK);
        view.setText(text);
        addView(view);
        return view;
    }

    /**
     * 通过所选渠道支付，支付期间显示加载动画。
     */
    void pay(String channelCode) {
        // The buttons go off first, so no second click can start another pay while this one runs.
        setButtonsEnabled(false);
        statusText.setText(ResourceLoader.getString("paying"));
        // The animation is a 48 dp square: at density 1.33, dp gives (int)(63.84 + 0.5) = 64 px.
        int size = ViewMetrics.dp(48);
        loadingView = new AnimatedLoadingView(activity, LOADING_ASSET, size, size);
        addView(loadingView, new LayoutParams(size, size));
        loadingView.start();
        PayController.payWithChannel(channelCode, PaySessionHolder.getOrder(),
                new PayController.PayCallback() {
                    @Override
                    public void onResult(final int resultCode, Bundle resultData) {
                        // The result is posted to the main handler, so the views are only touched
                        // on the UI thread, whatever thread PayController answers on.
                        GlobalVars.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showResult(resultCode);
                            }
                        });
                    }
                });
    }

    private void showResult(int resultCode) {
        stopLoading();
        // Code 0 shows pay_success, 2 shows pay_cancel and any other code pay_failed; buttons come
        // back only when pay did not succeed, so a paid order cannot be paid again from this
        // panel.
        statusText.setText(ResourceLoader.getString(resultCode == 0 ? "pay_success"
                : resultCode == 2 ? "pay_cancel" : "pay_failed"));
        setButtonsEnabled(resultCode != 0);
    }

    private void stopLoading() {
        // Does nothing when no animation is showing, so onFinish, onLoginFail and showResult can
        // each call it in any state.
        if (loadingView != null) {
            loadingView.stop();
            removeView(loadingView);
            loadingView = null;
        }
    }

    private void setButtonsEnabled(boolean enabled) {
        for (Button button : channelButtons) {
            button.setEnabled(enabled);
        }
    }

    /** 界面关闭 **/
    public void onFinish() {
        stopLoading();
    }

    /** 提示的操作：清除结果，可再次选择渠道 **/
    public void onTipAction() {
        statusText.setText("");
        // Re-enables the channels even after a success, so the user can choose again.
        setButtonsEnabled(true);
    }

    /** 授权失败 **/
    public void onLoginFail() {
        stopLoading();
        statusText.setText(ResourceLoader.getString("login_fail"));
        // The channels stay disabled after a failed authorization until onTipAction turns them
        // back on.
        setButtonsEnabled(false);
    }
}
