/*
 * Shows a splash ad through MobgiSplashAd. loadSplash verifies that the SDK class is present, then
 * creates the ad on the given activity and container with an IMobgiAdsListener. The failure,
 * present, click and dismiss callbacks each wrap their forwarding to the OnAuSplashAdListener in a
 * Runnable passed to ThreadUtil.runOnMainThread. The present and click Runnables also report show
 * and click stats. The created ad is kept in splashAd, but the lifecycle methods do not use it.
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
import com.elvatix.library.util.ThreadUtil;
import com.mobgi.IMobgiAdsListener;
import com.mobgi.MobgiAds;
import com.mobgi.MobgiAdsError;
import com.mobgi.MobgiSplashAd;

public class MobgiSplashAdapter implements SplashAdApi {

    /**
     * Holds the ad from the latest loadSplash call; each call replaces it.
     */
    private MobgiSplashAd splashAd;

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
        // Without the SDK class, the listener gets a platform error and splashAd keeps its
        // previous value.
        if (ClassUtil.isClassNotExists("com.mobgi.MobgiSplashAd")) {
            if (listener != null) {
                listener.onSplashLoadFailed(AdErrors.getPlatformNoAd("com.mobgi.MobgiSplashAd"));
            }
        } else {
            // Only positionId is passed to the SDK; this adapter does not use platformData.appId.
            splashAd = new MobgiSplashAd(activity, parent, platformData.positionId, new IMobgiAdsListener() {
                @Override
                public void onAdsReady(final String placeId) {
                    // Readiness is only logged; the listener first hears about the ad when it is
                    // presented or fails.
                    LogUtil.i("LeDouSplash", "-onAdsReady-" + placeId);
                }

                @Override
                public void onAdsFailure(final String placeId, MobgiAdsError mobgiAdsError, final String error) {
                    // The listener is captured as a final parameter, which lets this Runnable
                    // refer to it; the log line below sits outside the Runnable.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ObjectUtil.checkObjectNotNull(listener)) {
                                // The SDK's error string is passed on unchanged; the MobgiAdsError
                                // argument is not used.
                                listener.onSplashLoadFailed(error);
                            }
                        }
                    });
                    LogUtil.i("LeDouSplash", "-onAdsFailure-" + placeId);
                }

                @Override
                public void onAdsPresent(final String placeId) {
                    LogUtil.i("LeDouSplash", "-onAdsPresent-" + placeId);
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ObjectUtil.checkObjectNotNull(listener)) {
                                listener.onSplashExposure();
                                // The show stat is reported inside the Runnable, and only when a
                                // listener is set.
                                AdEventReporter.statAdShowEvent(platformData, "2");
                            }
                        }
                    });
                }

                @Override
                public void onAdsClick(final String placeId) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ObjectUtil.checkObjectNotNull(listener)) {
                                listener.onSplashClicked();
                                // Click stats follow the same rule as show stats: they are sent
                                // from the Runnable and need a listener.
                                AdEventReporter.statAdClickEvent(platformData, "2");
                            }
                        }
                    });
                    LogUtil.i("LeDouSplash", "-onAdsClick-" + placeId);
                }

                @Override
                public void onAdsDismissed(String placeId, MobgiAds.FinishState finishState) {
                    LogUtil.i("LeDouSplash", "-onAdsDismissed-" + placeId);
                    // finishState is ignored, so every dismissal reaches the listener as the same
                    // onSplashDismissed call.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ObjectUtil.checkObjectNotNull(listener)) {
                                listener.onSplashDismissed();
                            }
                        }
                    });
                }
            });
        }
    }

}
