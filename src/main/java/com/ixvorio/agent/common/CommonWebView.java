package com.ixvorio.agent.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 带状态回调的 WebView：标题、出错、超时、加载完成、跳转和资源加载都交给 WebViewStatusListener。
 * 页面开始加载后 TIME_OUT 毫秒还没加载完就回调 onTimeOut。
 */
public class CommonWebView extends WebView {

    /**
     * 20 seconds, counted again from every onPageStarted.
     */
    private static final long TIME_OUT = 20 * 1000;

    private WebViewStatusListener statusListener;

    /**
     * If progress has already reached 100 when this runs, no timeout is reported, even when
     * onPageFinished has not fired yet.
     */
    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (getProgress() < 100 && statusListener != null) {
                statusListener.onTimeOut();
            }
        }
    };

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript is enabled for every instance, including LJWebView.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The old timer is removed first, so a redirect or a new load restarts the 20 s
                // window instead of leaving two timers pending.
                removeCallbacks(timeOutRunnable);
                postDelayed(timeOutRunnable, TIME_OUT);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cancelling here means onTimeOut never fires for a page that has finished.
                removeCallbacks(timeOutRunnable);
                if (statusListener != null) {
                    statusListener.onPageFinished(view);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The timer is stopped, so an error is never followed by a timeout for the same
                // load.
                removeCallbacks(timeOutRunnable);
                if (statusListener != null) {
                    statusListener.onRecevieError();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a listener this returns false, and the WebView loads the URL itself.
                return statusListener != null && statusListener.onShouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (statusListener != null) {
                    statusListener.loadResource(view, url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (statusListener != null) {
                    statusListener.onReceivedTitle(title);
                }
            }
        });
    }

    /**
     * The listener may be set late or left null, because every callback checks for null.
     */
    public void setStatusListener(WebViewStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void destroy() {
        // Cancelled before destroy so the pending runnable cannot run against a destroyed view.
        removeCallbacks(timeOutRunnable);
        super.destroy();
    }

    public interface WebViewStatusListener {
        void onReceivedTitle(String title);

        void onRecevieError();

        void onTimeOut();

        void onPageFinished(WebView view);

        /**
         * 返回 true 表示调用方自己处理这个地址，WebView 不再加载
         */
        boolean onShouldOverrideUrlLoading(WebView view, String url);

        void loadResource(WebView view, String url);
    }
}
