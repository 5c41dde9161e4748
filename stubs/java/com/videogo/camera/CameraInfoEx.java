/* Stand-in for the cloud SDK's camera: the channel of a cloud device. */
package com.videogo.camera;

public class CameraInfoEx {
    public int channelNo;
}
