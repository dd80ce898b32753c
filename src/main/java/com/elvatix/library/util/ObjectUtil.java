/*
 * Static null check returning true for any non-null reference.
 */
package com.elvatix.library.util;

public class ObjectUtil {

    public static boolean checkObjectNotNull(Object object) {
        return object != null;
    }
}
