/*
 * Interstitial ad events: loaded, load failure with a code, closed and clicked.
 */
package com.elvatix.adunion.listener;

public interface OnAuInterstitialAdListener {

    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String code);

    void onInterstitialClosed();

    void onInterstitialClicked();
}
