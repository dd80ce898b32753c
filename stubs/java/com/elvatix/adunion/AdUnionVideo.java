// Stand-in for the ad union's rewarded video, an ad service that is not rebuilt: it loads
// (onVideoAdLoaded); show() shows a plain red placeholder in a dialog, completes after 5 s, a
// click on it clicks, closing the dialog closes and loads the next. An empty position id is
// refused through onVideoAdFailed. Callbacks run on the main thread.
package com.elvatix.adunion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvatix.adunion.listener.OnAuVideoAdListener;

public class AdUnionVideo {

    private static final long PLAY_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String positionId;
    private final OnAuVideoAdListener listener;
    private boolean loaded = false;

    public AdUnionVideo(Activity activity, String positionId, OnAuVideoAdListener listener) {
        this.activity = activity;
        this.positionId = positionId;
        this.listener = listener;
        load();
    }

    private void load() {
        handler.post(() -> {
            if (TextUtils.isEmpty(positionId)) {
                listener.onVideoAdFailed("empty positionId");
                return;
            }
            loaded = true;
            listener.onVideoAdLoaded();
        });
    }

    public void show() {
        if (!loaded) {
            listener.onVideoAdFailed("no video loaded");
            return;
        }
        loaded = false;
        AdUnionInterstitial.showAdDialog(activity, 0xFFC0392B, v -> listener.onVideoAdClicked(), d -> {
            listener.onVideoAdClosed();
            load();
        });
        listener.onVideoAdShow();
        handler.postDelayed(listener::onVideoAdComplete, PLAY_MILLIS);
    }
}
