// Stand-in for the LemonHello dialog library, written from this app's calls.
package net.lemonsoft.lemonhello;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The open dialog of one LemonHelloInfo: a white panel with the warning mark (for a warning), the
 * title and the text, each left out when empty, and a row with one button per action. A click
 * goes to the action's delegate; the dialog closes only through hide(), so the back key and a
 * touch outside leave it open.
 */
public class LemonHelloView {
    private final Context mContext;
    private final LemonHelloInfo mInfo;
    private final Dialog mDialog;

    LemonHelloView(Context context, LemonHelloInfo info) {
        mContext = context;
        mInfo = info;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(buildPanel());
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    void show() {
        mDialog.show();
    }

    /**
     * Closes the dialog.
     */
    public void hide() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private View buildPanel() {
        LinearLayout panel = new LinearLayout(mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setMinimumWidth(dp(270));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        panel.setBackground(background);
        panel.setPadding(0, dp(18), 0, 0);

        if (mInfo.isWarning()) {
            LinearLayout.LayoutParams markParams = new LinearLayout.LayoutParams(dp(40), dp(40));
            markParams.gravity = Gravity.CENTER_HORIZONTAL;
            markParams.bottomMargin = dp(8);
            panel.addView(new WarningMark(mContext), markParams);
        }
        if (!TextUtils.isEmpty(mInfo.getTitle())) {
            TextView title = text(mInfo.getTitle(), 17, Color.rgb(0x22, 0x22, 0x22));
            title.setTypeface(Typeface.DEFAULT_BOLD);
            panel.addView(title, matchWidth());
        }
        if (!TextUtils.isEmpty(mInfo.getContent())) {
            panel.addView(text(mInfo.getContent(), 14, Color.rgb(0x55, 0x55, 0x55)), matchWidth());
        }

        View line = new View(mContext);
        line.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2));
        lineParams.topMargin = dp(14);
        panel.addView(line, lineParams);

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mInfo.getActions().size(); i++) {
            final LemonHelloAction action = mInfo.getActions().get(i);
            if (i > 0) {
                View divider = new View(mContext);
                divider.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
                buttons.addView(divider, new LinearLayout.LayoutParams(
                        Math.max(1, dp(1) / 2), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView button = text(action.getTitle(), 16, action.getTitleColor());
            button.setPadding(dp(8), 0, dp(8), 0);
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action.getDelegate() != null) {
                        action.getDelegate().onClick(LemonHelloView.this, mInfo, action);
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, dp(46), 1f));
        }
        panel.addView(buttons, matchWidth());
        return panel;
    }

    private TextView text(String text, int sp, int color) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(18), dp(4), dp(18), dp(4));
        return view;
    }

    private LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return Math.round(value * mContext.getResources().getDisplayMetrics().density);
    }

    /** An orange disc with a white exclamation mark. */
    private static class WarningMark extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WarningMark(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            float r = Math.min(w, h) / 2f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
            canvas.drawCircle(w / 2f, h / 2f, r, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(r / 4f);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(w / 2f, h / 2f - r * 0.5f, w / 2f, h / 2f + r * 0.1f, mPaint);
            canvas.drawCircle(w / 2f, h / 2f + r * 0.45f, r / 8f, mPaint);
        }
    }
}
