/* Stand-in for the cloud SDK's stream conversion parameters, which the stand-in stream takes as they are. */
package com.videogo.deviceability;

public class ConvertStreamPara {
}
