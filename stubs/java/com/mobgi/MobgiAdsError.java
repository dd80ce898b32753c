// Stand-in for platform "2"'s (com.mobgi) ad error: not the platform library.
package com.mobgi;

public enum MobgiAdsError {
    INVALID_PLACEMENT
}
