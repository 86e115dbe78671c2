/*
 * Shows a page in an LJWebView loaded from the "path2" extra. When the CommonWebView status
 * listener reports an error title, a load error or a timeout, it hides the web view and shows a
 * toast. The title-bar back button and the hardware back key both go through filterFinalJumpPage.
 * That check closes the activity instead of returning to a first-entry loading page.
 */
package com.ixvorio.agent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.common.CommNavigation;
import com.ixvorio.agent.common.CommonWebView;
import com.ixvorio.agent.common.LJWebView;
import com.ixvorio.agent.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class WebViewActivity extends Activity {

    private LJWebView webView;
    private LinearLayout layout_error_load;
    private TextView tv_erroernote;
    private LinearLayout layout_web;

    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        layout_web = (LinearLayout) findViewById(R.id.layout_web);
        layout_error_load = (LinearLayout) findViewById(R.id.load_error);
        // Hidden at start; the failure paths below hide the web view and show a toast rather than
        // showing this layout.
        layout_error_load.setVisibility(View.GONE);

        tv_erroernote = (TextView) findViewById(R.id.tv_errornote);
        webView = (LJWebView) findViewById(R.id.webview);
        CommNavigation.setTitle(this, getIntent().getStringExtra("title"));
        String show = getIntent().getStringExtra("show");
        if(show!=null){
            // Only the value "N" hides the title bar.
            if("N".equals(show)){
            CommNavigation header = (CommNavigation) findViewById(R.id.titleBar);
                header.setVisibility(View.GONE);
            }
        }

        webView.getWebSettings().setUseWideViewPort(true);

        webView.setStatusListener(new CommonWebView.WebViewStatusListener() {

            @Override
            public void onReceivedTitle(String title) {
                // Matches the page title by substring against known error titles (404, 405 and two
                // localized error-page titles); a normal title leaves the view shown.
                if (title.contains("Error 404--Not Found") || (title.contains("405  Not Allowed")) || title.contains("错误页面") || title.contains("找不到网页")) {
                    webView.setVisibility(View.GONE);
                    ViewUtils.showToast(WebViewActivity.this, "请求失败，请稍后再试！");
                }
            }

            @Override
            public void onRecevieError() {
                webView.setVisibility(View.GONE);
                ViewUtils.showToast(WebViewActivity.this, "请求失败，请稍后再试！");
            }

            @Override
            public void onTimeOut() {
                webView.setVisibility(View.GONE);
                ViewUtils.showToast(WebViewActivity.this, "请求失败，请稍后再试！");
            }

            @Override
            public void onPageFinished(WebView view) {
            }

            // Returning false lets every navigation load inside this view.
            @Override
            public boolean onShouldOverrideUrlLoading(WebView view, String url) {

                return false;
            }

            @Override
            public void loadResource(WebView view, String url) {
            }
        });
        String path2 = getIntent().getStringExtra("path2");
        // Without "path2" nothing is loaded; this activity does not read the "path" extra.
        if (path2 != null) {
            webView.loadUrl(path2);
        }
    }

    /**
     * Does the same hide-and-toast as the listener callbacks, for callers outside the listener.
     */
    public void isError() {
        webView.setVisibility(View.GONE);
        ViewUtils.showToast(WebViewActivity.this, "请求失败，请稍后再试！");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Children are removed from layout_web before destroy, so the web view is detached from
        // the view tree when it is released.
        layout_web.removeAllViews();
        webView.destroy();
    }

    /**
     * Goes back in history unless the previous entry is the first-entry loading page; with no
     * history it closes.
     */
    public void backClick(View view) {
        if (webView.canGoBack()) {
            //过滤不需要返回的判断
            if (filterFinalJumpPage()) {
                finish();
            } else {
                webView.goBack();
            }
        } else {
            finish();
        }
    }

    private WebBackForwardList loadHistoryUrls;

    /**
     * Unlike the check in WebView2Activity, this one looks only for the lottery loading page at
     * index 0.
     */
    private boolean filterFinalJumpPage() {

        loadHistoryUrls = webView.copyBackForwardList();
        int index = loadHistoryUrls.getCurrentIndex();
        int preIndex = index - 1;
        if (preIndex == 0 && loadHistoryUrls.getItemAtIndex(preIndex).getUrl().contains("lottery/loadingPage")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the filter matches, the activity finishes and returns false, so the key is not
        // marked as consumed. Back with no history falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            //过滤不需要返回的判断
            if (filterFinalJumpPage()) {
                finish();
                return false;
            }
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the activity through a weak reference, so queued messages do not keep a destroyed
     * activity alive. handleMessage stops early once the reference is cleared.
     */
    private static class MyHandler extends Handler {
        private WeakReference<WebViewActivity> activity;

        public MyHandler(WebViewActivity activity) {
            this.activity = new WeakReference<WebViewActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {

            WebViewActivity theActivity = activity.get();
            if (theActivity == null)
                return;
        }
    }
}
