/*
 * Builds the native-ad adapter for a position id. It looks up the position's platform data, maps
 * that data's name to an adapter class name, and passes the class name to the inherited
 * instantiateApi to get a NativeAdApi. One shared instance is reached through a holder class, and
 * any exception during creation is logged and leaves the result null.
 */
package com.elvatix.adunion.nativead;

import com.elvatix.adunion.ads.base.AdApiFactory;
import com.elvatix.adunion.ads.nativead.api.NativeAdApi;
import com.elvatix.adunion.nativead.gdt.GdtNativeAd;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.data.PlatformDataStore;
import com.elvatix.library.util.LogUtil;
import com.elvatix.library.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * An api factory for NativeAd
 */
public class NativeAdFactory extends AdApiFactory<NativeAdApi> {

    private static final String TAG = NativeAdFactory.class.getSimpleName();
    // platform name -> adapter class name
    private static Map<String, String> adapterClassNames = new HashMap<>();

    static {
        // Only the name "1" is registered, so any other platform name gives a null class name to
        // instantiateApi.
        adapterClassNames.put("1", GdtNativeAd.class.getName());
    }

    private NativeAdFactory() {
        super();
    }

    public static NativeAdFactory getInstance() {
        return NativeFactoryHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * lazily and only once, without explicit locking.
     */
    private static class NativeFactoryHolder {
        public static final NativeAdFactory INSTANCE = new NativeAdFactory();
    }

    @Override
    protected PlatformData findPlatformData(String positionId) {
        // "4" is the native ad type
        return PlatformDataStore.getPlatformData("4", positionId);
    }

    @Override
    public NativeAdApi createApi(String positionId) {
        NativeAdApi nativeAd = null;
        // A null or empty id, or an id with no platform data, skips creation and returns null.
        if (!TextUtil.isEmpty(positionId) && findPlatformData(positionId) != null) {
            PlatformData data = findPlatformData(positionId);

            try {
                nativeAd = instantiateApi(positionId, adapterClassNames.get(data.name), NativeAdApi.class);
                LogUtil.e(TAG, "native ad instantiate success");
            } catch (Exception ex) {
                LogUtil.e(TAG, "native ad instantiate failed," + ex.getMessage());
            }
        }

        return nativeAd;
    }

}
