/*
 * Guides the user through binding a cloud account. On creation it runs BindAccountTask on a worker
 * thread to fetch the user code; the user then opens the sign-in page, and FetchAccessTokenTask
 * checks the authorization. The widgets and the flags authResult, pending and authChecked are
 * package-visible so the separate listener, task and handler classes can read and change them.
 * Leaving before authChecked is set asks for confirmation first, and every exit stores authResult
 * as the auth_result extra with RESULT_OK.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CloudAccountBind extends BaseActivity {
	Context context;
	/**
	 * -1 means the cloud_name_id extra was missing; onCreate then finishes without setting up any
	 * view.
	 */
	int cloudNameId = -1;
	String cloudName = null;

	private TextView stepContentView;
	ProgressBar userCodeProgress;
	TextView authCodeView;
	Button copyCodeButton;

	String userCode = null;
	boolean authResult = false;

	private Button authStartButton;

	TextView authCheckStateView;
	ProgressBar authCheckProgress;

	Button authEndButton;

	boolean pending = false;
	boolean authChecked = false;

	Handler handler = new CloudAccountBindHandler(this);

	private View.OnClickListener copyCodeListener = new CopyAuthCodeListener(this);

	private View.OnClickListener authStartListener = new OpenAuthPageListener(this);

	private View.OnClickListener authCheckListener = new UnbindClickListener(this);

	private View.OnClickListener authEndListener = new BindPageCloseListener(this);

	// Builds the JSON parameter naming the cloud service
	String getCloudNameParam(int nameId) {
		String name = null;
		switch (nameId) {
		case R.string.cloud_baidu:
			name = "baidu";
			break;
		default:
			break;
		}
		// An id other than cloud_baidu leaves name null, which String.format prints as null,
		// giving {'name':'null'}.
		return String.format("{'name':'%1$s'}", name);
	}

	final void returnResult() {
		Intent intent = new Intent();
		intent.putExtra("auth_result", authResult);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Shows the spinner and hides both the code and the copy button before the worker thread
	 * starts, so an old code cannot be copied while a new one loads.
	 */
	final void loadUserCode() {
		copyCodeButton.setVisibility(View.INVISIBLE);
		userCodeProgress.setVisibility(View.VISIBLE);
		authCodeView.setVisibility(View.GONE);
		new Thread(new BindAccountTask(this)).start();
	}

	final void showInterruptDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.common_dialog_title);
		builder.setMessage(R.string.cloud_account_auth_interrupt_dialog_message);
		builder.setCancelable(false);
		builder.setNeutralButton(android.R.string.yes, new FinishActivityListener(this));
		builder.setNegativeButton(android.R.string.no, null);
		builder.create().show();
	}

	/**
	 * Disables the end button while the access-token check runs on its worker thread, so that
	 * button cannot close the page mid-check.
	 */
	final void checkAuthState() {
		authCheckStateView.setVisibility(View.GONE);
		authCheckProgress.setVisibility(View.VISIBLE);
		authEndButton.setEnabled(false);
		new Thread(new FetchAccessTokenTask(this)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Matches only results of requests launched with the auth layout id as the request code. A
		// fresh auth outcome resets the state text to not-checked.
		case R.layout.cloud_account_auth:
			if (resultCode == RESULT_OK) {
				authResult = data.getBooleanExtra("auth_result", false);
				authCheckStateView.setText(R.string.cloud_account_auth_state_not_check);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The result is stored before either branch, so it is already set even if the confirmation
		// dialog later ends the screen.
		returnResult();
		if (authChecked) {
			super.onBackPressed();
		} else {
			showInterruptDialog();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_account_bind);
		MyApplication.getInstance().registerActivity(this);
		context = this;
		cloudNameId = getIntent().getIntExtra("cloud_name_id", -1);
		if (cloudNameId == -1) {
			finish();
		} else {
			cloudName = getString(cloudNameId);
			TextView titleText = (TextView) findViewById(R.id.account_setting_title_title);
			titleText.setText(String.format(getString(R.string.cloud_account_bind_title), cloudName));
			ImageButton backButton = (ImageButton) findViewById(R.id.account_setting_title_back);
			backButton.setOnClickListener(new BindPageFinishListener(this));

			stepContentView = (TextView) findViewById(R.id.text_view_cloud_accuont_bind_step_content);
			String setpContent = String.format(getString(R.string.cloud_account_bind_step_content), cloudName);
			stepContentView.setText(setpContent);

			userCodeProgress = (ProgressBar) findViewById(R.id.progreess_bar_cloud_account_load_user_code);
			authCodeView = (TextView) findViewById(R.id.text_view_cloud_account_auth_code);
			copyCodeButton = (Button) findViewById(R.id.button_cloud_account_copy_code);
			copyCodeButton.setOnClickListener(copyCodeListener);

			authStartButton = (Button) findViewById(R.id.button_cloud_account_auth_start);
			authStartButton.setOnClickListener(authStartListener);

			authCheckStateView = (TextView) findViewById(R.id.text_view_cloud_account_auth_check_state);
			authCheckStateView.setOnClickListener(authCheckListener);
			authCheckProgress = (ProgressBar) findViewById(R.id.progreess_bar_cloud_account_auth_check);

			authEndButton = (Button) findViewById(R.id.button_cloud_account_auth_end);
			authEndButton.setOnClickListener(authEndListener);

			loadUserCode();
		}
	}

	@Override
	protected void onDestroy() {
		returnResult();
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
	}

}
