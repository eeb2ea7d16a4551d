/*
 * Holds the last authorization response in one mutable static field, null until something sets it.
 */
package cn.uc.paysdk.core.state.auth;

import cn.uc.paysdk.core.ordersync.AuthResponse;

/**
 * <p>授权状态：最近一次授权的响应。</p>
 */
public class AuthSession {
    public static AuthResponse authResponse = null;
}
