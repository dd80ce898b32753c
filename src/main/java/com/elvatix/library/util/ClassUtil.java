/*
 * Reports whether a class name cannot be loaded, catching only ClassNotFoundException; other
 * loading errors propagate.
 */
package com.elvatix.library.util;

public class ClassUtil {

    public static boolean isClassNotExists(String className) {
        try {
            Class.forName(className);
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }
}
