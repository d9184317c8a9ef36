/*
 * Registration form. On the register button it checks email, password, confirmation and the
 * agreement box in order, and shows a toast for the first failure only. If all pass and the
 * network is available, it shows a cancellable progress dialog and starts RegisterThread with the
 * email and password. Static helpers take the page as an argument to show results and clear
 * registerThread. When the orientation changes, onConfigurationChanged re-inflates the layout and
 * restores the input and the focus.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.app.util.NetworkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterPage extends Activity implements View.OnClickListener {

	// 获取和控制输入、选择项的控件
	private EditText emailEdit = null;

	private EditText passwordEdit = null;

	private EditText confirmPasswordEdit = null;

	private CheckBox agreementCheck = null;

	private TextView readAgreement = null;

	// 显示为返回登录
	private TextView returnLogin = null;

	private Button registerButton = null;

	/**
	 * Set from outside this file.
	 */
	boolean busy = false;

	/**
	 * Last orientation seen, so other configuration changes skip the re-inflation.
	 */
	private int orientation;

	ProgressDialog progressDialog = null;

	Thread registerThread = null;

	Handler handler = new RegisterHandler(this);

	/**
	 * 绑定控件
	 * 
	 */
	private void bindViews() {
		// Must run after every setContentView, because the earlier references point at replaced
		// views.
		emailEdit = (EditText) findViewById(R.id.registerpage_email_edit);
		passwordEdit = (EditText) findViewById(R.id.registerpage_password_edit);
		confirmPasswordEdit = (EditText) findViewById(R.id.registerpage_confirm_password_edit);
		agreementCheck = (CheckBox) findViewById(R.id.registerpage_accept_agreement_checkbox);
		readAgreement = (TextView) findViewById(R.id.registerpage_read_agreement);
		returnLogin = (TextView) findViewById(R.id.registerpage_return_login);
		registerButton = (Button) findViewById(R.id.registerpage_register_button);

		readAgreement.setOnClickListener(this);
		returnLogin.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}

	/**
	 * 简化的Toast
	 * 
	 * @param stringRes
	 */
	private void showToast(int stringRes) {
		Toast.makeText(this, stringRes, Toast.LENGTH_SHORT).show();
	}

	static void showSuccessDialog(RegisterPage page) {
		AlertDialog.Builder builder = new AlertDialog.Builder(page);
		builder.setTitle(R.string.registerpage_success_dialog_title);
		builder.setMessage(R.string.registerpage_success_dialog_msg);
		// The OK button runs RegisterExitListener.
		builder.setPositiveButton(R.string.app_ok, new RegisterExitListener(page));
		builder.show();
	}

	static void showTextToast(RegisterPage page, String text, int duration) {
		Toast.makeText(page, text, duration).show();
	}

	static void showMessageDialog(RegisterPage page, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(page);
		builder.setTitle(title);
		builder.setMessage(message);
		// The OK button runs RegisterDismissListener.
		builder.setPositiveButton(R.string.app_ok, new RegisterDismissListener(page));
		builder.show();
	}

	static void clearRegisterThread(RegisterPage page, Thread thread) {
		page.registerThread = null;
	}

	/**
	 * 判断邮箱格式是否正确
	 * 
	 * @param mailAddress
	 * @return
	 */
	public static boolean isValidEmail(String mailAddress) {
		// The local and domain parts must each start and end with a letter or digit, so a
		// one-character local part is rejected; the final label must be letters only, at least two
		// long. The pattern is compiled on every call.
		Pattern p = Pattern
				.compile("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
		Matcher m = p.matcher(mailAddress);
		return m.matches();
	}

	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		switch (id) {
		case R.id.registerpage_register_button: {
			String mailAddress = emailEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			String confirmPassword = confirmPasswordEdit.getText().toString();
			boolean isOK = true;

			// Each branch stops the chain, so only the first failure is reported. A password of 5
			// characters gets the too-short toast; 6 passes.
			if (mailAddress.length() == 0) {

				showToast(R.string.registerpage_mail_not_null);
				isOK = false;

			} else if (!isValidEmail(mailAddress)) {
				showToast(R.string.registerpage_mail_adress_error);
				isOK = false;
			} else if (password.length() == 0) {

				showToast(R.string.registerpage_password_not_null);
				isOK = false;

			} else if (password.length() < 6) {

				showToast(R.string.registerpage_password_short_error);
				isOK = false;
			} else if (confirmPassword.length() == 0) {

				showToast(R.string.registerpage_confirm_password_not_null);
				isOK = false;

			} else if (!confirmPassword.equals(password)) {

				showToast(R.string.registerpage_password_different_info_error);
				isOK = false;
			} else if (!agreementCheck.isChecked()) {

				showToast(R.string.registerpage_please_accept_agreement);
				isOK = false;
			}

			if (isOK) {
				// If checkNetwork fails, no dialog or thread is started here.
				if (NetworkUtils.checkNetwork(this)) {
					progressDialog = ProgressDialog.show(this, null,
							getString(R.string.registerpage_send_register_request), true,
							true, new RegisterCancelListener(this));

					registerThread = new RegisterThread(this, mailAddress,
							password);
					registerThread.start();
				}
			}

		}
			break;

		case R.id.registerpage_read_agreement:
			intent = new Intent();
			intent.setClass(this, AboutHelp.class);
			// CLEAR_TOP reuses an existing AboutHelp below this one and closes the activities
			// above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.registerpage_return_login:
			// Closes the form and goes back to the activity underneath.
			finish();
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerpage);
		orientation = getResources().getConfiguration().orientation;
		MyApplication.getInstance().registerActivity(this);

		bindViews();
	}

	/**
	 * Configuration 有改变触发这个事件 如：横竖屏切换，重新获取输入框的内容，邮件EDIT，密码EDIT，同意条款的CHECKBOX的是否按下状态
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int o = getResources().getConfiguration().orientation;
		if (o != orientation) {
			orientation = o;
			int id = -1;
			// The focused id is saved so focus can be restored; -1 stands for no focus.
			if (getCurrentFocus() != null) {
				id = getCurrentFocus().getId();
			}
			String email = emailEdit.getText().toString();
			String psd = passwordEdit.getText().toString();
			String cpsd = confirmPasswordEdit.getText().toString();
			Boolean isChcked = agreementCheck.isChecked();
			// Re-inflating creates empty views, so the values read above are put back after
			// bindViews.
			setContentView(R.layout.registerpage);
			bindViews();
			emailEdit.setText(email);
			passwordEdit.setText(psd);
			confirmPasswordEdit.setText(cpsd);
			agreementCheck.setChecked(isChcked);

			if (emailEdit.getId() == id) {
				emailEdit.requestFocus();
			} else if (passwordEdit.getId() == id) {
				passwordEdit.requestFocus();
			} else if (confirmPasswordEdit.getId() == id) {
				confirmPasswordEdit.requestFocus();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

}
