/*
 * Hands out one lazily created LogDatabase and one OrderDatabase for the whole process. Both
 * getters synchronize on the class, so concurrent first calls cannot build two instances, and
 * every caller shares the same object.
 */
package cn.uc.paysdk.lib.database;

import cn.uc.paysdk.lib.database.impl.LogDatabase;
import cn.uc.paysdk.lib.database.impl.OrderDatabase;

/**
 * <p>数据操作对象工厂</p>
 * 
 *
 */
public class DaoFactory {
    // 订单数据库操作对象
    private static OrderDatabase orderDB = null;
    // 日志数据库操作对象
    private static LogDatabase logDB = null;
    // 获取日志操作对象
    public static synchronized LogDatabase getLogDB() {
         if(logDB==null){
             logDB= new LogDatabase();
         }
         return logDB;
    }
    // 获取订单操作对象
    public static synchronized OrderDatabase getOrderDB() {
         if(orderDB==null){
               orderDB= new OrderDatabase();
         }
         return orderDB;
    }

}
