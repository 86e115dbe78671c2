package com.renletro.callback;

/**
 * Progress of one print job.
 */
public interface PrintCallback {
    void onStart();

    void onError(int errorCode, String message);

    void onFinish();
}
