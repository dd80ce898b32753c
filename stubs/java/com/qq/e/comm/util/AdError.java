// Stand-in for platform "1"'s (com.qq.e) ad error: not the platform library.
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Here the message starts with the code, unlike com.qq.e, whose getErrorMsg gives only the
     * message.
     */
    public String getErrorMsg() {
        return errorCode + ": " + errorMsg;
    }
}
