/*
 * Loads localized strings into one static map shared by the whole process, choosing a table from
 * the device's default locale. getInstance keeps a single loader bound to the first Context it
 * receives. loadLanguage must run before getString can return anything. Loads only add entries
 * with putAll and never clear the map, so calling loadLanguage again merges tables, and later
 * entries overwrite earlier ones with the same key.
 */
package cn.uc.paysdk.lib.loaders;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.lib.global.GlobalVars;
import cn.uc.paysdk.lib.language.StringsAr;
import cn.uc.paysdk.lib.language.StringsEn;
import cn.uc.paysdk.lib.language.StringsZh;

import java.util.HashMap;
import java.util.Locale;

/**
 * 语言加载器
 */
public class ResourceLoader {

    public static final String PREFIX_LANGUAGE = "strings_";
    public static final String DEFAULT_LANGUAGE = PREFIX_LANGUAGE + "zh_CN";
    public static final String LANGUAGE_RESOURCE_PATH = "com/ninegame/payment/sdk/language/";
    static ResourceLoader mInstance = null;
    /**
     * Static and filled only through putAll, so its contents outlive the loader and build up
     * across repeated loadLanguage calls.
     */
    public static HashMap<String, String> languageMap = new HashMap<String, String>();
    Context mContext = null;
    String mCountry = "CN";
    String mLanguage = "zh";


    private ResourceLoader(Context context) {
        this.mContext = context;
    }

    /**
     * The first Context wins: later calls with a different Context still get the instance bound to
     * the first one.
     */
    public synchronized static ResourceLoader getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new ResourceLoader(context);
        }
        return mInstance;
    }

    public static String getString(String strKey) {
    	// Returns null for a missing key, so every key is null until loadLanguage has filled the
    	// map.
    	return languageMap.containsKey(strKey)?languageMap.get(strKey):null;
    }

    /**
     * 载入语言资源<br/>
     *
     * @throws SDKError
     *             Context 为空时抛出
     */
    public void loadLanguage() throws SDKError {
        if (mContext != null) {
            mLanguage = Locale.getDefault().getLanguage();
            mCountry = Locale.getDefault().getCountry();
            if (TextUtils.isEmpty(mLanguage)) {
                mLanguage = "zh";
            }
            if (TextUtils.isEmpty(mCountry)) {
                mCountry = "CN";
            }
            // For example, locale en_GB gives "strings_en_GB", and the branches below match on
            // that suffix.
            String langFile = PREFIX_LANGUAGE + mLanguage + "_" + mCountry;
            // 英文包
            if (mLanguage.equalsIgnoreCase("en")) {
                if (langFile.endsWith("_en_US")) {
                    // All three English branches load the same table.
                    languageMap.putAll(StringsEn.strings);
                } else if (langFile.endsWith("_en_GB")) {
                    languageMap.putAll(StringsEn.strings);
                } else {
                    languageMap.putAll(StringsEn.strings);
                }
            }
            // 中文包
            if (mLanguage.equalsIgnoreCase("zh")) {
                if (langFile.endsWith("_zh_CN")) {
                    languageMap.putAll(StringsZh.strings);
                } else if (langFile.endsWith("_zh_HK")) {
                } else if (langFile.endsWith("_zh_TW")) {
                }
            }
            // 阿拉伯语
            if (mLanguage.equalsIgnoreCase("ar")) {
                // For Arabic, a networkType starting with "2." loads the English table instead of
                // the Arabic one.
                if (!TextUtils.isEmpty(GlobalVars.networkType)
                        && GlobalVars.networkType.startsWith("2.")) {
                    languageMap.putAll(StringsEn.strings);
                } else {
                    languageMap.putAll(StringsAr.strings);
                }
            }
            // The fallback applies only to an empty map: a first load under fr_FR gets Chinese,
            // but a reload after an earlier load keeps the old entries.
            if (languageMap.size() <= 0) {
                languageMap.putAll(StringsZh.strings);
            }
        } else {
            // A null Context raises error code 4101 and leaves the locale fields unchanged.
            throw new SDKError("Context is null!", 4101);
        }
    }
}
