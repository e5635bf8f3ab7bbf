/*
 * Shows one URL in an IWebView with a title bar and a load progress bar. start() puts the URL and
 * a title flag into the intent; onCreate reads them in parseIntent, which must run before
 * initViews because the web view is initialised with the normalised URL and the flag. The web
 * view's listener drives the progress bar, the title text, error display and download prompts, and
 * the back key walks the web history before leaving.
 */
package com.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import cc.evtetia.bizim.R;

import com.custom.utils.AppLog;
import com.custom.utils.AppUtils;
import com.ui.Callback;
import com.ui.widget.FcTitleTopBar;
import com.ui.widget.IWebView;

@SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
public class UIWebActivity extends UIActivity {
	private FcTitleTopBar titleBar;
	private IWebView webView;
	private ProgressBar progressBar;
	private String url = "";
	private boolean showTitle;

	@SuppressLint("NewApi")
	private void initViews() {
		titleBar = (FcTitleTopBar) findViewById(R.id.lineTop);
		// With showTitle false the bar is hidden, but onError still makes it visible to show the
		// failing URL.
		if(showTitle){
			titleBar.setTitle("");
		}else{
			titleBar.setVisibility(View.GONE);
		}
		titleBar.setOnLeftClick(new Callback() {
			
			@Override
			public void callback(Object... args) {
				finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.pb);
		progressBar.setMax(100);
		webView = (IWebView) findViewById(R.id.webBrowser);
		
		webView.initWebView(this, mHandler, url, new IWebView.WebViewListener() {
			@Override
			public void onLoadComplete() {
				progressBar.setProgress(100);
				// The bar is hidden half a second after reaching 100, and onProgress shows it
				// again when a later page starts loading.
				mHandler.postDelayedSafely(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				}, 500L);
			}
			@Override
			public void onProgress(int progress) {
				if(progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(progress);
			}

			@Override
			public void onError(String failingUrl) {
				titleBar.setVisibility(View.VISIBLE);
				titleBar.setTitle(failingUrl);
			}

			@Override
			public void onDownload(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				AppUtils.showLocalApkDialog(mContext, url, contentLength);
			}

			@Override
			public void onTitleReceived(String pageTitle) {
				titleBar.setTitle(pageTitle);
			}
		});
	}

	public static void start(Context context, String url) {
		// The short form always shows the title bar.
		start(context, url, true);
	}

	public static void start(Context context, String url, boolean showTitle) {
		Intent intent = new Intent(context, UIWebActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("URL_EXTRA", url);
		intent.putExtra("SHOW_TITLE_EXTRA", showTitle);
		AppLog.logTest("serverUrl:" + url);
		context.startActivity(intent);
	}
	private void parseIntent(){
		url = getIntent().getStringExtra("URL_EXTRA");
		// Falls back to false only when the extra is missing; both start methods always set it.
		showTitle = getIntent().getBooleanExtra("SHOW_TITLE_EXTRA", false);
		if (TextUtils.isEmpty(url)) {
			url = "http://m.baidu.com";
		}
		if (!(url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8) || url.regionMatches(true, 0, "rtsp://", 0, 7))) {
			url = "http://" + url;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iweb);
		parseIntent();
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history; only when there is none is the key passed to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
