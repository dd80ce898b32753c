// Stand-in for platform "1"'s (com.qq.e) splash ad, an ad service that is not rebuilt: it shows a
// plain blue placeholder in the container, presents and exposes it, clicks on a click, ticks for
// 5 s, then removes it and dismisses. Empty ids are refused through onNoAD. Callbacks run on the
// main thread.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private static final long SHOW_MILLIS = 5000;
    private static final long TICK_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remaining = SHOW_MILLIS;

    public SplashAD(Activity activity, final ViewGroup container, String appId, String posId, final SplashADListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handler.post(() -> listener.onNoAD(new AdError(4001, "empty appId or posId")));
            return;
        }
        final View adView = new View(activity);
        adView.setBackgroundColor(Color.rgb(30, 110, 200));
        adView.setOnClickListener(v -> listener.onADClicked());
        handler.post(() -> {
            container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onADPresent();
            listener.onADExposure();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onADTick(remaining);
                    if (remaining > 0) {
                        remaining -= TICK_MILLIS;
                        handler.postDelayed(this, TICK_MILLIS);
                    } else {
                        container.removeView(adView);
                        listener.onADDismissed();
                    }
                }
            });
        });
    }
}
