/*
 * Shows an image file in a centred, focusable popup and dims the host activity while it is open.
 * show decodes the file into a bitmap, opens the popup and sets the window alpha to 0.5. The
 * dismiss listener restores full alpha and recycles that bitmap. The context passed in must be an
 * Activity, since every window step casts it.
 */
package com.ixvorio.agent.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixvorio.agent.R;
import com.ixvorio.agent.utils.headicoutils.UriUtils;

/**
 * popwindow的弹出框
 */

public class PhotoPopWindow {
    private PopupWindow mPopupWindow;
    private Context mContext;
    /**
     * Held so the dismiss listener can recycle the bitmap shown by the latest call to show.
     */
    private Bitmap bitmap;

    public PhotoPopWindow (Context context) {
        this.mContext = context;
    }

    public void show (String fileFilePath) {
        View layout = ((Activity)mContext).getLayoutInflater().inflate(R.layout.pop_showphoto, null);
        // Passing true makes the popup focusable, so it takes focus and key events such as back.
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT , true);
        mPopupWindow.setAnimationStyle(R.style.AnimationPhotoShow);
        ImageView showphotoImageView = (ImageView) layout.findViewById(R.id.popshowphoto_iv);

        Uri fileUri = UriUtils.getUriFromFilePath(fileFilePath);
        bitmap = UriUtils.decodeUriAsBitmap(mContext,fileUri);
        showphotoImageView.setImageBitmap (bitmap);

        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        mPopupWindow.setBackgroundDrawable(dw);

        View parent = ((Activity) mContext).getLayoutInflater().inflate(R.layout.activity_idinformatiion , null);
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        backgroundAlpha (0.5f);
        mPopupWindow.setOnDismissListener(new popupDismissListener());
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha (float bgAlpha) {
        // The alpha applies to the whole activity window behind the popup, so 0.5 shades it and 1
        // restores it.
        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity)mContext).getWindow().setAttributes(lp);
    }

    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss () {

            backgroundAlpha (1f);
            if (bitmap != null)
                bitmap.recycle ();

        }
    }
}
