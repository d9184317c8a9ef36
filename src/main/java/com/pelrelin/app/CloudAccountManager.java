/*
 * Shows whether a Baidu cloud account is bound and lets the user bind or unbind it.
 * refreshAccountState puts the row into a loading state and runs FetchUsernameTask on a worker
 * thread. unbindAccount shows a blocking progress dialog and runs UnbindAccountTask the same way.
 * The task, listener and handler classes reach the package-visible views, unbindDialog and
 * handler, so they depend on these field names. Returning from the bind screen with RESULT_OK
 * triggers a fresh refresh.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CloudAccountManager extends BaseActivity {
	Context context;
	LinearLayout baiduAccountLayout;
	TextView baiduAccountText;
	LinearLayout bindLayout;
	FrameLayout bindRightFrame;
	TextView bindStatusText;
	ProgressBar loadingProgress;

	ProgressDialog unbindDialog;

	private View.OnClickListener accountClickListener = new RetryClickListener(this);

	private View.OnClickListener bindClickListener = new BindButtonListener(this);

	Handler handler = new CloudAccountManagerHandler(this);

	// Builds the JSON parameter naming the cloud service; only Baidu is supported
	String getCloudNameParam(int nameId) {
		String name = null;
		switch (R.string.cloud_baidu) {
		case R.string.cloud_baidu:
			name = "baidu";
			break;
		default:
			break;
		}
		// The switch tests the constant itself, so the result is always {'name':'baidu'} whatever
		// nameId is.
		return String.format("{'name':'%1$s'}", name);
	}

	final void refreshAccountState() {
		// Hides both the account text and the bind row and shows the spinner's frame, so neither
		// old state stays visible while the username is fetched.
		loadingProgress.setVisibility(View.VISIBLE);
		baiduAccountText.setVisibility(View.GONE);
		bindLayout.setVisibility(View.GONE);
		bindRightFrame.setVisibility(View.VISIBLE);
		new Thread(new FetchUsernameTask(this)).start();
	}

	void showUnbindDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.cloud_account_unBind);
		builder.setMessage(R.string.cloud_account_unBind_dialog_message);
		builder.setCancelable(false);
		builder.setNeutralButton(android.R.string.yes, new ConfirmUnbindListener(this));
		builder.setNegativeButton(android.R.string.no, null);
		builder.create().show();
	}

	void unbindAccount() {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(getString(R.string.cloud_account_unBind_progress_dialog_message));
		dialog.setCancelable(false);
		// Kept in a field so it stays reachable after this method returns. It cannot be cancelled
		// by the user.
		unbindDialog = dialog;
		unbindDialog.show();
		new Thread(new UnbindAccountTask(this)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// CloudAccountBind always reports RESULT_OK through returnResult, except when it finishes
		// at once for a missing cloud_name_id, so almost every return from it refreshes the
		// account state.
		case R.layout.cloud_account_bind:
			if (resultCode == RESULT_OK) {
				refreshAccountState();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_account_manager);
		MyApplication.getInstance().registerActivity(this);
		context = this;

		TextView titleText = (TextView) findViewById(R.id.account_setting_title_title);
		titleText.setText(R.string.cloud_account_manager);
		ImageButton backButton = (ImageButton) findViewById(R.id.account_setting_title_back);
		backButton.setOnClickListener(new FinishClickListener(this));

		baiduAccountLayout = (LinearLayout) findViewById(R.id.layout_cloud_baidu_account);
		baiduAccountLayout.setOnClickListener(accountClickListener);
		// Must follow setOnClickListener, which makes the view clickable again, so the row starts
		// out unclickable.
		baiduAccountLayout.setClickable(false);
		baiduAccountText = (TextView) findViewById(R.id.text_view_cloud_baidu_account);

		bindLayout = (LinearLayout) findViewById(R.id.linear_layout_bind_cloud_baidu_account);
		bindLayout.setOnClickListener(bindClickListener);

		bindRightFrame = (FrameLayout) findViewById(R.id.frame_layout_bind_cloud_account_right);
		bindStatusText = (TextView) findViewById(R.id.text_view_bind_cloud_baidu_account);
		loadingProgress = (ProgressBar) findViewById(R.id.progressBar_cloud_baidu_account);

		refreshAccountState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
	}

}
