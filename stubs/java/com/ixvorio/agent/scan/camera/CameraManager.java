/*
 * STAND-IN for the phone's camera (a device, which is not rebuilt here). The scan screen asks it
 * for preview frames; instead of the lens it hands on the picture file that a run names in the
 * system property "agent.camera.picture" (read on every frame, so a run may set it at any time).
 * With no picture set, or one that can't be read, there is no frame and nothing is found, as with
 * a camera pointed at no code. The frames are decoded for real by the scan screen (zxing).
 */
package com.ixvorio.agent.scan.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

public class CameraManager {

    public static final String PICTURE_PROPERTY = "agent.camera.picture";

    private boolean opened;

    /** Opens the camera; false when it can't be had. */
    public boolean openDriver() {
        opened = true;
        return true;
    }

    /** The current preview frame, or null when the camera is closed or sees nothing. */
    public Bitmap requestPreviewFrame() {
        String path = System.getProperty(PICTURE_PROPERTY);
        if (!opened || path == null || path.isEmpty()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public void closeDriver() {
        opened = false;
    }
}
