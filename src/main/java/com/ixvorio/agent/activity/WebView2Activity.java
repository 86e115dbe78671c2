/*
 * Shows a web page in an X5 web view, picking its address from intent extras and steering payment
 * links away from normal loading. The "path2" extra is loaded as a full address; otherwise the
 * "path" extra is appended to a fixed API base. The WebViewClient sends WeChat scheme links to an
 * outside app. It turns Alipay H5 links into native PayTask calls on a worker thread, then loads
 * the returned page on the UI thread. The WebChromeClient adds a horizontal progress bar to the
 * content layout on first use. backClick and filterFinalJumpPage decide between going back in
 * history and closing.
 */
package com.ixvorio.agent.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.common.CommNavigation;
import com.ixvorio.agent.utils.LogUtils;
import com.ixvorio.agent.utils.X5WebView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebView2Activity extends BaseActivity {

	public static int Circle = 1;
	public static int Horizontal = 2;

	private X5WebView webView;
	private RelativeLayout ll;
	private ValueCallback<Uri> uploadFile;
	private ValueCallback<Uri[]> uploadFiles;
	private ProgressBar progressBar = null;
	/**
	 * Only the Horizontal style inflates and updates a bar; with Circle the chrome client only
	 * sets isAdd.
	 */
	private int progressStyle = Horizontal;
	/**
	 * Set on the first progress update below 100, so the bar is added to ll once per activity even
	 * though onProgressChanged fires many times per load.
	 */
	private boolean isAdd = false;
	/**
	 * Passed to addView as the layout height in pixels, with the width matching the parent.
	 */
	private int barHeight = 8;
	private  String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview2);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		CommNavigation.setTitle(this, getIntent().getStringExtra("title"));
		// Kept because backClick compares it against fixed page titles to decide whether to close
		// at once.
		title = getIntent().getStringExtra("title");
		String show = getIntent().getStringExtra("show");
		// Only the value "N" hides the title bar; a missing extra or any other value leaves it
		// shown.
		if(show!=null){
			if("N".equals(show)){
				CommNavigation header = (CommNavigation) findViewById(R.id.titleBar);
				header.setVisibility(View.GONE);
			}
		}
		ll = (RelativeLayout) findViewById(R.id.web_content);
		LogUtils.d("=========", "============");
		webView = (X5WebView) findViewById(R.id.web_filechooser);

		// A full address in "path2" takes precedence; "path" is a relative path, so "user/info" is
		// loaded as the API base followed by "user/info".
		String path2 = getIntent().getStringExtra("path2");
		if(path2 != null){
			webView.loadUrl(path2);
		}else{
			String url = "http://api.agent.example/api/" + getIntent().getStringExtra("path");
			LogUtils.d("url-----", url);
			webView.loadUrl(url);
		}

		// 支持javascript
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				LogUtils.d("获取到的url-----", url);

				// Pages on the WeChat Pay H5 host return false, so the web view loads them itself
				// before any scheme checks run.
				if(url.toLowerCase().startsWith("https://wx.tenpay.com")){
					try {
						Uri uri =  Uri.parse(url);
						String rediectUrl = uri.getQueryParameter("redirect_url");
					} catch (Exception e) {
						e.printStackTrace();
					}

					return false;
				}



				// The web view cannot load a WeChat scheme, so the link goes to an outside app
				// through ACTION_VIEW, and true tells the web view to drop it.
				if (url.startsWith("weixin://wap/pay?")  || url.startsWith("wechat")) {
					// 如果是微信支付的scheme协议，则启动微信app进行支付.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);

					return true;
				} else if (url.contains("alipay")) {
					// 支付宝支付拦截，手动处理页面加载
					if (url.startsWith("http") || url.startsWith("https")) {
						final PayTask task = new PayTask(WebView2Activity.this);
						final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
						if (!TextUtils.isEmpty(orderInfo)) {
							System.out.println("paytask:::::" + url);
							// h5Pay waits for the payment to end, so it runs off the main thread.
							new Thread(new Runnable() {
								public void run() {
									// 调用支付接口
									System.out.println("payTask:::" + orderInfo);
									final H5PayResultModel result = task.h5Pay(orderInfo, true);
									if (!TextUtils.isEmpty(result.getReturnUrl())) {
										// The returned page is loaded on the UI thread because the
										// web view must be touched there; an empty return URL
										// leaves the page as it is.
										runOnUiThread(new Runnable() {
											public void run() {
												view.loadUrl(result.getReturnUrl());
											}
										});
									}
								}
							}).start();
						} else {
							view.loadUrl(url);
						}
						return true;
					}
					// Alipay links that are not http are also reported as handled, so the web view
					// never tries to load them.
					return true;
				}
				return false;
			}


			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// At 100 the bar is hidden, not removed, so the next load can show it again.
				if (newProgress == 100) {
					if (progressStyle == Horizontal && progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				} else {
					if (isAdd == false) {
						if (progressStyle == Horizontal) {
								// Inflated with no parent and then added to ll at full width and
								// barHeight.
								progressBar = (ProgressBar) LayoutInflater
										.from(WebView2Activity.this).inflate(
												R.layout.progress_horizontal,null);
							progressBar.setMax(100);
							progressBar.setProgress(0);

							ll.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT,
									barHeight);
						}
						isAdd = true;
					}

					if (progressStyle == Horizontal && progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(newProgress);

						progressBar.postInvalidate();
					}
				}
			}

		});
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	public static boolean isWXH5Pay(String url) {

		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return url.toLowerCase().startsWith("https://wx.tenpay.com");
	}

	/**
	 * Closes at once, whatever the history holds.
	 */
	public void downClick(View view) {
		finish();
	}

	/**
	 * Pages titled as the data package, product change, monthly package or recharge pages always
	 * close. Other pages step back in history unless filterFinalJumpPage reports that the previous
	 * entry is a first-entry landing page.
	 */
	public void backClick(View view) {


		if(title.equals("流量包") || title.equals("产品变更")  || title.equals("流量月包")){
			finish();

			return;
		}
		if(title.equals("充值")){
			finish();
			return;
		}
		if (webView.canGoBack()) {
			if(filterFinalJumpPage()){
				finish();
			}else {
				webView.goBack();
			}
		} else {
			finish();
		}
	}
	private WebBackForwardList loadHistoryUrls;
	/**
	 * Returns true only when the current entry is at index 1 and entry 0 contains the lottery
	 * loading or traffic area path. For example, history [loadingPage, result] at index 1 gives
	 * preIndex 0 and true. At index 2, preIndex is 1 and the result is false.
	 */
	private boolean filterFinalJumpPage() {
			loadHistoryUrls = webView.copyBackForwardList();
			int index = loadHistoryUrls.getCurrentIndex();
			int preIndex = index - 1;
			if (preIndex == 0 && (loadHistoryUrls.getItemAtIndex(preIndex).getUrl().contains("lottery/loadingPage")
					|| loadHistoryUrls.getItemAtIndex(preIndex).getUrl().contains("traffic/trafficArea"))){
				return true;
			}
			return false;
	}
}
