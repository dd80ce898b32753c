/*
 * Adapts the com.qq.e express native ad to NativeAdApi. preload stores the listener and platform
 * data, builds a NativeExpressAD with this object as its listener, and requests an ad. The SDK
 * then calls back into the listener methods below, which log, forward events to the
 * AuNativeAdListener, and report click and show stats. Only the newest loaded view is kept in
 * adView, and onAdDestroy releases it. Each preload overwrites the listener and platformData
 * fields, which the callbacks read.
 */
package com.elvatix.adunion.nativead.gdt;

import android.app.Activity;

import com.elvatix.adunion.ads.nativead.api.NativeAdApi;
import com.elvatix.adunion.common.AdErrors;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.stat.AdEventReporter;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.library.util.ClassUtil;
import com.elvatix.library.util.LogUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtNativeAd implements NativeAdApi, NativeExpressAD.NativeExpressADListener {

    /**
     * Holds the latest view from onADLoaded; any earlier view is destroyed before it is replaced.
     */
    private NativeExpressADView adView;
    private NativeExpressAD nativeExpressAD;
    private AuNativeAdListener listener;
    private PlatformData platformData;

    @Override
    public void preload(Activity activity, PlatformData platformData, NativeAdSize adSize, AuNativeAdListener listener) {
        this.listener = listener;
        this.platformData = platformData;
        //先判断这个类是否引入了这个包
        if(ClassUtil.isClassNotExists("com.qq.e.ads.nativ.NativeExpressAD")) {
            // When the SDK class is absent, the listener receives a platform error and no SDK
            // object is built.
            if (listener != null) {
                listener.onNativeAdError(AdErrors.getPlatformNoAd("com.qq.e.ads.nativ.NativeExpressAD"));
            }
        } else {
            // The default size is full width with automatic height; a non-null NativeAdSize
            // replaces both dimensions with its own width and height.
            ADSize size = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            if (adSize != null) {
                size = new ADSize(adSize.getWidth(), adSize.getHeight());
            }
            // The NativeExpressAD is built only once per adapter, so a later preload does not
            // apply its activity, size, appId or positionId, although it still replaces the
            // listener and platformData.
            if (nativeExpressAD == null) {
                nativeExpressAD = new NativeExpressAD(activity, size, platformData.appId, platformData.positionId, this);
            }
            load();
        }
    }

    /**
     * Public so it can be called again to reload; it does nothing until preload has created the
     * NativeExpressAD.
     */
    public void load() {
        if (nativeExpressAD != null) {
            // Asks the SDK for exactly one ad.
            nativeExpressAD.loadAD(1);
        }
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        LogUtil.i("GdtNativeExpressAd", "onADClicked");
        if (listener != null) {
            listener.onNativeAdClicked();
            // The click stat sits inside the listener null check, so without a listener no stat is
            // reported.
            AdEventReporter.statAdClickEvent(platformData, "4");
        }
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
        LogUtil.i("GdtNativeExpressAd", "onADCloseOverlay");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        LogUtil.i("GdtNativeExpressAd", "onADClosed");
        if (listener != null) {
            listener.onNativeAdClosed();
        }
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        LogUtil.i("GdtNativeExpressAd", "onADExposure");
        if (listener != null) {
            listener.onNativeAdExposure();
            // The show stat follows the same rule as clicks: it is sent only when a listener is
            // set.
            AdEventReporter.statAdShowEvent(platformData, "4");
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        LogUtil.i("GdtNativeExpressAd", "onADLeftApplication");
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> ads) {
        LogUtil.i("GdtNativeExpressAd", "ad size = " + (ads != null ? ads.size() : 0));
        // A null or empty list is ignored and the listener is not told.
        if(ads != null && ads.size() > 0) {
            if(adView != null) {
                adView.destroy();
            }
            // Only the first view is used, and rendering starts before the listener receives the
            // view.
            adView = ads.get(0);
            adView.render();
            if (listener != null) {
                listener.onNativeAdLoaded(adView);
            }
        }
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        LogUtil.i("GdtNativeExpressAd", "onADOpenOverlay");
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtil.i("GdtNativeExpressAd", "onNoAD : " + (adError != null ? adError.getErrorMsg() : null));
        if (listener != null) {
            // A null error still produces a message, with a fixed fallback text in place of the
            // SDK message.
            listener.onNativeAdError(String.format("native ad load fail, %s", adError != null ? adError.getErrorMsg(): "未知错误"));
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        LogUtil.i("GdtNativeExpressAd", "onRenderFail");
        if (listener != null) {
            // A render failure reaches the listener through the same error callback as a load
            // failure.
            listener.onNativeAdError("native ad render fail");
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        LogUtil.i("GdtNativeExpressAd", "onRenderSuccess");
    }

    @Override
    public void onAdDestroy() {
        // Destroys only the most recently loaded view; if no ad has loaded, it does nothing.
        if(adView != null) {
            adView.destroy();
        }
    }
}
