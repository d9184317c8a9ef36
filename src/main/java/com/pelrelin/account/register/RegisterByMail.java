/*
 * Registers an account by mail address and password. submitRegister reads the three fields and
 * runs the checks in a fixed order. Only when all pass and the network is up does it show a
 * cancelable progress dialog and start a RegisterByMailThread holding this activity. Thread,
 * handler and listener classes reach back through package-level fields and static helpers such as
 * clearRegisterTask and showMessageDialog. Orientation changes are handled in place by reloading
 * the layout and copying field contents and focus into the new views.
 */
package com.pelrelin.account.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.account.BoolResIds;
import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.R;
import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class RegisterByMail extends Activity {
	
	/**
	 * Last orientation seen; onConfigurationChanged rebuilds the views only when the current value
	 * differs from this.
	 */
	private int orientation;
	Context context;
	
	//标题
	private TextView titleView;
	
	//返回按钮
	private ImageButton backButton;
	//提交按钮
	private Button submitButton;
	//用户协议
	private TextView agreementView;
	/**
	 * Running registration thread; set by submitRegister and nulled through clearRegisterTask.
	 */
	RegisterByMailThread registerTask;
	
	String userInfoKey = "user_info";
	CheckBox agreeCheckBox = null;
	//邮箱
	EditText mailEdit = null;
	//密码
	EditText passwordEdit = null;
	//确认密码
	EditText confirmEdit = null;
	
	String mail = null;
	String password = "";
	String confirmPassword = "";

	/**
	 * Shown while registration runs; cancelling it goes to RegisterByMailCancelListener.
	 */
	ProgressDialog progressDialog = null;
	boolean cancelled = false;
	
	/**
	 * Looks up the views of the current layout and reattaches listeners. It must run after every
	 * setContentView, because the old view references point at discarded views.
	 */
	private void initViews() {
		//set title
		titleView = (TextView) findViewById(R.id.title_center_textview);
		titleView.setText(getString(StringRes.register_title));
		//register button
		submitButton = (Button) findViewById(R.id.title_right_btn);
		submitButton.setOnClickListener(submitListener);
		//back button
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(backListener);
		//mail
		mailEdit = (EditText) findViewById(R.id.usermail);
		//password
		passwordEdit = (EditText) findViewById(R.id.password);
		//confirm password
		confirmEdit = (EditText) findViewById(R.id.confirm_password);
		//agreement checkbox
		agreeCheckBox = (CheckBox) findViewById(R.id.agreement_check);
		//user agreement
		agreementView = (TextView) findViewById(R.id.user_agreement);
		agreementView.setText(Html.fromHtml("<u>"+getString(StringRes.user_agreement)+"</u>"));
		agreementView.setOnClickListener(agreementListener);
	}
	
	private void showToast(int label){
		Toast.makeText(this, label, Toast.LENGTH_SHORT).show();
	}
	
	// the thread argument is ignored, the task reference is always cleared
	static void clearRegisterTask(RegisterByMail activity, RegisterByMailThread task) {
		activity.registerTask = null;
	}
	
	/**
	 * Message dialog whose single OK button is wired to RegisterByMailDismissListener; the title
	 * and button text come from string resources.
	 */
	static void showMessageDialog(RegisterByMail activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(StringRes.message_title);
		builder.setMessage(message);
		builder.setPositiveButton(StringRes.ok, new RegisterByMailDismissListener(activity));
		builder.show();
	}
	
	/**
	 * Whole string must be 6 to 16 ASCII letters or digits. For example abc123 passes, while abc12
	 * (5 chars) and abc_123 (underscore) fail.
	 */
	private static boolean isValidPassword(String password) {
    	Pattern pattern = Pattern.compile("[0-9a-zA-Z]{6,16}");
        return pattern.matcher(password).matches();
    }
	
	// 校验输入, 通过后启动注册线程
	static void submitRegister(RegisterByMail activity) {
		boolean valid = false;
		activity.mail = activity.mailEdit.getText().toString().trim();
		// Both passwords are trimmed, so surrounding spaces never reach the length or pattern
		// checks.
		activity.password = activity.passwordEdit.getText().toString().trim();
		activity.confirmPassword = activity.confirmEdit.getText().toString().trim();
		String mail = activity.mail;
		String password = activity.password;
		String confirmPassword = activity.confirmPassword;
		// Checks stop at the first failure with a single toast: empty mail, mail shape, empty
		// passwords, password pattern, mismatch, then the agreement box.
		if (mail.length() == 0) {
			activity.showToast(StringRes.mail_empty);
		} else if (!Pattern.compile("^[a-zA-Z0-9][\\w\\.\\-]*[a-zA-Z0-9]+@[a-zA-Z0-9][a-zA-Z0-9\\.\\-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$")
				.matcher(mail).matches()) {
			activity.showToast(StringRes.mail_invalid);
		} else if (password.length() == 0) {
			activity.showToast(StringRes.password_empty);
		} else if (confirmPassword.length() == 0) {
			activity.showToast(StringRes.confirm_password_empty);
		} else if (!isValidPassword(password)) {
			activity.showToast(StringRes.password_invalid);
		} else if (!isValidPassword(confirmPassword)) {
			activity.showToast(StringRes.confirm_password_invalid);
		} else if (!confirmPassword.equals(password)) {
			activity.showToast(StringRes.password_mismatch);
		} else if (!activity.agreeCheckBox.isChecked()) {
			activity.showToast(StringRes.agreement_unchecked);
		} else {
			valid = true;
		}
		if (valid) {
			// Network state is checked only after every field is valid, so input errors are
			// reported first.
			if (!ServerApi.isNetworkAvailable(activity.context)) {
				activity.showToast(StringRes.network_unavailable);
			} else {
				activity.progressDialog = ProgressDialog.show(activity.context, null, activity.getString(StringRes.registering), true, true,
						new RegisterByMailCancelListener(activity));
				// The thread receives the activity together with the trimmed mail and both
				// passwords.
				activity.registerTask = new RegisterByMailThread(activity, activity.mail, activity.password, activity.confirmPassword);
				activity.registerTask.start();
			}
		}
	}
	
	/**
	 * Notice dialog whose OK button is wired to RegisterByMailExitListener; its text is the
	 * mail_register_notice resource.
	 */
	static void showNoticeDialog(RegisterByMail activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(StringRes.notice_title);
		builder.setMessage(activity.getString(StringRes.mail_register_notice));
		builder.setPositiveButton(StringRes.ok, new RegisterByMailExitListener(activity));
		builder.show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int newOrient = this.getResources().getConfiguration().orientation;
		if(newOrient != orientation){
			orientation = newOrient;
			int fId = -1;
			// fId stays -1 when nothing has focus, so no field matches and focus is not restored.
			if(this.getCurrentFocus()!=null){
				fId = this.getCurrentFocus().getId();
			}
			String mv = mailEdit.getText().toString();
			String pv = passwordEdit.getText().toString();
			String cv = confirmEdit.getText().toString();
			boolean cb = agreeCheckBox.isChecked();
			// Reloading the layout creates fresh, empty views, which is why text, checkbox state
			// and focus are captured just above and copied back below.
			setContentView(LayoutIds.register_by_mail);
			initViews();
			mailEdit.setText(mv);
			passwordEdit.setText(pv);
			confirmEdit.setText(cv);
			agreeCheckBox.setChecked(cb);
			if(mailEdit.getId() == fId){
				mailEdit.requestFocus();
			}else if(passwordEdit.getId() == fId){
				passwordEdit.requestFocus();
			}else if(confirmEdit.getId() == fId){
				confirmEdit.requestFocus();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		orientation = this.getResources().getConfiguration().orientation;
		// When this boolean resource is true, the screen is locked to portrait.
		if(getResources().getBoolean(BoolResIds.boolResId)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(LayoutIds.register_by_mail);
		initViews();
	}
	
	/**
	 * Field initializers run before onCreate, so these listeners already exist when initViews
	 * attaches them.
	 */
	private View.OnClickListener submitListener = new RegisterByMailSubmitListener(this);
	
	private View.OnClickListener agreementListener = new RegisterByMailAgreementListener(this);
	
	private View.OnClickListener backListener = new RegisterByMailFinishListener(this);

	Handler handler = new RegisterByMailHandler(this);
	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported in matching pairs to the Umeng analytics agent.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
