/*
 * Callbacks reporting an image fetch's bitmap for an ImageView and type, its error message, and
 * its end.
 */
package com.ixvorio.agent.interfaces;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface downLoadInterface {
    public void Success(ImageView mImageView,int type, Bitmap bitmap);
    public void Finish();
    public void Error(String msg, int type);
}
