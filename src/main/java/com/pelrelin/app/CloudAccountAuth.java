/*
 * Shows the cloud sign-in page named by the verification_url extra in a WebView and reports
 * whether sign-in succeeded. AuthPageClient pushes each loaded page's first h3 text into
 * DataHandler, which sets authResult when that text contains the success string. On each exit,
 * returnResult hands authResult back as the auth_result extra.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CloudAccountAuth extends BaseActivity {
	private WebView webView;
	ProgressBar progressBar;
	/**
	 * Only ever goes from false to true, so a later page without the success text does not undo an
	 * earlier success.
	 */
	boolean authResult = false;

	private WebViewClient webViewClient = new AuthPageClient(this);

	private WebChromeClient webChromeClient = new AuthChromeClient(this);

	/**
	 * Always reports RESULT_OK, so success or failure travels only in the boolean extra.
	 */
	final void returnResult() {
		Intent intent = new Intent();
		intent.putExtra("auth_result", authResult);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onBackPressed() {
		returnResult();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_account_auth);
		MyApplication.getInstance().registerActivity(this);

		String cloudName = getIntent().getStringExtra("cloud_name");
		String url = getIntent().getStringExtra("verification_url");

		TextView titleText = (TextView) findViewById(R.id.account_setting_title_title);
		titleText.setText(String.format(getString(R.string.cloud_account_auth_title), cloudName));
		ImageButton backButton = (ImageButton) findViewById(R.id.account_setting_title_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				returnResult();
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.web_view_cloud_account_auth);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar_page_load_progress);

		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// The name must match window.handler in the script that AuthPageClient injects.
		webView.addJavascriptInterface(new DataHandler(), "handler");

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
		returnResult();
	}

	// Receives the page's first h3 text and marks the authorization as successful
	class DataHandler {

		@android.webkit.JavascriptInterface
		public void show(String data) {
			// Called from page script rather than on the UI thread. An empty or missing text
			// leaves authResult unchanged.
			if (!TextUtils.isEmpty(data)
					&& data.contains(getString(R.string.cloud_account_auth_success))) {
				authResult = true;
			}
		}

	}

}
