// Stand-in for the Baidu face liveness SDK, written from this app's calls. Camera and face
// checks are a device and an engine that are not rebuilt here.
package com.baidu.idl.face.platform;

/**
 * The actions a liveness run asks for.
 */
public enum LivenessTypeEnum {
    Mouth,
    Eye
}
