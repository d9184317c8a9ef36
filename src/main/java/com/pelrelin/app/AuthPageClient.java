/*
 * Drives the auth screen's progress bar through each page load and keeps every link inside the
 * same WebView. After each page finishes, it asks the page to report its first h3 text to the
 * activity's script bridge.
 */
package com.pelrelin.app;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AuthPageClient extends WebViewClient {

	final CloudAccountAuth auth;

	AuthPageClient(CloudAccountAuth auth) {
		this.auth = auth;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		auth.progressBar.setProgress(100);
		auth.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
		// Calls the bridge registered as "handler". On a page with no h3 this expression throws
		// inside the page, so show is never called.
		view.loadUrl("javascript:window.handler.show("
				+ "document.getElementsByTagName(\"h3\")[0].innerText"
				+ ");");
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		auth.progressBar.setVisibility(View.VISIBLE);
		auth.progressBar.setProgress(0);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
