package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbeto.dianniu.R;

/**
 * Shows the page an ad links to. Every caller passes the ad's target address (advertToPageUrl,
 * or AdvertListData.getToPageUrl() in the exchange history) as the String extra "bundle.data".
 * Web addresses open inside the page; other schemes (a shop app's own link) go to whichever app
 * handles them.
 */
public class AdInfoActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_ad_info);
		setTitleName(R.string.ad_info_title);
		webView = (WebView) findViewById(R.id.ad_info_webview);
		progressBar = (ProgressBar) findViewById(R.id.ad_info_progress);
		TextView emptyTV = (TextView) findViewById(R.id.ad_info_empty);

		String url = getIntent().getStringExtra("bundle.data");
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
			webView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			emptyTV.setVisibility(View.VISIBLE);
			return;
		}
		initWebView();
		webView.loadUrl(toWebAddress(url.trim()));
	}

	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http://") || url.startsWith("https://")) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!TextUtils.isEmpty(title)) {
					setTitleName(title);
				}
			}
		});
	}

	/**
	 * Ad links are typed in by hand in SendAdActivity, so "www.example.com" is taken as
	 * "http://www.example.com". An address that already names a scheme is kept.
	 */
	private String toWebAddress(String url) {
		int schemeEnd = url.indexOf("://");
		if (schemeEnd > 0 && url.substring(0, schemeEnd).matches("[A-Za-z][A-Za-z0-9+.-]*")) {
			return url;
		}
		return "http://" + url;
	}

	/**
	 * The back button of the title bar and the system back key go back in the page's history
	 * first, and close the screen only on its first page.
	 */
	@Override
	public void onBackPressed() {
		if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			onBackPressed();
			return;
		}
		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
