/*
 * Shows a market web page in a WebView with pull-to-refresh, under a title bar whose left button
 * toggles the host activity's drawer and beside a search entry that opens company search.
 * onCreateView inflates the layout into rootView. onActivityCreated then stores the activity and
 * runs initView, which depends on both being set. A swipe deletes the on-disk web databases and
 * cache folders before reloading the same page. A WebChromeClient drives the refresh spinner from
 * load progress. The cache folder path is built separately in configureWebView and clearWebCache,
 * so a change to one must be matched in the other.
 */
package com.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.jsinterface.MarketJavaScriptInterface;

import com.ui.Callback;
import com.ui.activity.CompanySearchActivity;
import com.ui.activity.MainActivity;
import com.ui.widget.FcTitleTopBar;

import java.io.File;

/**
 * @ 所有展示市场的代码写在这里
 */
@SuppressLint("SetJavaScriptEnabled")
public class BazaarFragment extends UIFragment {

    /**
     * Set by onCreateView and read by initView through findViewById, so it is null until the view
     * has been inflated.
     */
    private View rootView;
    private WebView webView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Must run after onCreateView and after the activity field is assigned, because
     * configureWebView and MarketJavaScriptInterface both read activity.
     */
    private void initView() {
        FcTitleTopBar topBar = (FcTitleTopBar) rootView.findViewById(R.id.lineTop);
        rootView.findViewById(R.id.view_company_search).setOnClickListener(this);
        topBar.setTitle("汇商");
        topBar.setLeftImg(R.mipmap.icon_menu_toggle);
        topBar.setOnLeftClick(new Callback() {
            @Override
            public void callback(Object... obj) {
                toggleDrawer();
            }
        });
        webView = (WebView) rootView.findViewById(R.id.web_content);
        // Storage, database and cache settings are applied before the first loadUrl so they
        // already govern the initial page load.
        configureWebView();
        webView.loadUrl("https://www.huishang.example/Index/App/Indexappaz");
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the MarketJavaScriptInterface object through the global name
        // "android".
        webView.addJavascriptInterface(new MarketJavaScriptInterface(activity), "android");
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The cache files are removed before reloading so the refreshed page is not
                // rebuilt from the files this deletes.
                clearWebCache();
                webView.loadUrl("https://www.huishang.example/Index/App/Indexappaz");
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Progress 100 hides the spinner; any lower value shows it if it is not already
                // showing. Loads not started by a swipe, such as the first one, also show it:
                // progress 10 turns the spinner on, and 100 turns it off.
                if (newProgress == 100) {
                    refreshLayout.setRefreshing(false);
                } else if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });
    }

    private void toggleDrawer() {
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.toggleDrawer();
    }

    @SuppressWarnings("deprecation")
    private void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true); // enable js
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The same folder under getFilesDir is rebuilt in clearWebCache, which deletes it on
        // refresh.
        String cacheDirPath = activity.getFilesDir().getAbsolutePath() + "/webcache";
        Log.i("ContentValues", "cacheDirPath=" + cacheDirPath);
        webView.getSettings().setDatabasePath(cacheDirPath);
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);
    }

    /**
     * Deletes two WebView database files through Context.deleteDatabase, then deletes the two
     * cache folders if they exist. An exception from the database step is only printed, so folder
     * cleanup still runs.
     */
    public void clearWebCache() {
        try {
            activity.deleteDatabase("webview.db");
            activity.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File appCacheDir = new File(activity.getFilesDir().getAbsolutePath() + "/webcache");
        Log.e("ContentValues", "appCacheDir path=" + appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(activity.getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e("ContentValues", "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
        if (webviewCacheDir.exists()) {
            deleteRecursively(webviewCacheDir);
        }
        if (appCacheDir.exists()) {
            deleteRecursively(appCacheDir);
        }
    }

    /**
     * Deletes depth-first: every child goes before its parent directory, because File.delete
     * cannot remove a directory that still has entries. A path that does not exist is only logged.
     */
    public void deleteRecursively(File file) {
        Log.i("ContentValues", "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e("ContentValues", "delete file no exists " + file.getAbsolutePath());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigns the inherited activity field before initView, which passes it to the JavaScript
        // interface and reads it for cache paths.
        activity = getActivity();
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_company_search:
                CompanySearchActivity.start(activity);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bazzaar, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
