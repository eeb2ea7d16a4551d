/*
 * Selects payment channels for an order, then either starts one at once, hands a channel list to
 * the UI layer, or pays straight through a carrier SDK. The usual entry is startFromBundle, which
 * may authorize, stores the bundle in pendingParams and calls startPay. startPay builds a
 * PayOrder, filters configured categories by amount and device in findAvailableChannels, may
 * append a mobile carrier fallback in prepareFallback, then branches on how many channels remain.
 * dispatchChannels writes the chosen codes into the order and asks the fusion layer to open its
 * page, and payWithChannel starts a handler for one given code. Running handlers stay in
 * activeHandlers until they report a result or cancel() stops them all.
 */
package cn.uc.paysdk.core.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.paysdk.core.CoreDispatcher;
import cn.uc.paysdk.core.SequenceNames;
import cn.uc.paysdk.core.commander.InitCommander;
import cn.uc.paysdk.core.data.pay.config.ConfigManager;
import cn.uc.paysdk.core.operator.AlipayPaymentHandler;
import cn.uc.paysdk.core.operator.OperatorPayTransaction;
import cn.uc.paysdk.core.operator.PayTransaction;
import cn.uc.paysdk.core.operatorpay.PayTypeResolver;
import cn.uc.paysdk.core.operatorpay.ProductInfo;
import cn.uc.paysdk.core.operatorpay.SmsPayLauncher;
import cn.uc.paysdk.core.operatorpay.SmsPayLauncherAlt;
import cn.uc.paysdk.core.operatorpay.SmsPayRequest;
import cn.uc.paysdk.core.operatorpay.TelecomPayment;
import cn.uc.paysdk.core.operatorpay.UnicomPay;
import cn.uc.paysdk.core.operatorpay.UnicomPayParams;
import cn.uc.paysdk.core.ordersync.AuthResponse;
import cn.uc.paysdk.core.result.notify.ErrorReporter;
import cn.uc.paysdk.core.stat.PayStatistics;
import cn.uc.paysdk.core.ui.PaySessionHolder;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * desc:支付模块的控制器。需要重点关注的包括：
 * 	1、渠道的定义。
 * 	2、渠道具体的支付handler。目前是直接在这里new出来。
 * </p>
 */
public class PayController {

    /**
     * Serves both as the log tag and as the first argument of every PayStatistics event in this
     * class.
     */
    private static final String TAG = "PayCtrl";

    private static final String SCHEME_VERSION = "5";

    /**
     * 支付渠道枚举。
     */
    public enum PayChannel{
        // 运营商支付
        OPERATOR_CHINA_MOBILE("305"),
        OPERATOR_CHINA_UNICOM("306"),
        OPERATOR_CHINA_TELECOM("307"),

        ALIPAY_201("201"),
        ALIPAY_202("202"),
        ALIPAY_207("207");

        /** 渠道代码 */
        private final String code;

        /** 渠道所属配置项。*/
        private AuthResponse.PayCategory config;

        /**
         * Each constant registers itself in the outer class's code map as the enum loads; reading
         * that static field initializes PayController first if needed, so the map exists before
         * the first put.
         */
        private PayChannel(String code){
            this.code = code;
            PayController.channelsByCode.put(code, this);
        }
        /**
         * Looks up by constant name such as "ALIPAY_207", not by code; Enum.valueOf throws
         * IllegalArgumentException for an unknown name.
         */
        public static PayChannel fromName(String name) {
            return Enum.valueOf(PayChannel.class, name);
        }
        /**
         * Returns null for a code that no constant carries.
         */
        public static PayChannel fromCode(String code){
            return PayController.channelsByCode.get(code);
        }
        public String getCode(){
            return this.code;
        }

        /**
         * Enum constants are single shared objects, so a config set here is seen by every user of
         * that channel.
         */
        public void setConfig(AuthResponse.PayCategory config){
            this.config = config;
        }
        public AuthResponse.PayCategory getConfig(){
            return this.config;
        }
    }

    /**
     * 渠道定义
     */
    private static Map<String, PayChannel> channelsByCode = new HashMap<String, PayChannel>();

    /**
     * Eager singleton; the static entry points go through it to reach the instance-held handler
     * map.
     */
    private static PayController instance = new PayController();

    /**
     * 是否因为有payCode而补充了移动渠道。
     */
    private static boolean fallbackMode = false;
    /**
     * Last bundle stored by startFromBundle. startPay, prepareFallback, resumePending and
     * getPayCode read its pay_code, so a direct startPay call still sees whatever bundle came
     * before it.
     */
    private static Bundle pendingParams = null;

    /**
     * 一个活跃的handler队列，也就是目前正在进行的支付的handler列表。
     */
    private final Map<String, PayTransaction> activeHandlers = new ConcurrentHashMap<>();

    private PayController(){}


    /**
     * 根据渠道创建对应的支付处理器。
     */
    private PayTransaction createHandler(PayChannel channel, Context context, PayOrder order){
        PayTransaction handler = null;
        // Overwrites the order's pay way with this single code, replacing any comma list that
        // dispatchChannels may have written.
        order.setPayWay(channel.getCode());
        switch(channel){
            case OPERATOR_CHINA_TELECOM:
            case OPERATOR_CHINA_UNICOM:
            case OPERATOR_CHINA_MOBILE:
                // 这几个渠道具体的实现在同一个类。
                handler = new OperatorPayTransaction(context, order);
                break;
            case ALIPAY_201:
            case ALIPAY_202:
            case ALIPAY_207:
                handler = new AlipayPaymentHandler(context, order);
                break;
        }
        return handler;
    }

    /**
     * 根据订单金额，从支付配置中筛选可用的支付渠道
     */
    private static List<PayChannel> findAvailableChannels(PayOrder order) {
        // 先获取支付配置方案
        List<AuthResponse.PayCategory> payCategories = ConfigManager.getInstance().getPayCategories();
        // A channel listed by several matching categories is added once per category, so the
        // result may hold duplicates.
        List<PayChannel> channels = new ArrayList<PayChannel>();
        // 目前一个支付分类只会支持一个运营商渠道，如果有2个以上，那么以第一个为准。
        for(AuthResponse.PayCategory item : payCategories){
            boolean inBounds = false;
            // 判断订单金额是否在配置的区间内，0 表示不限金额
            for (Double value : item.getValues()) {
                // A zero in a category's values means any amount; otherwise the amount must match
                // exactly, e.g. values [6.0, 10.0] admit an order of 10 but skip one of 8.
                if (value == 0) {
                    inBounds = true;
                    break;
                } else if (value.equals(Double.valueOf(order.getMoney()))) {
                    inBounds = true;
                    break;
                }
            }
            if(!inBounds){
                continue;
            }

            // 在范围内
            for(String channelCode : item.getPayTypes()){
                PayChannel channel = PayChannel.fromCode(channelCode);
                boolean enabled = false;
                if(channel != null){
                    // Only carrier codes (when the device can pay by carrier) and ALIPAY_207 are
                    // enabled; ALIPAY_201, ALIPAY_202 and unknown codes are dropped here.
                    switch (channel) {
                        case OPERATOR_CHINA_TELECOM:
                        case OPERATOR_CHINA_UNICOM:
                        case OPERATOR_CHINA_MOBILE:
                            enabled = AndroidUtils.canPayByCarrier(GlobalVars.appContext);
                            break;
                        case ALIPAY_207:
                            enabled = true;
                            break;
                    }
                }
                if(enabled){
                    channels.add(channel);
                    // 如果加入了运营商渠道，那么后面的支付方法所属分类暂时忽略，只保留当前这一个。
                    if(isCarrierChannel(channel)){
                        // This break ends only the current category's pay types; later categories
                        // are still scanned and may add more channels.
                        break;
                    }
                }
            }
        }
        return channels;
    }

    /**
     * Stops every handler started by startPayment that has not reported a result yet.
     */
    public static void cancel() {
        instance.cancelAllHandlers();
    }

    /**
     * 通知融合层打开交易页面。
     * @param workType 交易页面的工作类型
     */
    private static void notifyWorkType(int workType) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("from", "core");  //标识来自融合层
        // Work type 0 is the value WebViewController.onShow reads under "activity_work_type" to
        // build the tip screen.
        bundle.putInt("activity_work_type", workType);
        // NEW_TASK allows starting an activity from a non-activity context; SINGLE_TOP reuses the
        // page if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("data", bundle);
        Bundle out = new Bundle();
        out.putParcelable("intent", intent); //封装到Bundle中（通过PARCELABLE）
        // The intent is not started here; it is handed as event 0 to the dispatcher's callback
        // listener.
        CoreDispatcher.getInstance().getCallbackListener().callback(0, out);
    }

    /**
     * 通过指定渠道发起一个支付调用。
     * @param channel 支付渠道
     * @param order 支付订单
     * @param callback 回调，可为null
     */
    private void startPayment(final Context context, PayChannel channel, final PayOrder order, final PayCallback callback) {

        // 统计请求
        int payment = PayStatistics.getPaymentId(channel);
        PayStatistics.onEvent(TAG, "confirm_pay", "payment="+payment+"&money=" + order.getMoney());

        // 处理支付。
        Logs.d(SequenceNames.PAY_SEQUENCE, "doPay[orderId:" + order.getCpOrderId() + "][method:" + channel.getCode() + "]");
        // createHandler also stamps the order's pay way with this channel's code.
        final PayTransaction handler = createHandler(channel, context, order);
        // The handler's toString is its map key, so cancel() can reach it and the result callback
        // can remove it.
        final String key = handler.toString();
        activeHandlers.put(key, handler);
        handler.start(new PayCallback() {
            @Override
            public void onResult(int resultCode, Bundle resultData) {
                // Removal comes before forwarding, so a handler that has reported is no longer
                // cancelled by cancel().
                activeHandlers.remove(key);
                // With a null callback, as on startPay's single non-carrier path, the result is
                // dropped and no success or failure event is recorded.
                if(callback != null){
                    // 2 表示取消，不做统计
                    if (resultCode != 2) {
                        PayStatistics.onEvent(TAG, resultCode == 0 ? "pay_success"
                                : "pay_failure", "order=" + order.getOrderId() + "&payment=" + payment + "&money=" + order.getMoney());
                    }
                    callback.onResult(resultCode, resultData);
                }
            }
        });
    }

    /**
     * 提交渠道的数据给客户端
     * @param order 可为null
     * @param channels 可为null
     */
    private void dispatchChannels(Context context, PayOrder order, List<PayChannel> channels){
        // For channels 305 and 306 this yields "305,306,"; WebViewController splits it on commas,
        // and String.split drops the trailing empty piece. A null or empty list gives "".
        String data = "";
        //格式为渠道代码+","，如305,306,
        if(channels != null){
            for (PayChannel channel: channels) {
                data += channel.getCode();
                data += ",";
            }
        }
        if(order != null){
            order.setPayWay(data);
            // The order is parked in PaySessionHolder, where WebViewController.onShow picks it up
            // to build the tip screen.
            PaySessionHolder.setOrder(order);
        }

        notifyWorkType(0);

    }

    /**
     * 支付请求接口。这里通过关联的策略，分发到不同的渠道去进行支付。
     * @param appName 整合包名
     * @param cpOrderId 商户订单号
     * @param money 支付价格
     * @param productName 产品名称
     */
    public static void startPay(final Context context, String appName, String cpOrderId, String money, String productName, String attachInfo, String notifyUrl){
        PayStatistics.onEvent(TAG, "start_pay", "money=" + money);

        PayOrder order = new PayOrder();
        order.setAppName(appName);
        order.setCpOrderId(cpOrderId);
        order.setMoney(money);
        order.setProductName(productName);
        order.setAttachInfo(attachInfo);
        order.setNotifyUrl(notifyUrl);

        // findAvailableChannels returns a fresh list, so prepareFallback may append to it.
        List<PayChannel> channels = findAvailableChannels(order);

        // May append OPERATOR_CHINA_MOBILE and set fallbackMode, so the counts tested below
        // include that fallback; e.g. [ALIPAY_207] becomes [ALIPAY_207, OPERATOR_CHINA_MOBILE] and
        // takes the chooser branch.
        prepareFallback(channels);

        // No channel at all: the UI still opens, with an empty pay way.
        if(channels.size() == 0){
            instance.dispatchChannels(context, order, channels);
        }else if(channels.size() == 1){
            if(PayController.isCarrierChannel(channels.get(0))){
                // 只分配了一个运营商渠道
                String payCode = null;
                if(pendingParams != null){
                    payCode = pendingParams.getString("pay_code");
                }
                // 自建模式下本地有payCode时直接通过运营商SDK支付，否则就抛回给UI层
                if(GlobalVars.sourceType.equals(GlobalVars.SOURCE_SELF) && payCode != null && payCode.length() > 0){
                    // Pays with the stored bundle, not with this method's arguments.
                    payFromParams(pendingParams);
                }else if(fallbackMode){
                    // A null list leaves the pay way empty, so the appended fallback code is not
                    // offered in the UI.
                    instance.dispatchChannels(context, order, null);
                }else{
                    instance.dispatchChannels(context, order, channels);
                }
            }else{
                // A single non-carrier channel, which here can only be ALIPAY_207, starts at once
                // with no callback.
                instance.startPayment(context, channels.get(0), order, null);
            }
        }else{
            // 统计
            PayStatistics.onEvent(TAG, "choose_pay", "");
            // Several channels: the UI receives all their codes so the user can choose.
            instance.dispatchChannels(context, order, channels);
        }
    }


    /**
     * 以Bundle形式传入参数的支付请求接口。
     * @param params 包含 app_name、cp_order_id、order_amount、product_name、attach_info、notify_url、pay_code 等参数
     */
    public static void startFromBundle(Bundle params){
        String appName = null, cpOrderId = null, money = null, productName = null, notifyUrl = null;
        String attachInfo = null;

        // 授权检测
        if(GlobalVars.defaultMode != GlobalVars.MODE_AUTHORIZED){
            // 尝试进行授权
            if(InitCommander.authorize()){
                // authorize() is retried on each call until it succeeds and is not called again
                // after that.
                GlobalVars.defaultMode = GlobalVars.MODE_AUTHORIZED;
            }
        }

        // 自建模式且未授权时，直接通过运营商SDK支付
        if(GlobalVars.sourceType.equals(GlobalVars.SOURCE_SELF) && GlobalVars.defaultMode != GlobalVars.MODE_AUTHORIZED && GlobalVars.simOperator.length() > 0){
            // The bundle goes straight to the carrier SDK and is not stored in pendingParams.
            payFromParams(params);
        }else{
            // Stored before the mode check, so a later resumePending, getPayCode or startPay
            // pay_code lookup uses this bundle.
            pendingParams = params;
            // 转化落地格式
            appName = params.getString("app_name");
            cpOrderId = params.getString("cp_order_id");
            money = params.getString("order_amount");
            productName = params.getString("product_name");
            attachInfo = params.getString("attach_info");
            notifyUrl = params.getString("notify_url");

            // 状态检测
            if(!(GlobalVars.defaultMode == GlobalVars.MODE_AUTHORIZED)){
                // Without authorization an empty PayOrder and no channels are dispatched, so the
                // UI opens with nothing to offer.
                instance.dispatchChannels(GlobalVars.appContext, new PayOrder(), null);
            }else{
                startPay(GlobalVars.appContext, appName, cpOrderId, money, productName, attachInfo, notifyUrl);
            }
        }

    }

    /**
     * 指定渠道支付。可支持的渠道见：{@link cn.uc.paysdk.core.controller.PayController.PayChannel}
     * @param channelCode 详情见：{@link cn.uc.paysdk.core.controller.PayController.PayChannel}
     * @param order 支付订单
     * @param callback 回调
     */
    public static void payWithChannel(String channelCode, PayOrder order, PayCallback callback){
        PayChannel channel = PayChannel.fromCode(channelCode);
        instance.startPayment(GlobalVars.appContext, channel, order, callback);
    }

    private static void prepareFallback(List<PayChannel> channels) {
        // Reset on every call, so the flag describes only the latest channel list.
        fallbackMode = false;
        // 如果没有运营商渠道，且有payCode，则补上一个移动的渠道。
        boolean foundCarrier = false;
        for (PayChannel channel : channels) {
            if (isCarrierChannel(channel)) {
                foundCarrier = true;
                break;
            }
        }
        // 添加到列表中，那么在上报时，会将这里列为是可支持的
        String payCode = null;
        if(pendingParams != null){
            payCode = pendingParams.getString("pay_code");
        }
        // All must hold: no carrier already listed, a non-empty pay_code in pendingParams,
        // self-built source, and a non-empty SIM operator.
        if(!foundCarrier && payCode != null && payCode.length() > 0
                &&  GlobalVars.sourceType.equals(GlobalVars.SOURCE_SELF) && GlobalVars.simOperator.length() > 0){
            // Appends to the caller's list in place.
            channels.add(PayChannel.OPERATOR_CHINA_MOBILE);
            fallbackMode = true;
        }
    }

    private static boolean isCarrierChannel(PayChannel channel) {
        return channel.equals(PayChannel.OPERATOR_CHINA_MOBILE)
                || channel.equals(PayChannel.OPERATOR_CHINA_UNICOM)
                || channel.equals(PayChannel.OPERATOR_CHINA_TELECOM);
    }

    /**
     * 继续以前待定的支付请求。
     */
    public static void resumePending(){
        // Same gate as startFromBundle's direct carrier path, minus the authorization test; with
        // no stored bundle nothing happens.
        if(GlobalVars.sourceType.equals(GlobalVars.SOURCE_SELF) && pendingParams != null && GlobalVars.simOperator.length() > 0){
            payFromParams(pendingParams);
        }
    }

    /** 通过运营商SDK直接发起支付 */
    private static void payFromParams(Bundle body){
        // Methods 1, 2 and 3 select the three carrier SDKs below; any other value passes
        // validation and then starts nothing.
        int method = PayTypeResolver.resolve(GlobalVars.simOperator);
        String productId, productName, productPrice, extension, cpOrderId;
        // 初始化产品信息
        productId = body.getString("pay_code");
        productName = body.getString("product_name");
        productPrice = body.getString("order_amount");
        extension = body.getString("attach_info");
        cpOrderId = body.getString("cp_order_id");

        // Optional fields default to "" so the SDK requests never carry null for them.
        extension = extension == null ? "" : extension;
        cpOrderId = cpOrderId == null ? "" : cpOrderId;


        // pay_code, product_name and order_amount are required; a missing or empty one is reported
        // through ErrorReporter and nothing is paid.
        if (productId == null || productId.length() == 0 || productName == null
                || productName.length() == 0
                || productPrice == null || productPrice.length() == 0) {
            ErrorReporter.notifyFailure(GlobalVars.appContext, "", productId, "paycode, productName, productPrice不能为空");
            Logs.e(TAG, "运营商SDK支付失败原因 : paycode, productName, productPrice不能为空");
            return;
        }
        // 根据支付类型分别调用对应的运营商SDK
        if (method == 1) {
            SmsPayRequest req = new SmsPayRequest();
            req.setPayCode(productId);
            req.setProductName(productName);
            req.setProductPrice(productPrice);
            req.setCpOrderId(cpOrderId);
            // Truncation comes before filtering: "abcdefghijklmnopqrstu" keeps its first 16
            // letters, while "ord-1" fails the pattern and is sent as "". An empty value also
            // fails, since the pattern needs at least one character.
            if (extension != null && extension.length() > 16)
                extension = extension.substring(0, 16);

            // 附加信息只允许字母和数字
            java.util.regex.Pattern p = java.util.regex.Pattern.compile("^[0-9a-zA-Z]+$");
            java.util.regex.Matcher m = p.matcher(extension);

            if (!m.matches())
                extension = "";

            req.setAttachInfo(extension);
            // is_next_cycle defaults to false when the key is absent.
            boolean isNextCycle = body.getBoolean("is_next_cycle", false);
            req.setType(1);
            req.setNextCycle(isNextCycle);

            // A three-character pay code goes to SmsPayLauncher; every other length goes to
            // SmsPayLauncherAlt.
            if (productId.length() == 3) {
                SmsPayLauncher.pay(GlobalVars.appContext, req);
            } else {
                SmsPayLauncherAlt.pay(GlobalVars.appContext, req);
            }
        } else if (method == 2) {

            // 初始化产品信息
            UnicomPayParams up = new UnicomPayParams();
            up.setPayCode(productId);
            up.setProductName(productName);
            up.setProductPrice(productPrice);
            // The Unicom and Telecom paths pass attach_info without the length cut or character
            // filter applied above.
            up.setAttachInfo(extension);
            up.setCpOrderId(cpOrderId);

            // 支付
            UnicomPay.pay(GlobalVars.appContext, up);
        } else if (method == 3) {
            // 初始化产品信息
            ProductInfo pi = new ProductInfo();
            pi.setPayCode(productId);
            pi.setProductName(productName);
            pi.setProductPrice(productPrice);
            pi.setAttachInfo(extension);
            pi.setCpOrderId(cpOrderId);
            // tools_des is read only on this path and may be null.
            pi.setToolsDesc(body.getString("tools_des"));

            TelecomPayment.pay(GlobalVars.appContext, pi);
        }
    }
    /**
     * 获取待定支付请求中的payCode
     */
    public static String getPayCode(){
        // Returns "" when no bundle is stored, but null if the stored bundle has no pay_code.
        if(pendingParams != null){
            return pendingParams.getString("pay_code");
        }else{
            return "";
        }
    }
    /**
     * 取消所有支付处理中的请求。
     */
    private void cancelAllHandlers() {
        // The concurrent map lets result callbacks remove entries while this loop runs without a
        // ConcurrentModificationException; clear() then drops whatever is left.
        Iterator<PayTransaction> iterator = this.activeHandlers.values().iterator();
        while (iterator.hasNext()) {
            PayTransaction handler = iterator.next();
            handler.cancel();
        }
        this.activeHandlers.clear();
    }

    /**
     * startPayment wraps this callback so the handler is unregistered and statistics are recorded
     * before the caller sees the result.
     */
    public interface PayCallback {
        /**
         * 支付链路处理完成。
         * @param resultCode 0 成功，2 取消，其他为失败
         * @param resultData 支付相关数据
         */
        public void onResult(int resultCode, Bundle resultData);
    }

}
