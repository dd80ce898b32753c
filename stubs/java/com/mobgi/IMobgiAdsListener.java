// Stand-in for platform "2"'s (com.mobgi) ads listener: not the platform library.
package com.mobgi;

public interface IMobgiAdsListener {

    void onAdsReady(String placeId);

    void onAdsFailure(String placeId, MobgiAdsError mobgiAdsError, String error);

    void onAdsPresent(String placeId);

    void onAdsClick(String placeId);

    void onAdsDismissed(String placeId, MobgiAds.FinishState finishState);
}
