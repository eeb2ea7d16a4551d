package cn.uc.paysdk.lib.constants;

/**
 * <p>默认常量。</p>
 * 
 */
public class DefaultConstants {
    /** 默认CODE **/
    public final static int DEFAULT_CODE = 0;
    

}
