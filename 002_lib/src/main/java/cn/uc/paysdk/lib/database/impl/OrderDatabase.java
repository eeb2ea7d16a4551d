/*
 * Defines the operator-order database, which has a single table keyed by orderId and is created
 * through the base class.
 */
package cn.uc.paysdk.lib.database.impl;

import cn.uc.paysdk.lib.database.SdCardDatabase;

/**
 * <p>运营商订单数据库。</p>
 */
public class OrderDatabase extends SdCardDatabase {

    public static final String TABLE_NAME = "t_OperatorOrder";

    /**
     * orderId is the primary key, so a second insert with the same id is rejected. status is -1
     * until it is set.
     */
    private static final String CREATE_ORDER = "create table if not exists " + TABLE_NAME + " ("
            + "orderId text primary key, productId text, productName text, amount text, "
            + "operator text, chargePoint text, createTime text, deviceId text, extraInfo text, "
            + "tradeId text, updateTime text, status integer default -1)";

    public OrderDatabase() {
        super("OrderDatabase", "/paysdk/db", "paysdk_order.db", 1, TABLE_NAME, CREATE_ORDER, true,
                null);
    }
}
