/*
 * Mirrors the WebView's page-load progress, from 0 to 100, onto the progress bar held by the
 * owning CloudAccountAuth screen.
 */
package com.pelrelin.app;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AuthChromeClient extends WebChromeClient {

	final CloudAccountAuth auth;

	AuthChromeClient(CloudAccountAuth auth) {
		this.auth = auth;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		super.onProgressChanged(view, progress);
		auth.progressBar.setProgress(progress);
	}

}
