// Stand-in for platform "1"'s (com.qq.e) native ad size: not the platform library.
package com.qq.e.ads.nativ;

import android.view.ViewGroup;

public class ADSize {

    public static final int FULL_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int AUTO_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
