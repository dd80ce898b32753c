// Stand-in for platform "2"'s (com.mobgi) splash ad, an ad service that is not rebuilt: it is
// ready, shows a plain orange placeholder in the container, clicks on a click, and after 5 s
// removes it and is dismissed. An empty place id is refused through onAdsFailure. Callbacks run
// on the main thread.
package com.mobgi;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class MobgiSplashAd {

    private static final long SHOW_MILLIS = 5000;

    public MobgiSplashAd(Activity activity, final ViewGroup container, final String placeId, final IMobgiAdsListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(placeId)) {
            handler.post(() -> listener.onAdsFailure(placeId, MobgiAdsError.INVALID_PLACEMENT, "empty placeId"));
            return;
        }
        final View adView = new View(activity);
        adView.setBackgroundColor(Color.rgb(230, 130, 20));
        adView.setOnClickListener(v -> listener.onAdsClick(placeId));
        handler.post(() -> {
            listener.onAdsReady(placeId);
            container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onAdsPresent(placeId);
            handler.postDelayed(() -> {
                container.removeView(adView);
                listener.onAdsDismissed(placeId, MobgiAds.FinishState.COMPLETED);
            }, SHOW_MILLIS);
        });
    }
}
