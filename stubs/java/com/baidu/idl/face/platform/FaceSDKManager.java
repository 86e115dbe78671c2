// Stand-in for the Baidu face liveness SDK, written from this app's calls. Camera and face
// checks are a device and an engine that are not rebuilt here.
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.facesdk.FaceTracker;

/**
 * The SDK's one manager: its licence state, the shared FaceConfig and the face tracker.
 */
public class FaceSDKManager {
    private static FaceSDKManager sInstance;

    private FaceConfig mFaceConfig = new FaceConfig();
    private final FaceTracker mFaceTracker = new FaceTracker();
    private String mLicenseId;
    private String mLicenseFileName;
    private boolean mLicenseValid;

    public static synchronized FaceSDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new FaceSDKManager();
        }
        return sInstance;
    }

    /**
     * Checks the licence named by the id and the licence file in the app's assets. The SDK takes
     * only a licence file that its maker issued for this app and signed; this stand-in holds no key
     * to verify such a signature, so it accepts none: the licence stays refused, and so does every
     * liveness run (FaceStatusEnum.Error_LicenseRefused).
     */
    public void initialize(Context context, String licenseId, String licenseFileName) {
        mLicenseId = licenseId;
        mLicenseFileName = licenseFileName;
        mLicenseValid = false;
    }

    public boolean isLicenseValid() {
        return mLicenseValid;
    }

    public FaceConfig getFaceConfig() {
        return mFaceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        mFaceConfig = faceConfig;
    }

    public FaceTracker getFaceTracker() {
        return mFaceTracker;
    }
}
