/* Stand-in for an error of the cloud SDK, carrying its code. */
package com.videogo.exception;

public class HCNetSDKException extends Exception {
    public final int errorCode;

    public HCNetSDKException(int errorCode) {
        super("error " + errorCode);
        this.errorCode = errorCode;
    }
}
