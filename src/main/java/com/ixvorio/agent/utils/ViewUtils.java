package com.ixvorio.agent.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class ViewUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 按住 touchView 时 alphaView 变半透明，松开或取消时恢复；不消费事件，点击照常
     */
    public static void addViewTouchAlpha(View touchView, final View alphaView) {
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getActionMasked strips the pointer index bits. ACTION_MOVE leaves the alpha
                // unchanged.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        alphaView.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        alphaView.setAlpha(1f);
                        break;
                }
                // Returning false lets the view's own click handling still run.
                return false;
            }
        });
    }
}
