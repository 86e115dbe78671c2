package com.ixvorio.agent.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 消息角标：贴在目标控件的一角显示数字，show 显示、hide 隐藏。
 * 创建时把目标控件放进一个 FrameLayout（占用目标原来的位置和布局参数），角标叠在它上面。
 */
public class BadgeView extends TextView {

    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMargin;

    public BadgeView(Context context, View target) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.RED);
        // Horizontal padding only; the oval grows with the text width.
        int padding = dip2px(4);
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.WHITE);
        background.setStroke(dip2px(1), Color.RED);
        setBackground(background);
        // Stays hidden until show() is called.
        setVisibility(View.GONE);
        attachTo(target);
    }

    private void attachTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target with no parent gets no container. The badge is then never attached and never
        // appears.
        if (parent == null) {
            return;
        }
        // The index and layout params must be read before removeView, so the container takes the
        // target's exact place.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the badge draws on top of it.
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyLayout();
    }

    /**
     * 角标位置：1 左上，2 右上，3 左下，4 右下，其它居中
     */
    public void setBadgePosition(int position) {
        this.badgePosition = position;
        applyLayout();
    }

    /**
     * 角标与目标边缘的距离，单位 dip
     */
    public void setBadgeMargin(int margin) {
        // Stored in pixels. For example, 4 dip at density 3.0 becomes 12 px.
        this.badgeMargin = dip2px(margin);
        applyLayout();
    }

    public void setBadgeTextColor(int color) {
        setTextColor(color);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void applyLayout() {
        // Before attachTo runs, the params are not FrameLayout ones. Position and margin are then
        // only stored, and attachTo applies them.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_TOP_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            default:
                lp.gravity = Gravity.CENTER;
                break;
        }
        lp.setMargins(badgeMargin, badgeMargin, badgeMargin, badgeMargin);
        setLayoutParams(lp);
    }

    private int dip2px(int dip) {
        // The cast truncates. For example, 1 dip at density 1.5 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
