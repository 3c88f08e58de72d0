// Stand-in for the Hyphenate (环信) chat SDK, which is not served here: the SDK's checked exception.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private int errorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
