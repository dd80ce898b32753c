/*
 * Builds the splash-ad adapter for a position id. It looks up the position's platform data, picks
 * an adapter class by the data's name, and passes that class name to the inherited instantiateApi
 * to get a SplashAdApi. One shared instance is reached through a holder class, and any exception
 * during creation is logged and leaves the result null.
 */
package com.elvatix.adunion.splash;

import com.elvatix.adunion.ads.base.AdApiFactory;
import com.elvatix.adunion.ads.splash.api.SplashAdApi;
import com.elvatix.adunion.splash.impl.GdtSplashAd;
import com.elvatix.adunion.splash.impl.MobgiSplashAdapter;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.data.PlatformDataStore;
import com.elvatix.library.util.LogUtil;
import com.elvatix.library.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

public class SplashAdFactory extends AdApiFactory<SplashAdApi> {

    private static final String TAG = SplashAdFactory.class.getSimpleName();
    // platform name -> adapter class name
    private static Map<String, String> adapterClassNames = new HashMap<>();

    static {
        // Names "1" and "2" select the two splash adapters; any other name gives a null class name
        // to instantiateApi.
        adapterClassNames.put("1", GdtSplashAd.class.getName());
        adapterClassNames.put("2", MobgiSplashAdapter.class.getName());
    }

    private SplashAdFactory() {
        super();
    }

    public static SplashAdFactory getInstance() {
        return SplashFactoryHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the factory is created
     * lazily and only once.
     */
    private static class SplashFactoryHolder {
        public static final SplashAdFactory INSTANCE = new SplashAdFactory();
    }

    @Override
    protected PlatformData findPlatformData(String positionId) {
        // "2" is the splash ad type
        return PlatformDataStore.getPlatformData("2", positionId);
    }

    @Override
    public SplashAdApi createApi(String positionId) {
        SplashAdApi splashAdApi = null;
        // A null or empty id, or an id with no platform data, returns null without trying to
        // create anything.
        if (!TextUtil.isEmpty(positionId) && findPlatformData(positionId) != null) {
            PlatformData data = findPlatformData(positionId);
            try {
                splashAdApi = instantiateApi(positionId, adapterClassNames.get(data.name), SplashAdApi.class);
                LogUtil.e(TAG, "splash instantiate success");
            } catch (Exception ex) {
                // The exception is logged and swallowed, and the method still returns null.
                LogUtil.e(TAG, "splash instantiate failed," + ex.getMessage());
            }
        }
        return splashAdApi;
    }
}
