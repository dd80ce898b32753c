/*
 * Splash ad events: load failure with a code, exposure, click and dismissal.
 */
package com.elvatix.adunion.listener;

public interface OnAuSplashAdListener {

    void onSplashLoadFailed(String code);

    void onSplashExposure();

    void onSplashClicked();

    void onSplashDismissed();
}
