// Stand-in for the Baidu face liveness SDK, written from this app's calls. Camera and face
// checks are a device and an engine that are not rebuilt here.
package com.baidu.idl.facesdk;

/**
 * Finds faces in an image. There is no face engine here: no image yields a face, so preparing an
 * image fails and no face is tracked.
 */
public class FaceTracker {
    /** What an image is prepared for. */
    public enum ActionType { RECOGNIZE }

    /** Returned when an image yields no face. */
    public static final int NO_FACE = -1;

    public void clearTrackedFaces() {
    }

    /**
     * Looks for faces in the ARGB pixels of an image of the given rows and columns; returns
     * NO_FACE here.
     */
    public int prepare_data_for_verify(int[] argb, int rows, int cols, int imgType, int actionType) {
        return NO_FACE;
    }

    /** The faces found by the last prepare call, or null when there are none. */
    public FaceInfo[] get_TrackedFaceInfo() {
        return null;
    }
}
