/* Stand-in for the Bokecc (CC) video SDK (not served): the error kinds a download reports. */
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    /**
     * No connection, or the transfer broke off.
     */
    NETWORK_ERROR,
    /**
     * The file could not be written or the server answered with an error.
     */
    PROCESS_FAIL,
    /**
     * The video or account is not known to the server (HTTP 401/403/404).
     */
    INVALID_REQUEST
}
