// Stand-in for the Baidu face liveness SDK, written from this app's calls. Camera and face
// checks are a device and an engine that are not rebuilt here.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of liveness runs: the actions and their order, and the face quality thresholds.
 */
public class FaceConfig {
    private List<LivenessTypeEnum> mLivenessTypeList = new ArrayList<>();
    private boolean mLivenessRandom;
    private int mLivenessRandomCount;
    private int mMinFaceSize;
    private float mBrightnessValue;
    private float mOcclusionValue;
    private float mBlurnessValue;
    private int mHeadPitchValue;
    private int mHeadRollValue;
    private int mHeadYawValue;
    private float mNotFaceValue;
    private boolean mCheckFaceQuality;
    private int mCropFaceValue;
    private int mFaceDecodeNumberOfThreads;
    private boolean mSound;

    public void setLivenessTypeList(List<LivenessTypeEnum> livenessTypeList) {
        mLivenessTypeList = livenessTypeList;
    }

    public void setLivenessRandom(boolean livenessRandom) {
        mLivenessRandom = livenessRandom;
    }

    public void setLivenessRandomCount(int livenessRandomCount) {
        mLivenessRandomCount = livenessRandomCount;
    }

    public void setMinFaceSize(int minFaceSize) {
        mMinFaceSize = minFaceSize;
    }

    public void setBrightnessValue(float brightnessValue) {
        mBrightnessValue = brightnessValue;
    }

    public void setOcclusionValue(float occlusionValue) {
        mOcclusionValue = occlusionValue;
    }

    public void setBlurnessValue(float blurnessValue) {
        mBlurnessValue = blurnessValue;
    }

    public void setHeadPitchValue(int headPitchValue) {
        mHeadPitchValue = headPitchValue;
    }

    public void setHeadRollValue(int headRollValue) {
        mHeadRollValue = headRollValue;
    }

    public void setHeadYawValue(int headYawValue) {
        mHeadYawValue = headYawValue;
    }

    public void setNotFaceValue(float notFaceValue) {
        mNotFaceValue = notFaceValue;
    }

    public void setCheckFaceQuality(boolean checkFaceQuality) {
        mCheckFaceQuality = checkFaceQuality;
    }

    public void setCropFaceValue(int cropFaceValue) {
        mCropFaceValue = cropFaceValue;
    }

    public void setFaceDecodeNumberOfThreads(int faceDecodeNumberOfThreads) {
        mFaceDecodeNumberOfThreads = faceDecodeNumberOfThreads;
    }

    public void setSound(boolean sound) {
        mSound = sound;
    }
}
