/*
 * Builds the message used when a platform's library class is absent.
 */
package com.elvatix.adunion.common;

public class AdErrors {

    public static String getPlatformNoAd(String className) {
        return "platform library not found: " + className;
    }
}
