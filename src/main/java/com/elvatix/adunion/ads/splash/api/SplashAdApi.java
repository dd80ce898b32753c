/*
 * Adapter contract for splash ads: load into a parent view with a position's platform data and a
 * listener, and receive the host screen's lifecycle calls.
 */
package com.elvatix.adunion.ads.splash.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.listener.OnAuSplashAdListener;

public interface SplashAdApi {

    void onResume();

    void onPause();

    void onRestart();

    void onStop();

    void onDestroy();

    void loadSplash(Activity activity, ViewGroup parent, PlatformData platformData, OnAuSplashAdListener listener);
}
