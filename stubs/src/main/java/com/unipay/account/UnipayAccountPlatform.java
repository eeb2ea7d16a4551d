/*
 * Stand-in for the China Unicom account platform (members that UnicomPay calls). It keeps no
 * session, so exitSDK has nothing to close.
 */
package com.unipay.account;

public class UnipayAccountPlatform {

    private static final UnipayAccountPlatform INSTANCE = new UnipayAccountPlatform();

    public static UnipayAccountPlatform getInstance() {
        return INSTANCE;
    }

    public void exitSDK() {
    }
}
