package cn.uc.paysdk.lib.base;

/**
 * <p>模块配置。</p>
 */
public class ModuleConfig {
    /** 注册的模块名 **/
    public static String moduleName = "";
}
