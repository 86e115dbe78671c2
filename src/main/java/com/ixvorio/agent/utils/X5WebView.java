package com.ixvorio.agent.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 布局里用的 X5 内核 WebView；设置、WebViewClient 和 WebChromeClient 由使用它的页面给。
 */
public class X5WebView extends WebView {

    /**
     * Two-argument constructor so the view can be inflated from layout XML.
     */
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
