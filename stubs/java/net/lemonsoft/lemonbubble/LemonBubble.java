// Stand-in for the LemonBubble progress-bubble library, written from this app's calls.
package net.lemonsoft.lemonbubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One bubble at a time in the middle of the screen: a dark rounded panel with a turning white
 * ring, a green tick or a red cross above a text. Showing a bubble replaces the one before; the tick
 * and the cross hide by themselves after the time given, the ring stays until hide().
 * Call it on the main thread.
 */
public class LemonBubble {
    private static final int PROGRESS = 0;
    private static final int RIGHT = 1;
    private static final int ERROR = 2;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Dialog sDialog;
    private static final Runnable sHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /** A waiting bubble that the back key can't close. */
    public static void showRoundProgress(Context context, String text) {
        showRoundProgress(context, text, false);
    }

    /** A waiting bubble; cancelable lets the back key close it. */
    public static void showRoundProgress(Context context, String text, boolean cancelable) {
        show(context, PROGRESS, text, cancelable, 0);
    }

    /** A success bubble that hides after the given milliseconds. */
    public static void showRight(Context context, String text, int hideAfterMillis) {
        show(context, RIGHT, text, true, hideAfterMillis);
    }

    /** An error bubble that hides after the given milliseconds. */
    public static void showError(Context context, String text, int hideAfterMillis) {
        show(context, ERROR, text, true, hideAfterMillis);
    }

    /** Hides the bubble that is showing, if any. */
    public static void hide() {
        sHandler.removeCallbacks(sHide);
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }

    private static void show(Context context, int kind, String text, boolean cancelable, int hideAfterMillis) {
        hide();
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = Math.round(16 * density);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth(Math.round(120 * density));
        panel.setMinimumHeight(Math.round(110 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xDD, 0x22, 0x22, 0x22));
        background.setCornerRadius(12 * density);
        panel.setBackground(background);

        int iconSize = Math.round(44 * density);
        View icon = new Mark(context, kind);
        panel.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        if (kind == PROGRESS) {
            RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            turn.setDuration(1000);
            turn.setRepeatCount(Animation.INFINITE);
            turn.setInterpolator(new LinearInterpolator());
            icon.startAnimation(turn);
        }

        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, Math.round(10 * density), 0, 0);
        panel.addView(label);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        sDialog = dialog;
        dialog.show();
        if (hideAfterMillis > 0) {
            sHandler.postDelayed(sHide, hideAfterMillis);
        }
    }

    /** A white three-quarter ring, a green tick or a red cross. */
    private static class Mark extends View {
        private final int mKind;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Mark(Context context, int kind) {
            super(context);
            mKind = kind;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(w / 9f);
            if (mKind == PROGRESS) {
                mPaint.setColor(Color.WHITE);
                canvas.drawArc(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f, 0, 270, false, mPaint);
            } else if (mKind == RIGHT) {
                mPaint.setColor(Color.rgb(0x4C, 0xD9, 0x64));
                canvas.drawLine(w * 0.15f, h * 0.52f, w * 0.42f, h * 0.78f, mPaint);
                canvas.drawLine(w * 0.42f, h * 0.78f, w * 0.86f, h * 0.25f, mPaint);
            } else {
                mPaint.setColor(Color.rgb(0xFF, 0x4D, 0x40));
                canvas.drawLine(w * 0.2f, h * 0.2f, w * 0.8f, h * 0.8f, mPaint);
                canvas.drawLine(w * 0.8f, h * 0.2f, w * 0.2f, h * 0.8f, mPaint);
            }
        }
    }
}
