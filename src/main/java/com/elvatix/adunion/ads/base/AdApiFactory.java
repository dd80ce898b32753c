package com.elvatix.adunion.ads.base;

import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.library.util.TextUtil;

/**
 * Base of the ad api factories: each finds the platform data of a position and instantiates the
 * adapter class registered for its platform.
 */
public abstract class AdApiFactory<T> {

    protected AdApiFactory() {
    }

    protected abstract PlatformData findPlatformData(String positionId);

    public abstract T createApi(String positionId);

    /**
     * Throws on an empty class name. It also throws through Class.forName, newInstance or cast
     * when the class is missing, cannot be instantiated, or is not a T.
     */
    protected T instantiateApi(String positionId, String className, Class<T> type) throws Exception {
        if (TextUtil.isEmpty(className)) {
            throw new Exception("no adapter class for position " + positionId);
        }
        return type.cast(Class.forName(className).newInstance());
    }
}
