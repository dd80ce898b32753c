/*
 * Shows a splash ad through the com.qq.e SplashAD. loadSplash first checks that the SDK class is
 * present. It then constructs a SplashAD on the given activity and container, with an anonymous
 * listener that forwards dismiss, failure, present and click events to the OnAuSplashAdListener
 * and reports show and click stats. No reference to the SplashAD is kept, so the adapter holds no
 * state between calls.
 */
package com.elvatix.adunion.splash.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.ads.splash.api.SplashAdApi;
import com.elvatix.adunion.common.AdErrors;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.stat.AdEventReporter;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.library.util.ClassUtil;
import com.elvatix.library.util.LogUtil;
import com.elvatix.library.util.ObjectUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashAd implements SplashAdApi {

    private static final String TAG = "GDT_SPLASH";

    /**
     * The lifecycle hooks are empty because this adapter keeps no SDK object to pause, resume or
     * release.
     */
    @Override
    public void onResume() {
        // no-op
    }

    @Override
    public void onPause() {
        // no-op
    }

    @Override
    public void onRestart() {
        // no-op
    }

    @Override
    public void onStop() {
        // no-op
    }

    @Override
    public void onDestroy() {
        // no-op
    }

    @Override
    public void loadSplash(Activity activity, ViewGroup parent,
                           final PlatformData platformData,
                           final OnAuSplashAdListener listener) {
        // Without the SDK class, the listener gets a platform error and no SplashAD is
        // constructed.
        if (ClassUtil.isClassNotExists("com.qq.e.ads.splash.SplashAD")) {
            if (listener != null) {
                listener.onSplashLoadFailed(AdErrors.getPlatformNoAd("com.qq.e.ads.splash.SplashAD"));
            }
        } else {
            // The new SplashAD is not stored, so this adapter cannot reach it again after
            // construction; listener and platformData are final parameters so the anonymous class
            // can capture them.
            new SplashAD(activity, parent, platformData.appId, platformData.positionId,
                    new SplashADListener() {
                        @Override
                        public void onADDismissed() {
                            LogUtil.i(TAG, "-onADDismissed-");
                            if (ObjectUtil.checkObjectNotNull(listener)) {
                                listener.onSplashDismissed();
                            }
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            if (ObjectUtil.checkObjectNotNull(listener)) {
                                // The SDK's error message is passed on as the failure text.
                                listener.onSplashLoadFailed(adError.getErrorMsg());
                            }
                        }

                        @Override
                        public void onADPresent() {
                            LogUtil.i(TAG, "-onADPresent-");
                            if (ObjectUtil.checkObjectNotNull(listener)) {
                                // The show stat is tied to onADPresent; onADExposure below only
                                // logs, so it does not count shows.
                                listener.onSplashExposure();
                                AdEventReporter.statAdShowEvent(platformData, "2");
                            }
                        }

                        @Override
                        public void onADClicked() {
                            if (ObjectUtil.checkObjectNotNull(listener)) {
                                listener.onSplashClicked();
                                // As with exposure, the click stat is sent only when a listener is
                                // set.
                                AdEventReporter.statAdClickEvent(platformData, "2");
                            }
                        }

                        @Override
                        public void onADTick(long l) {
                            // Countdown ticks are only logged; the remaining-time argument is
                            // ignored.
                            LogUtil.i(TAG, "-onADTick-");
                        }

                        @Override
                        public void onADExposure() {
                            LogUtil.i(TAG, "-onADExposure-");
                        }
                    });
        }
    }

}
