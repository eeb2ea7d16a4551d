/*
 * Eager singleton that exposes the pay categories from the latest gateway authorization.
 */
package cn.uc.paysdk.core.data.pay.config;

import cn.uc.paysdk.core.ordersync.AuthResponse;
import cn.uc.paysdk.core.state.auth.AuthSession;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>授权得到的支付配置。</p>
 */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * @return 最近一次授权的支付分类，授权前为空
     */
    public List<AuthResponse.PayCategory> getPayCategories() {
        // The response is read on every call, so a new authorization shows up at once. A null at
        // any level of the chain yields a fresh empty list instead of null.
        AuthResponse auth = AuthSession.authResponse;
        if (auth == null || auth.getPayConfig() == null
                || auth.getPayConfig().getPayCategories() == null) {
            return new ArrayList<AuthResponse.PayCategory>();
        }
        return auth.getPayConfig().getPayCategories();
    }
}
