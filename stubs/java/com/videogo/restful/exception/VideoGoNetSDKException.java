/* Stand-in for an error of the cloud SDK, carrying its code. */
package com.videogo.restful.exception;

public class VideoGoNetSDKException extends Exception {
    public final int errorCode;

    public VideoGoNetSDKException(int errorCode) {
        super("error " + errorCode);
        this.errorCode = errorCode;
    }
}
