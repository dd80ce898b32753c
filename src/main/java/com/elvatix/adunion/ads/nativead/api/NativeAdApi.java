/*
 * Adapter contract for native ads: preload with an Activity, platform data, a requested size and a
 * listener, and release on destroy.
 */
package com.elvatix.adunion.ads.nativead.api;

import android.app.Activity;

import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;

public interface NativeAdApi {

    void preload(Activity activity, PlatformData platformData, NativeAdSize adSize, AuNativeAdListener listener);

    void onAdDestroy();
}
