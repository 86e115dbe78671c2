/*
 * Shows a focusable, centered popup built from the smile layout over an activity and restores the
 * activity window's alpha when it closes. The context passed in must be an Activity, since show
 * and backgroundAlpha cast it. show must run before dismiss or isShowing, which use the popup it
 * creates; each call to show builds a new popup.
 */
package com.baidu.idl.face.platform.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.idl.face.platform.ui.R;

public class TipActivationSmile {

    private Context mContext;
    private Bitmap bitmap;
    private PopupWindow mPopupWindow;

    public TipActivationSmile(Context context) {
        mContext = context;
    }

    public void show() {
        View popupWindowView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.smile, null);
        mPopupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.AnimationPhotoShow);
        ColorDrawable dw = new ColorDrawable(0xFFFFFF);
        mPopupWindow.setBackgroundDrawable(dw);
        // A freshly inflated layout serves only as the parent passed to showAtLocation; the popup
        // is centered with no offset.
        View rootview = ((Activity) mContext).getLayoutInflater().inflate(R.layout.activity_face_liveness_v3100, null);
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        backgroundAlpha(1f);
        mPopupWindow.setOnDismissListener(new popupDismissListener());
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Sets the alpha of the whole activity window; 1f leaves it fully opaque, as both show and the
     * dismiss listener use.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
