/*
 * Keeps the adapter from the last load in one field; the lifecycle methods forward to it and do
 * nothing before a load or when no adapter was created.
 */
package com.elvatix.adunion;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.ads.splash.api.SplashAdApi;
import com.elvatix.adunion.core.data.PlatformDataStore;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.adunion.splash.SplashAdFactory;

/**
 * Loads a splash ad through the adapter that SplashAdFactory picks for the position, and forwards
 * the splash activity's lifecycle to it.
 */
public class AdUnionSplash {

    private SplashAdApi splashAdApi;

    public void loadSplashAd(Activity activity, ViewGroup container, String positionId, OnAuSplashAdListener listener) {
        // Each load replaces the previous adapter, so lifecycle calls then reach only the newest
        // one.
        splashAdApi = SplashAdFactory.getInstance().createApi(positionId);
        if (splashAdApi == null) {
            // A missing adapter is reported through the listener's load-failed callback, not by an
            // exception.
            listener.onSplashLoadFailed("no splash ad for position " + positionId);
        } else {
            // Platform data comes from the "2" section of the positions and is null when the
            // position is absent; the adapter receives it as is.
            splashAdApi.loadSplash(activity, container, PlatformDataStore.getPlatformData("2", positionId), listener);
        }
    }

    public void onResume() {
        if (splashAdApi != null) {
            splashAdApi.onResume();
        }
    }

    public void onPause() {
        if (splashAdApi != null) {
            splashAdApi.onPause();
        }
    }

    public void onRestart() {
        if (splashAdApi != null) {
            splashAdApi.onRestart();
        }
    }

    public void onStop() {
        if (splashAdApi != null) {
            splashAdApi.onStop();
        }
    }

    public void onDestroy() {
        if (splashAdApi != null) {
            splashAdApi.onDestroy();
        }
    }
}
