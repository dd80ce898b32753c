package com.elvatix.adunion.core.data;

/**
 * One ad position on one platform: the platform name ("1", "2") and the platform's own ids.
 */
public class PlatformData {

    /**
     * PlatformDataStore sets each field to "" when the entry lacks it.
     */
    public String name;
    public String appId;
    public String positionId;
}
