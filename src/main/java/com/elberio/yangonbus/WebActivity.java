/*
 * Shows a web page whose title and URL are string resources named by intent extras, in a WebView
 * with JavaScript and zoom turned on. The swipe-refresh layout only shows loading progress: it
 * spins while a page loads and is turned off once the first page finishes.
 */
package com.elberio.yangonbus;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elberio.mmradio.R;

public class WebActivity extends BaseActivity {
	SwipeRefreshLayout swipeRefresh;
	WebView webView;
	String url;

	private void setupWebView() {
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srfLoading);
		webView = (WebView) findViewById(R.id.wvWeb);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
				// Turning the layout off after a load means the user cannot pull to reload the
				// page.
				swipeRefresh.setEnabled(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				swipeRefresh.setRefreshing(true);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Errors for sub-resources such as images are ignored; only a failed main page
				// shows the toast and the blank page.
				if (!request.isForMainFrame()) return;
				Toast.makeText(WebActivity.this, "Unable to load", Toast.LENGTH_SHORT).show();
				webView.loadUrl("about:blank");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this WebView, and returning true stops the system from
				// handling the URL itself.
				webView.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		showBackButton();

		// Both extras hold string resource ids; if one is missing, getString receives the default
		// -1, which names no resource.
		setTitleText(getString(getIntent().getIntExtra("com.elberio.yangonbus.tit", -1)));
		url = getString(getIntent().getIntExtra("com.elberio.yangonbus.lres", -1));
		setupWebView();
	}
}
