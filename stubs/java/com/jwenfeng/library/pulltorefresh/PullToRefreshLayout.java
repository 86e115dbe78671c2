// Stand-in for the PullToRefreshLayout library (com.jwenfeng), written from this app's calls.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout around one child (a list as a rule). A drag down while the child is at its top moves
 * the child down by half the drag and shows a hint in the gap; let go past the trigger distance,
 * it stays open and the listener's refresh() runs until finishRefresh(). A drag up while the child
 * is at its bottom does the same at the foot with loadMore() and finishLoadMore(), unless load-more
 * is turned off.
 */
public class PullToRefreshLayout extends FrameLayout {
    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING_MORE = 4;

    private BaseRefreshListener mListener;
    private boolean mCanLoadMore = true;
    private int mState = IDLE;
    private float mDownY;
    /** How far the child is moved: down when positive, up when negative. */
    private float mOffset;
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private final Paint mHintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 60 * density;
        mHintPaint.setColor(Color.rgb(0x88, 0x88, 0x88));
        mHintPaint.setTextSize(14 * density);
        mHintPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        mListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    /** Ends a refresh: the child moves back. */
    public void finishRefresh() {
        if (mState == REFRESHING) {
            reset();
        }
    }

    /** Ends a load-more: the child moves back. */
    public void finishLoadMore() {
        if (mState == LOADING_MORE) {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the child takes no touches: keep the gesture to see a pull.
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == IDLE) {
                    startPull(dy);
                }
                if (mState == PULLING_DOWN) {
                    moveChild(Math.max(0, dy / 2));
                } else if (mState == PULLING_UP) {
                    moveChild(Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull when the drag is long enough and the child can't scroll that way. */
    private boolean startPull(float dy) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null || mListener == null || mState != IDLE) {
            return false;
        }
        if (dy > mTouchSlop && !child.canScrollVertically(-1)) {
            mState = PULLING_DOWN;
        } else if (dy < -mTouchSlop && mCanLoadMore && !child.canScrollVertically(1)) {
            mState = PULLING_UP;
        }
        return mState != IDLE;
    }

    private void release() {
        if (mState == PULLING_DOWN && mOffset >= mTriggerDistance) {
            mState = REFRESHING;
            moveChild(mTriggerDistance);
            mListener.refresh();
        } else if (mState == PULLING_UP && -mOffset >= mTriggerDistance) {
            mState = LOADING_MORE;
            moveChild(-mTriggerDistance);
            mListener.loadMore();
        } else if (mState == PULLING_DOWN || mState == PULLING_UP) {
            reset();
        }
    }

    private void reset() {
        mState = IDLE;
        moveChild(0);
    }

    private void moveChild(float offset) {
        mOffset = offset;
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(offset);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOffset == 0) {
            return;
        }
        String hint;
        float bandTop;
        if (mOffset > 0) {
            hint = mState == REFRESHING ? "正在刷新..." : mOffset >= mTriggerDistance ? "释放立即刷新" : "下拉刷新";
            bandTop = 0;
        } else {
            hint = mState == LOADING_MORE ? "正在加载..." : -mOffset >= mTriggerDistance ? "释放加载更多" : "上拉加载更多";
            bandTop = getHeight() + mOffset;
        }
        float baseline = bandTop + Math.abs(mOffset) / 2 - (mHintPaint.ascent() + mHintPaint.descent()) / 2;
        canvas.drawText(hint, getWidth() / 2f, baseline, mHintPaint);
    }
}
