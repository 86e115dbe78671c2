/*
 * Stand-in for the POS terminal SDK's init callback.
 */
package com.renletro.pos;

public class ReaderSdk {
    public interface SdkCallback {
        void onInitOk();

        void onDestroy();

        void onError(String message);
    }
}
