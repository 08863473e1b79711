/* Stand-in for the Bokecc (CC) video SDK (not served): a download failure; its message tells what failed (nothing
 * built reads its ErrorCode). */
package com.bokecc.sdk.mobile.exception;

public class DreamwinException extends Exception {

    public DreamwinException(ErrorCode errorCode, String message) {
        super(message);
    }
}
