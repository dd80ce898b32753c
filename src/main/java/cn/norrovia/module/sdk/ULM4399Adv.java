/*
 * Connects the framework's advertising module to the AdUnion SDK for splash, interstitial and
 * video ads. initModuleAdv registers three event listeners that route show requests to
 * showSplashAdv, showInterstitialAdv and showVideoAdv, and builds one video item that is kept for
 * later requests. Each interstitial request builds a new InterAdvItem instead. Each path reports
 * its stages as a nine-field string array (channel marker, TAG, ad kind, status, error code, group
 * id, advId, tag text, empty). On init or load failure it calls showNextAdv so the base class can
 * move to another ad, and it dispatches the failure reason on the ad callback event.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.core.ULLog;
import cn.norrovia.core.ULModuleBaseAdv;
import cn.norrovia.core.NorroViaManager;
import cn.norrovia.core.ULSplashActivity;
import cn.norrovia.core.myinterface.ULILifeCycle;
import cn.norrovia.core.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.application.ApplicationULM4399Adv;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.elvatix.adunion.AdUnionInterstitial;
import com.elvatix.adunion.AdUnionSplash;
import com.elvatix.adunion.AdUnionVideo;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.adunion.listener.OnAuVideoAdListener;

/**
 * Shared state: adUnionSplash receives the splash lifecycle calls, mCanJump is flipped by pause,
 * resume and dismissal, and the four cache fields are written by showVideoAdv and read later by
 * VideoAdvItem's listener.
 */
public class ULM4399Adv extends ULModuleBaseAdv implements ULILifeCycle, ULISplashLifeCycle {

    //log Tag
    private static final String TAG = "ULM4399Adv";
    //闪屏广告
    private AdUnionSplash adUnionSplash;
    //控制闪屏的一个属性值
    private boolean mCanJump = false;
    //视频广告
    private VideoAdvItem videoAdvItem;
    //缓存视频广告的广告位id
    String cacheAdvId;
    //缓存视频广告的广告分组id
    String cacheAdvGroupId;
    //缓存视频广告的日志描述
    String cacheAdvEventDesc;
    //缓存视频广告appData
    JsonObject cacheVideoJson;

    //监听需要显示的广告
    private void addListener() {
        //闪屏广告
        ULEventDispatcher.getInstance().addEventListener("eventShowM4399SplashAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // Each listener is registered at priority -1 and calls stopImmediatePropagation on
                // the event before handling its payload.
                event.stopImmediatePropagation();
                // The payload is cast straight to JsonValue, so an event carrying any other type
                // fails here with ClassCastException.
                ULM4399Adv.this.showSplashAdv((JsonValue) event.data);
            }
        });
        //插屏广告
        ULEventDispatcher.getInstance().addEventListener("eventShowM4399InterAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                ULM4399Adv.this.showInterstitialAdv((JsonValue) event.data);
            }
        });
        //视频广告
        ULEventDispatcher.getInstance().addEventListener("eventShowM4399VideoAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                ULM4399Adv.this.showVideoAdv((JsonValue) event.data);
            }
        });
    }

    //监听回到桌面显示广告或回到游戏这两种情况导致的闪屏广告冲突
    private void calcCanJump() {
        // Trace: a dismissal while the splash activity is resumed finds mCanJump true and removes
        // the splash at once. A dismissal while it is paused finds false and only sets true, so
        // the next onSplashResume sees true and removes it then.
        if (mCanJump) {
            ULSplashActivity.removeULSplash();
        } else {
            mCanJump = true;
        }
    }

    @Override
    public void closeAdv(JsonValue appData) {

    }

    @Override
    public void initModuleAdv() {
        ULLog.i(TAG, "initModuleAdv");
        addListener();
        // An unset config key yields an empty position id, which is passed to the SDK unchanged.
        String adPositionId = ULTool.getCopOrConfigString("s_sdk_adv_4399_videoid", "");
        // One VideoAdvItem is created here and reused by every showVideoAdv call. It is built
        // against the splash activity, not the game activity used for interstitials.
        videoAdvItem = new VideoAdvItem(ULSplashActivity.splashActivity, adPositionId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onConstructorAdv() {
        //设置每个广告之前是否允许其他广告显示：不能覆盖的广告
        setDisableAdvPriority(advType.typeUrl, advType.typeIcon, advType.typeGift, advType.typeEmbedded, advType.typeBanner);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onDisposeModule() {

    }

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule");
    }

    @Override
    public String onJsonAPI(String action) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String json) {
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject channelInfo) {
        return null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onShowCancel(advType _advType) {

    }

    @Override
    public void onShowFailed(advType _advType) {

    }

    @Override
    public void onShowSuccess(advType _advType) {

    }

    @Override
    public void onSplashCreate() {
        ULLog.d(TAG, "onSplashCreate: ");
    }

    @Override
    public void onSplashDestroy() {
        ULLog.d(TAG, "onSplashDestroy: ");
        // The null checks in these forwarders cover the case where no splash was requested before
        // the lifecycle event.
        if (adUnionSplash != null)
            adUnionSplash.onDestroy();
    }

    @Override
    public void onSplashPause() {
        ULLog.d(TAG, "onSplashPause: ");
        // Clearing the flag on pause makes a dismissal during the pause wait for the next resume
        // before the splash is removed.
        mCanJump = false;
        if (adUnionSplash != null)
            adUnionSplash.onPause();
    }

    @Override
    public void onSplashRestart() {
        ULLog.d(TAG, "onSplashRestart: ");
        if (adUnionSplash != null)
            adUnionSplash.onRestart();
    }

    @Override
    public void onSplashResume() {
        ULLog.d(TAG, "onSplashResume: ");
        // If the flag is still true from an earlier resume or dismissal, calcCanJump removes the
        // splash now. The flag is then set true either way, so a dismissal after this resume
        // removes the splash immediately.
        if (mCanJump) {
            calcCanJump();
        }
        mCanJump = true;
        if (adUnionSplash != null)
            adUnionSplash.onResume();
    }

    @Override
    public void onSplashStart() {
        ULLog.d(TAG, "onSplashStart: ");
    }

    @Override
    public void onSplashStop() {
        ULLog.d(TAG, "onSplashStop: ");
        if (adUnionSplash != null)
            adUnionSplash.onStop();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void showBannerAdv(JsonValue appData) {
    }

    @Override
    public void showEmbeddedAdv(JsonValue appData) {

    }

    @Override
    public void showGiftAdv(JsonValue appData) {

    }

    @Override
    public void showIconAdv(JsonValue appData) {

    }

    /**
     * Wraps one interstitial request. It keeps the request JSON for the failure path in show() and
     * nulls its SDK object when loading fails or the ad closes.
     */
    class InterAdvItem {
        AdUnionInterstitial adUnionInterstitial;
        JsonObject interJson;
        boolean isStopDispatch = false;
        //第一次必调用，一次 onInterstitialLoaded
        boolean isAdInitLoad = false;

        public InterAdvItem(Activity activity, String adPositionId, final JsonObject appData) {
            // advId is required in the payload. JsonObject.get returns null for an absent key, so
            // asString would then throw NullPointerException.
            final String advId = appData.get("advId").asString();
            final String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
            final String advEventDesc = ULTool.GetJsonVal(appData, "tag", "");
            interJson = appData;
            isStopDispatch = ULTool.GetJsonValBoolean(appData, "isStopDispatch", false);
            adUnionInterstitial = new AdUnionInterstitial(activity, adPositionId, new OnAuInterstitialAdListener() {
                @Override
                public void onInterstitialLoaded() {
                    ULLog.i(TAG, "showInterstitialAdv----onInterstitialLoaded");
                    //一次必调
                    if (!isAdInitLoad) {
                        isAdInitLoad = true;
                    } else {
                        showAdv(advType.typeInterstitial, appData);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "interstitial", "success", "", advGroupId, advId, advEventDesc, ""));
                    }
                }

                @Override
                public void onInterstitialLoadFailed(String code) {
                    ULLog.e(TAG, "showInterstitialAdv----onInterstitialLoadFailed:" + code);
                    // The stop flag read from the payload goes to showNextAdv so the base class
                    // can decide whether to try another ad after this failure.
                    showNextAdv(advType.typeInterstitial, appData, isStopDispatch);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowM4399AdvCallBack", code);
                    // Dropping the reference makes any later show() on this item go through its
                    // failure branch instead of calling the SDK.
                    adUnionInterstitial = null;
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "interstitial", "failed", code, advGroupId, advId, advEventDesc, ""));
                }

                @Override
                public void onInterstitialClosed() {
                    showClose(advType.typeInterstitial, appData);
                    adUnionInterstitial = null;
                }

                @Override
                public void onInterstitialClicked() {
                    showClicked(advType.typeInterstitial, appData);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "interstitial", "clicked", "", advGroupId, advId, advEventDesc, ""));
                }
            });
        }

        //if is error branch adv or failed ,isStopDispatch the next branch adv
        public void show() {
            // show() is called right after construction. It reaches the else branch only if a load
            // failure or close callback has already cleared the SDK object.
            if (adUnionInterstitial != null)
                adUnionInterstitial.show();
            else {
                showNextAdv(advType.typeInterstitial, interJson, isStopDispatch);
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowM4399AdvCallBack", "adUnionInterstitial is null");
                String advId = interJson.get("advId").asString();
                String advGroupId = getBaseAdvInfoGroupIdById(advId);
                String advEventDesc = ULTool.GetJsonVal(interJson, "tag", "");
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "interstitial", "failed", "adUnionInterstitial is null", advGroupId, advId, advEventDesc, ""));
            }
        }
    }

    @Override
    public void showInterstitialAdv(final JsonValue appData) {
        final JsonObject interJson = appData.asObject();
        final boolean isStopDispatch = ULTool.GetJsonValBoolean(interJson, "isStopDispatch", false);
        // The request JSON and stop flag are read on the caller's thread. Building and showing the
        // interstitial is posted to the main looper, so this method returns before anything is
        // shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //统计广告数据
                final String advId = interJson.get("advId").asString();
                String advGroupId = getBaseAdvInfoGroupIdById(advId);
                String advEventDesc = ULTool.GetJsonVal(interJson, "tag", "");
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "interstitial", "branchAdvRequest", "", advGroupId, advId, advEventDesc, ""));
                // The request record is always posted first. When the SDK is not initialised, that
                // record is followed by the fallback, the callback event and a failed record, and
                // no SDK object is created.
                if (!ApplicationULM4399Adv.isInitSuccess) {
                    showNextAdv(advType.typeInterstitial, interJson, isStopDispatch);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowM4399AdvCallBack", "adv init failed");
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "interstitial", "failed", "adv init failed", advGroupId, advId, advEventDesc, ""));
                    return;
                }
                String adPositionId = ULTool.getCopOrConfigString("s_sdk_adv_4399_interid", "");
                // Interstitials attach to the game activity, not the splash activity.
                InterAdvItem ia = new InterAdvItem(NorroViaManager.getGameActivity(), adPositionId, interJson);
                ia.show();
            }
        });
    }

    @Override
    public void showSplashAdv(JsonValue appData) {
        final JsonObject splashJson = appData.asObject();
        final String advId = splashJson.get("advId").asString();
        final String advGroupId = getBaseAdvInfoGroupIdById(advId);
        final String advEventDesc = ULTool.GetJsonVal(splashJson, "tag", "");
        //统计广告数据
        ULAccountTask.postData(new String[]{"3", TAG, "splash", "branchAdvRequest", "", advGroupId, advId, advEventDesc, ""});
        final boolean isStopDispatch = ULTool.GetJsonValBoolean(splashJson, "isStopDispatch", false);
        if (!ApplicationULM4399Adv.isInitSuccess) {
            showNextAdv(advType.typeSplash, splashJson, isStopDispatch);
            ULEventDispatcher.getInstance().dispatchEventWith("eventShowM4399AdvCallBack", "adv init failed");
            ULAccountTask.postData(new String[]{"3", TAG, "splash", "failed", "adv init failed", advGroupId, advId, advEventDesc, ""});
            return;
        }
        String adPositionId = ULTool.getCopOrConfigString("s_sdk_adv_4399_splashid", "");
        // Each call destroys and replaces the previous splash object, so the lifecycle forwarders
        // below only reach the latest one.
        if (adUnionSplash != null)
            adUnionSplash.onDestroy();
        // The old splash is destroyed before the field is replaced, so the lifecycle forwarders
        // above never reach an older instance.
        adUnionSplash = new AdUnionSplash();
        // A full-screen container is added on top of the splash activity's content to hold the ad
        // view, and removed again when the ad fails to load.
        FrameLayout frameLayout = new FrameLayout(ULSplashActivity.splashActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ULSplashActivity.splashActivity.addContentView(frameLayout, layoutParams);
        adUnionSplash.loadSplashAd(ULSplashActivity.splashActivity, frameLayout, adPositionId, new OnAuSplashAdListener() {
            @Override
            public void onSplashLoadFailed(String code) {
                ULLog.e(TAG, "onShowSplash----onSplashLoadFailed:" + code);
                ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
                showNextAdv(advType.typeSplash, splashJson, isStopDispatch);
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowM4399AdvCallBack", code);
                ULAccountTask.postData(new String[]{"3", TAG, "splash", "failed", code, advGroupId, advId, advEventDesc, ""});
            }

            @Override
            public void onSplashExposure() {
                // Success for a splash is recorded on exposure, not on dismissal.
                ULAccountTask.postData(new String[]{"3", TAG, "splash", "success", "", advGroupId, advId, advEventDesc, ""});
            }

            @Override
            public void onSplashClicked() {
                ULAccountTask.postData(new String[]{"3", TAG, "splash", "clicked", "", advGroupId, advId, advEventDesc, ""});
            }

            @Override
            public void onSplashDismissed() {
                // Dismissal does not close the splash directly. calcCanJump removes it only if the
                // activity has resumed since its last pause; otherwise onSplashResume removes it
                // later.
                calcCanJump();

            }
        });
    }

    @Override
    public void showUrlAdv(JsonValue appData) {

    }

    class VideoAdvItem {
        /**
         * Set true only by onVideoAdLoaded and cleared by each successful show(), so every show
         * needs a new load callback first.
         */
        boolean preloaded = false;

        AdUnionVideo videoAd;

        public VideoAdvItem(Activity activity, String adPositionId) {
            videoAd = new AdUnionVideo(activity, adPositionId, new OnAuVideoAdListener() {
                @Override
                public void onVideoAdLoaded() {
                    ULLog.e(TAG, "onVideoAdLoaded----onVideoAdLoaded: ");
                    preloaded = true;
                }

                @Override
                public void onVideoAdFailed(String code) {
                    ULLog.e(TAG, "showVideoAdv----showVideoAdv: " + code);
                    // A load failure is only reported on the callback event. It does not call
                    // showNextAdv and does not post a failed record.
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowM4399AdvCallBack", code);
                }

                @Override
                public void onVideoAdShow() {
                    // The video listener reads the cache fields when each callback fires, so it
                    // always reports the most recent showVideoAdv payload, not the one current
                    // when the item was built.
                    showAdv(advType.typeVideo, cacheVideoJson);
                }

                @Override
                public void onVideoAdComplete() {
                }

                @Override
                public void onVideoAdClosed() {
                    showClose(advType.typeVideo, cacheVideoJson);
                    // Video success is recorded when the ad closes, since onVideoAdComplete does
                    // nothing.
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "video", "success", "", cacheAdvGroupId, cacheAdvId, cacheAdvEventDesc, ""));
                }

                @Override
                public void onVideoAdClicked() {
                    showClicked(advType.typeVideo, cacheVideoJson);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "video", "clicked", "", cacheAdvGroupId, cacheAdvId, cacheAdvEventDesc, ""));
                }
            });
        }

        public void show(JsonObject appData) {
            // Both conditions must hold to play. The flag is cleared before show() so a second
            // request cannot replay the same load.
            if (videoAd != null && preloaded) {
                preloaded = false;
                videoAd.show();
            } else {
                boolean isStopDispatch = ULTool.GetJsonValBoolean(appData, "isStopDispatch", false);
                // The failed record uses the cached ids, which showVideoAdv sets before it calls
                // here.
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "video", "failed", "adv failed", cacheAdvGroupId, cacheAdvId, cacheAdvEventDesc, ""));
                showNextAdv(advType.typeVideo, appData, isStopDispatch);
            }
        }
    }

    @Override
    public void showVideoAdv(JsonValue appData) {
        // The cache fields are overwritten on the caller's thread before the post. If two requests
        // arrive before the first runnable runs, both runnables see the second payload.
        cacheVideoJson = appData.asObject();
        cacheAdvId = cacheVideoJson.get("advId").asString();
        cacheAdvGroupId = getBaseAdvInfoGroupIdById(cacheAdvId);
        cacheAdvEventDesc = ULTool.GetJsonVal(cacheVideoJson, "tag", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "video", "branchAdvRequest", "", cacheAdvGroupId, cacheAdvId, cacheAdvEventDesc, ""));
                boolean isStopDispatch = ULTool.GetJsonValBoolean(cacheVideoJson, "isStopDispatch", false);
                if (!ApplicationULM4399Adv.isInitSuccess) {
                    showNextAdv(advType.typeVideo, cacheVideoJson, isStopDispatch);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowM4399AdvCallBack", "adv init failed");
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, "video", "failed", "adv init failed", cacheAdvGroupId, cacheAdvId, cacheAdvEventDesc, ""));
                } else {
                    // When the SDK is initialised, the shared item decides between playing and
                    // falling back based on its preloaded flag.
                    videoAdvItem.show(cacheVideoJson);
                }
            }
        });
    }
}
