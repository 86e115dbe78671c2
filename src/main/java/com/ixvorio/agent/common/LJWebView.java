package com.ixvorio.agent.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

/**
 * 网页页面用的 WebView，状态回调见 CommonWebView。
 */
public class LJWebView extends CommonWebView {

    public LJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the same settings as getSettings(), so changes apply to this view directly.
     */
    public WebSettings getWebSettings() {
        return getSettings();
    }
}
