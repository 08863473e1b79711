/* Stand-in for the Bokecc (CC) video SDK (not served): a download failure with its ErrorCode. */
package com.bokecc.sdk.mobile.exception;

public class DreamwinException extends Exception {

    private final ErrorCode mErrorCode;

    public DreamwinException(ErrorCode errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return mErrorCode;
    }
}
