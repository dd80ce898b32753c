/*
 * Immutable width and height pair requested for a native ad; values are stored as given,
 * unchecked.
 */
package com.elvatix.adunion.model;

public class NativeAdSize {

    private final int width;
    private final int height;

    public NativeAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
