/* Stand-in for the Bokecc (CC) video SDK (not served): the error kinds a download reports. */
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    /**
     * No connection, or the transfer broke off.
     */
    NETWORK_ERROR(100),
    /**
     * The file could not be written or the server answered with an error.
     */
    PROCESS_FAIL(200),
    /**
     * The video or account is not known to the server (HTTP 401/403/404).
     */
    INVALID_REQUEST(300);

    private final int mValue;

    ErrorCode(int value) {
        mValue = value;
    }

    public int Value() {
        return mValue;
    }
}
