/*
 * Integer constants used across the library: screen-width breakpoints, ids for the payment pages,
 * and result codes. MAIN_PAGE is the only mutable field. It holds the current page id and starts
 * at 10000, because PAY_MAIN_PAGE_ID is a compile-time constant whose value is already known even
 * though it is declared below.
 */
package cn.uc.paysdk.lib.constants;

/**
 * <p>基本常量．</p>
 * 
 */
public class BaseConstants{
    public static final int SCREEN_WIDTH_320 = 320;
    public static final int SCREEN_WIDTH_480 = 480;
    public static final int SCREEN_WIDTH_640 = 640;
    public static final int SCREEN_WIDTH_500 = 500;
    public static final int SCREEN_WIDTH_800 = 800;
    
    /**
     * 当前UI页面的id号
     */
    public static int MAIN_PAGE = BaseConstants.PAY_MAIN_PAGE_ID;
    
    /**
     * 收银台主页
     */
    public static final int PAY_MAIN_PAGE_ID = 10000;
    /**
     * 收银台支付列表页页
     */
    public static final int PRODUCT_LIST_PAGE_ID = 10001;
    /**
     * 快捷支付确认页
     */
    public static final int QUICKPAY_CONFIRM_PAGE_ID = 10002;
    /**
     * 支付中页
     */
    public static final int PAY_PROCESS_PAGE_ID = 10003;
    /**
     * 系统退出
     */
    public static final int Exit = 1000;
    /**
     * 清理缓存并且清理Activity的界面
     */
    public final static int MainPageAndClearCache = -1;
    /**
     * 订单创建失败
     */
    public final static int OrderCreateFail = 1001;


}
