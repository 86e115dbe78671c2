// Stand-in for the Baidu face liveness SDK, written from this app's calls. Camera and face
// checks are a device and an engine that are not rebuilt here.
package com.baidu.idl.face.platform;

/**
 * How a liveness run ended.
 */
public enum FaceStatusEnum {
    OK,
    Error_DetectTimeout,
    Error_LivenessTimeout,
    Error_Timeout,
    /** The SDK's licence check refused: no run takes place. */
    Error_LicenseRefused
}
