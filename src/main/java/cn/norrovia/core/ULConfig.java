/*
 * Holds SDK-wide constants and the configuration read from the cConfig.json asset. initConfigInfo
 * parses the asset into a static JsonObject. The other getters derive values from that object
 * lazily and cache them, so they give meaningful results only after initConfigInfo has run. A
 * cached value is not recomputed if the config is reloaded later.
 */
package cn.norrovia.core;

import android.content.Context;
import android.content.res.AssetManager;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.io.InputStreamReader;

/**
 * SDK的所有配置
 */
public class ULConfig {

    /**模块默认包名*/
    public static final String MODULE_SDK_CLASS_PACKAGE = "cn.norrovia.module.sdk.";
    /**模块Application默认包名*/
    public static final String MODULE_APPLICATION_CLASS_PACKAGE = "cn.norrovia.module.application.";
    /**模块check类默认包名*/
    public static final String MODULE_CHECK_CLASS_PACKAGE = "cn.norrovia.module.modulecheck.";

    /**SDK版本号*/
    public static final String NORROVIA_VERSION = "v0.0.1_alpha";
    /**模块Application前缀*/
    public static final String MODULE_APPLICATION_NAME_PREFIX = "Application";
    /**模块check类名前缀*/
    public static final String MODULE_CHECK_NAME_PREFIX = "MC";
    /**不能被删除的模块*/
    public static final String MODULE_DEFAULT_LIST = "ULAccountTask,ULCdk,ULDefaultModule";

    private static String TAG = ULConfig.class.getSimpleName();
    private static String CONFIG_INFO_FILENAME = "cConfig.json";
    private static String configInfoString = "";

    /**
     * Stays null if the asset cannot be opened or parsed; the failure is only logged.
     */
    private static JsonObject configInfoJsonObject = null;
    private static String[] moduleList = null;
    private static String sdkVersion = null;

    public static JsonObject getConfigJsonObject() {
        return configInfoJsonObject;
    }

    public static String[] getModuleList() {
        //Module Name list must contains ([ULAccountTask,ULCdk,ULDefaultModule])
        if (null == moduleList) {
            // module_list is expected to start with "common-". Its first seven characters are
            // dropped without being checked, and the fixed modules are appended. For example,
            // "common-A,B" becomes "A,B,ULAccountTask,ULCdk,ULDefaultModule", which splits into
            // five entries.
            String moduleListStr = ULTool.GetJsonVal(configInfoJsonObject, "module_list", "");
            if (moduleListStr.length() >= "common-".length()) {
                String substring = moduleListStr.substring("common-".length(), moduleListStr.length());
                substring = substring + "," + MODULE_DEFAULT_LIST;
                moduleList = substring.split(",");
            } else {
                // A value shorter than seven characters, including the empty default, falls back
                // to the three fixed modules only.
                ULLog.e(TAG, "出包列表中只有common模块");
                moduleList = MODULE_DEFAULT_LIST.split(",");
            }
        }
        return moduleList;
    }

    public static String getSdkVersion() {
        if (null == sdkVersion) {
            // The value is cached after the first call, so a missing key yields the literal string
            // "null" for the rest of the process.
            sdkVersion = ULTool.GetJsonVal(configInfoJsonObject, "sdkVersion", "null");
        }
        return sdkVersion;
    }

    /**
     * 初始化config.json，只有类作初始化的时候调用，最好不要在其它任何地方调用
     *
     * @param context ApplicationContext
     */
    public static void initConfigInfo(Context context) {
        try {
            AssetManager assetManager = context.getResources().getAssets();
            // try-with-resources closes the reader and the asset stream even if parsing throws.
            try (InputStreamReader reader = new InputStreamReader(assetManager.open(CONFIG_INFO_FILENAME), "UTF-8")) {
                configInfoJsonObject = JsonObject.readFrom(reader);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ULLog.e(TAG, "getConfigInfo: Read File Failed!");
        }
    }
}
