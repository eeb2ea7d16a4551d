/*
 * Drives the payment activity for the fusion layer through one shared instance. attach registers
 * internalListener on an activity that implements IActivityControl and records it. onShow then
 * either restores saved globals or builds the tip screen from the order that PaySessionHolder
 * holds. Events from the activity pass through internalListener, which acts on close, tip,
 * login-failure, key and back events and forwards all but key events to externalListener. finish
 * tears down the views and the activity, so attach must run again before the next onShow.
 */
package cn.uc.paysdk.core.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.uc.paysdk.core.ui.PaySessionHolder;
import cn.uc.paysdk.core.ui.util.DeviceMetrics;
import cn.uc.paysdk.core.ui.view.ExitDialog;
import cn.uc.paysdk.core.ui.view.ExitTipView;
import cn.uc.paysdk.core.ui.view.ViewMetrics;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.PayStatus;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.global.ResultCallback;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * 融合层控制器。这里收敛了对于融合层可见的操作以及事件处理。
 */
public class WebViewController {

    private static final String TAG = "SdkWebViewCtrl";

    /**
     * Set only by attach for an IActivityControl activity and cleared by finish; most methods do
     * nothing or just log while it is null.
     */
    private Activity activity = null;

    /**
     * 支付提示界面。
     */
    private ExitTipView payTipView;
    /**
     * Created lazily on the first back press and dropped by finish, so each new screen gets a
     * fresh dialog.
     */
    private ExitDialog exitDialog;
    /**
     * Root view built by onShow work type 0; showExitDialog adds to it, so the exit dialog needs
     * that screen built first.
     */
    private FrameLayout container;


    private static WebViewController instance = new WebViewController();

    /**
     * 外接的消息回调接口和融合层内部的消息监听。
     */
    CallbackListener<Boolean, Bundle> externalListener;
    /**
     * Event 2 closes the screen, 9 and 10 go to the tip view, 11 handles a back key, 14 acts as
     * back; every event but 11 is then passed to externalListener, and the result is always false.
     */
    private  CallbackListener<Boolean, Bundle> internalListener = new CallbackListener<Boolean, Bundle>() {
        @SuppressLint("NewApi")
        public Boolean handleCallback(int event, Bundle body) {
            switch(event) {
                case 2:
                    if(payTipView != null){
                        payTipView.onFinish();
                    }
                    finish();
                    break;
                case 9:
                    if(payTipView != null){
                        payTipView.onTipAction();
                    }
                    break;
                case 10:
                    if(payTipView != null){
                        payTipView.onLoginFail();
                    }
                    break;
                case 11:
                    // 按键事件只在这里处理，不再转发给外部监听
                    if (body != null) {
                        int keyCode = body.getInt("keyCode");
                        if(keyCode == KeyEvent.KEYCODE_BACK){
                            handleBack();
                        }
                    }
                    return false;
                case 14:
                    handleBack();
                    break;
            }
            if(externalListener != null){
                externalListener.callback(event, body);
            }
            return false;
        }
        @SuppressLint("NewApi")
        @Override
        public Object callback(int event, Object data) {
            // Casts the untyped payload; a payload that is not a Bundle throws ClassCastException.
            return handleCallback(event, (Bundle) data);
        }
    };

    public static WebViewController getInstance(){
        return instance;
    }

    private WebViewController(){

    }

    /**
     * Builds the dialog only once and adds it to container, which must already exist.
     */
    private void showExitDialog(final Context context) {
        if (exitDialog == null) {
            exitDialog = new ExitDialog(context);
            container.addView(exitDialog);
        }
    }


    /**
     * 后退按钮业务处理。如果没有设置不显示提示，那么点击后退后，会出现提示界面。
     */
    private void handleBack() {
        // onShow sets sShowExitTip whenever it builds a tip screen, so from then on a back press
        // shows or re-shows the dialog instead of closing.
        if (PayStatus.sShowExitTip) {
            if (exitDialog == null) {
                showExitDialog(this.activity);
            } else {
                exitDialog.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
        }
    }


    /**
     * 将当前的activity加入控制
     */
    public WebViewController attach(Activity activity) {
        // An activity that does not implement IActivityControl is neither recorded nor given the
        // listener, but the metrics below are still read from it.
        if (activity != null) {
            if (activity instanceof IActivityControl) {
                ((IActivityControl) activity)
                        .setListener(this.internalListener);
                this.activity = activity;
            }
        }
        Logs.d(TAG, "init, getProperties && initMetrics");

        // 初始化设备参数
        ViewMetrics.getProperties(activity);
        DeviceMetrics.initMetrics(activity);
        // Returns the singleton, which is this same object, so calls can be chained.
        return instance;
    }

    /**
     * 统一处理并显示界面。
     */
    public void onShow(Bundle bundle){
        Logs.d("show", "==activity show==");
        if (activity != null) {
            // 恢复可能丢失的数据
            if (bundle != null && bundle.containsKey("state")) {
                GlobalVars.restoreFromBundle(bundle.getBundle("state"));
                finish();
            } else {
                // getInt yields 0 when the key is absent, so a bundle without a work type, or no
                // bundle, builds the tip screen.
                int workType = bundle != null ? bundle.getInt("activity_work_type") : 0;
                // Only work type 0 is handled; other values leave the activity as it is.
                switch (workType){
                    case 0:
                        // 创建新界面
                        PayOrder order = PaySessionHolder.getOrder();

                        String[] tipTextArray = null;
                        if(order != null){
                            // A pay way of "305,306," splits to ["305", "306"]; an empty pay way
                            // leaves the array null.
                            if(order.getPayWay().length() > 0){
                                tipTextArray = order.getPayWay().split(",");
                            }
                            container = new FrameLayout(activity);
                            PayStatus.sShowExitTip = true;
                            payTipView = new ExitTipView(activity, tipTextArray);
                            container.addView(payTipView);
                            // ARGB 0x44000000 is black at alpha 0x44, a translucent backdrop
                            // behind the tip view.
                            container.setBackgroundColor(0x44000000);
                            activity.setContentView(container);
                        }else{
                            // With no parked order there is nothing to show, so the activity
                            // closes.
                            finish();
                        }
                        break;
                }
            }
        } else {
            Logs.e(TAG, "activity 为空!");
        }
    }


    public void setExternalListener(CallbackListener<Boolean, Bundle> listener){
        this.externalListener = listener;
    }

    /**
     * 外部想要操作内部引用的UI界面的时候，会调用这个方法。
     */
    public synchronized void runWithActivity(ResultCallback<Activity> callback){
        // Runs the callback synchronously with the current activity; with no activity it is never
        // called.
        if(activity != null){
            callback.onResult(ResultCallback.CODE_CANCELLED, activity);
        }
    }

    /**
     * 按键事件处理入口
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event){
        Logs.d("onKeyEvent", "==onKeyEvent==");
        // Re-enters the activity's onKeyDown; returns false when no activity is attached.
        return activity != null ? activity.onKeyDown(keyCode, event) : false;
    }

    public Activity getActivity(){
        return this.activity;
    }

    /**
     * 检测是否还在活跃状态
     */
    public boolean isActivityAlive(){
        return this.activity != null && !this.activity.isFinishing();
    }

    /**
     * 清理和释放资源。
     */
    public void finish(){
        // A second call finds container and activity already null and only logs.
        Logs.d("finish", "==finish==");
        if(container != null){
            container.removeAllViews();
            container = null;
        }
        this.exitDialog = null;
        if(activity != null){
            activity.finish();
            // Clearing the reference makes onKeyEvent and runWithActivity do nothing, and onShow
            // log an error, until attach runs again.
            activity = null;
        }
    }
}
