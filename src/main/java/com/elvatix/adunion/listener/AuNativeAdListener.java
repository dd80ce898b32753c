/*
 * Callbacks a native ad adapter uses to hand over the loaded view and report errors, exposure,
 * clicks and close.
 */
package com.elvatix.adunion.listener;

import android.view.View;

public interface AuNativeAdListener {

    void onNativeAdLoaded(View adView);

    void onNativeAdError(String message);

    void onNativeAdExposure();

    void onNativeAdClicked();

    void onNativeAdClosed();
}
