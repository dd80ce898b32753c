/*
 * Base for ad modules. A static dispatcher reads the comma-separated module list held in cop data
 * for an ad type and fires a per-module show event until some listener exists for it. Instances
 * report show, click, close or failed results to the game through one callback event, and can hand
 * an ad on to the next entry. A module can also exclude itself from chosen ad types; that map is
 * static and keyed by simple class name, so all instances of a class share it.
 */
package cn.norrovia.core;

import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**广告模块的基类：广告链按ULCop的显示列表依次把广告交给各模块*/
public abstract class ULModuleBaseAdv extends ULModuleBase {

    /**
     * Icon and Gift have no show list, so dispatchShowAdv returns false for them without reading
     * any list.
     */
    public enum advType {
        typeSplash("Splash", ULCop.ADV_SHOW_SPLASH_LIST),
        typeInterstitial("Inter", ULCop.ADV_SHOW_INTER_LIST),
        typeVideo("Video", ULCop.ADV_SHOW_VIDEO_LIST),
        typeBanner("Banner", ULCop.ADV_SHOW_BANNER_LIST),
        typeUrl("Url", ULCop.ADV_SHOW_URL_LIST),
        typeIcon("Icon", -1),
        typeGift("Gift", -1),
        typeEmbedded("Embedded", ULCop.ADV_SHOW_EMBEDDED_LIST);

        /**事件名中的广告词*/
        public final String word;
        /**ULCop中显示列表的下标，-1表示没有*/
        public final int copIdx;

        advType(String word, int copIdx) {
            this.word = word;
            this.copIdx = copIdx;
        }
    }

    //模块名 -> 广告链跳过这个模块的广告类型
    private static final Map<String, Set<advType>> disableAdvTypes = new HashMap<>();

    /**
     * Runs the abstract onConstructorAdv from the base constructor, before the subclass's field
     * initializers and constructor body, so a field set there can still be overwritten afterwards.
     */
    public ULModuleBaseAdv() {
        onConstructorAdv();
    }

    /**
     * Replaces any earlier set for this class rather than adding to it; the simple class name must
     * match the entry used in the cop list for the exclusion to apply.
     */
    protected void setDisableAdvPriority(advType... types) {
        disableAdvTypes.put(getClass().getSimpleName(), new HashSet<>(Arrays.asList(types)));
    }

    /**
     * 从afterModule之后（null从第一个）把广告依次交给显示列表里的模块，直到有模块接收
     * @return 是否有模块接收
     */
    public static boolean dispatchShowAdv(advType type, String afterModule, JsonObject appData) {
        if (type.copIdx < 0) {
            return false;
        }
        // The first key of this type's access entry is looked up in the config, and its string
        // value ("" if missing) is passed to getCopString with the index.
        String key0 = ULCop.COP_ACCESS_KEY[type.copIdx][0];
        String list = ULCop.getCopString(type.copIdx, ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), key0, ""));
        // With no afterModule, dispatch starts at the first entry; otherwise entries are skipped
        // up to and including the one equal to afterModule. Example: list "ULA,ULB,ULC" after
        // "ULB" tries only ULC; if afterModule is not in the list, nothing is tried and false is
        // returned.
        boolean after = null == afterModule;
        for (String module : list.split(",")) {
            if (!after) {
                after = module.equals(afterModule);
                continue;
            }
            Set<advType> disabled = disableAdvTypes.get(module);
            // Empty entries, from an empty list or from leading or doubled commas, are skipped, as
            // are modules that excluded this ad type.
            if (module.isEmpty() || (null != disabled && disabled.contains(type))) {
                continue;
            }
            // Strips one leading "UL" and one trailing "Adv": module "ULDemoAdv" with the video
            // type fires "eventShowDemoVideoAdv".
            String key = module.replaceFirst("^UL", "").replaceFirst("Adv$", "");
            // Returns true as soon as any listener exists for that event name; dispatchEventWith
            // reports listener presence, not whether the ad was shown.
            if (ULEventDispatcher.getInstance().dispatchEventWith("eventShow" + key + type.word + "Adv", appData)) {
                return true;
            }
        }
        return false;
    }

    /**把广告交给下一个模块，没有模块接收时把失败结果交给游戏*/
    public void showNextAdv(advType type, JsonObject appData, boolean isStopDispatch) {
        // Continues after this class's simple name, so that name must appear in the list for later
        // modules to be tried. When the chain is stopped or nothing takes the ad, "failed" goes to
        // the game, and for splash the splash screen is removed so the game still opens.
        if (isStopDispatch || !dispatchShowAdv(type, getClass().getSimpleName(), appData)) {
            sendAdvResult(type, appData, "failed");
            if (type == advType.typeSplash) {
                ULSplashActivity.removeULSplash();
            }
        }
    }

    public void showAdv(advType type, JsonObject appData) {
        sendAdvResult(type, appData, "show");
    }

    public void showClicked(advType type, JsonObject appData) {
        sendAdvResult(type, appData, "click");
    }

    public void showClose(advType type, JsonObject appData) {
        sendAdvResult(type, appData, "close");
    }

    private static void sendAdvResult(advType type, JsonObject appData, String result) {
        // The game gets one "eventShowAdvCallBack" event per result, built from appData plus
        // "type" such as "Video" and "result" of show, click, close or failed.
        JsonObject ret = new JsonObject(appData).set("type", type.word).set("result", result);
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowAdvCallBack", ret);
    }

    /**cConfig.json中adv_base_info里广告位id对应的分组id，没有返回""*/
    public static String getBaseAdvInfoGroupIdById(String advId) {
        JsonObject config = ULConfig.getConfigJsonObject();
        JsonValue info = null == config ? null : config.get("adv_base_info");
        // Returns "" when the config is null, adv_base_info is absent or not an object, or its
        // advId entry is missing or not a string.
        return ULTool.GetJsonVal(null != info && info.isObject() ? info.asObject() : null, advId, "");
    }

    public abstract void onConstructorAdv();

    public abstract void initModuleAdv();

    public abstract void onShowSuccess(advType _advType);

    public abstract void onShowFailed(advType _advType);

    public abstract void onShowCancel(advType _advType);

    public abstract void closeAdv(JsonValue appData);

    public abstract void showSplashAdv(JsonValue appData);

    public abstract void showInterstitialAdv(JsonValue appData);

    public abstract void showVideoAdv(JsonValue appData);

    public abstract void showBannerAdv(JsonValue appData);

    public abstract void showUrlAdv(JsonValue appData);

    public abstract void showIconAdv(JsonValue appData);

    public abstract void showGiftAdv(JsonValue appData);

    public abstract void showEmbeddedAdv(JsonValue appData);
}
