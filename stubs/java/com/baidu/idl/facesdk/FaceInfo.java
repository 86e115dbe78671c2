// Stand-in for the Baidu face liveness SDK, written from this app's calls. Camera and face
// checks are a device and an engine that are not rebuilt here.
package com.baidu.idl.facesdk;

/**
 * A tracked face: the centre and width of its square, in pixels of the image.
 */
public class FaceInfo {
    public int mWidth;
    public int mCenter_x;
    public int mCenter_y;
}
