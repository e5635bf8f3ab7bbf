/*
 * Single-page web viewer: start() launches it in a new task with a URL and a title flag, onCreate
 * normalises the URL, and initViews wires MyWebView callbacks to the title bar and a progress bar.
 * The title bar is hidden unless requested, but a load error forces it visible to show the
 * description. Progress appears while loading and is hidden 500 ms after completion through the
 * base class's SafeHandler. Back walks the web history before leaving, and download requests go to
 * AppUtils.showLocalApkDialog.
 */
package com.custom.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.custom.lib.R;
import com.custom.utils.AppLog;
import com.custom.utils.AppUtils;
import com.custom.widget.MyWebView;
import com.custom.widget.TopTitleBar;
import com.ui.AppConfig;
import com.ui.Refreshable;

/**
 * Displays a web page
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
public class UWebActivity extends BaseActivity implements Refreshable {

	private MyWebView webView;
	private ProgressBar pb;
	private String url = "";
    private TopTitleBar itb;
    private boolean showTitle;

	/**
	 * Launch this activity
	 * 
	 * @param context
	 * @param serverUrl
	 */
    public static void start(Context context, String serverUrl) {
        // The one-argument form shows the title bar.
        start(context, serverUrl, true);
    } 
    public static void start(Context context, String serverUrl, boolean showTitle) {
        Intent intent = new Intent(context, UWebActivity.class);
        // NEW_TASK lets callers launch from a non-activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("URL_EXTRA", serverUrl);
        intent.putExtra("SHOW_TITLE_EXTRA", showTitle);
        AppLog.logTest("serverUrl:" + serverUrl);
        context.startActivity(intent);
    } 

	@SuppressLint("NewApi")
	private void initViews() {
        itb = (TopTitleBar) findViewById(R.id.lineTop);
        if (showTitle) {
            itb.setTitle("");
        } else {
            itb.setVisibility(View.GONE);
        }
        itb.setDelegate(this);  
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setMax(100);
		webView = (MyWebView) findViewById(R.id.webBrowser);
		webView.setupWebView(this, handler, url, new MyWebView.WebViewCallback() {
            
            @Override
            public void onTitleReceived(String title) {
                itb.setTitle(title);
            }
            
            @Override
            public void onReceivedError2(String description) {
                itb.setVisibility(View.VISIBLE);
                itb.setTitle(description);
            }
            
            @Override
            public void onProgress(int newProgress) {
                // Shows the bar again if an earlier load hid it.
                if (pb.getVisibility() == View.GONE) {
                    pb.setVisibility(View.VISIBLE);
                } 
                pb.setProgress(newProgress);
            }
            
            @Override
            public void onPageLoaded() {
                pb.setProgress(100);

                // The delay keeps the full bar visible briefly; the post goes through the handler
                // that BaseActivity tears down in onDestroy.
                handler.postDelayedSafely(new Runnable() {
                    @Override
                    public void run() {
                            pb.setVisibility(View.GONE);
                        }
                    }, 500);
            }
            
            @Override
            public void onDownload(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                
                AppUtils.showLocalApkDialog(activityContext, url, contentLength);
                
            }
        });

	}

	@Override
	public void applyTheme() {
		finish();
	}

	@Override
	public void stop() {
	}

	@Override
	public void release() {
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

        switch (AppConfig.appType) {
            case TJ_QZL:
                setContentView(R.layout.activity_web);
                break;
            case FC_CIRCLE:
            	setContentView(R.layout.activity_web_fc);
                break;
            default:break;
        }

		url = getIntent().getStringExtra("URL_EXTRA");
		// An intent without this extra hides the title bar, even though the one-argument start()
		// passes true.
		showTitle = getIntent().getBooleanExtra("SHOW_TITLE_EXTRA", false);
		// A null or empty URL falls back to the portal address.
		if (TextUtils.isEmpty(url)) {
		    url = "http://www.portal.example";
		}

		if (!(url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8) || url.regionMatches(true, 0, "rtsp://", 0, 7))) {
		    url = "http://" + url;
		}
		
		// initViews reads url and showTitle, so it must run after both are set.
		initViews();
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through web history first; only when there is none does the default handling
		// close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
