/*
 * Video ad events from load or failure through show, completion, click and close.
 */
package com.elvatix.adunion.listener;

public interface OnAuVideoAdListener {

    void onVideoAdLoaded();

    void onVideoAdFailed(String code);

    void onVideoAdShow();

    void onVideoAdComplete();

    void onVideoAdClosed();

    void onVideoAdClicked();
}
