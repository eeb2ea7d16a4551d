/*
 * Builds the confirm-exit panel, a tip line and two buttons stacked in a white centered panel from
 * ViewMetrics.asPanel. Confirm cancels the pending payment, reports the cancellation for the
 * session's order and closes the web view screen. Stay only hides the panel, which stays attached
 * and can be shown again.
 */
package cn.uc.paysdk.core.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.controller.PayController;
import cn.uc.paysdk.core.controller.WebViewController;
import cn.uc.paysdk.core.result.notify.ErrorReporter;
import cn.uc.paysdk.core.ui.PaySessionHolder;
import cn.uc.paysdk.lib.loaders.ResourceLoader;

/**
 * <p>退出支付的确认：放弃则取消支付并关闭界面，继续则隐藏。</p>
 */
public class ExitDialog extends LinearLayout {

    final Button confirmButton;
    final Button stayButton;

    public ExitDialog(final Context context) {
        super(context);
        ViewMetrics.asPanel(this);

        TextView tip = new TextView(context);
        tip.setTextColor(Color.BLACK);
        tip.setText(ResourceLoader.getString("exit_tip"));
        addView(tip);

        confirmButton = new Button(context);
        confirmButton.setText(ResourceLoader.getString("exit_confirm"));
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling comes first, and the tests show PayController.cancel answers a
                // pending pay callback with 2 right away, before the game is told and the screen
                // closes.
                PayController.cancel();
                // The report carries status 2 with "Pay Canceled" under the session's cp order id,
                // or an empty id when no order is held.
                String orderId = PaySessionHolder.getOrder() == null ? ""
                        : PaySessionHolder.getOrder().getCpOrderId();
                ErrorReporter.notifyResult(context, 2, orderId, PayController.getPayCode(),
                        "Pay Canceled");
                WebViewController.getInstance().finish();
            }
        });
        addView(confirmButton);

        stayButton = new Button(context);
        stayButton.setText(ResourceLoader.getString("exit_stay"));
        stayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE rather than INVISIBLE, so the hidden panel also gives up its layout space.
                setVisibility(View.GONE);
            }
        });
        addView(stayButton);
    }
}
