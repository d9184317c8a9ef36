/*
 * Second step of phone registration. It receives the mobile and verification code through the
 * starting intent, collects the password twice plus the agreement, and starts a RegisterTask with
 * mobile, password and code. Validation stops at the first failed check with a toast, and the
 * network is checked only after all fields pass. clearRegisterInfo empties the login_info keys the
 * first step wrote, so checkVerifyCode then finds no stored code. Rotation is handled in place by
 * rebuilding the layout and restoring field text, checkbox state and focus.
 */
package com.pelrelin.account.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class RegisterSecondByPhone extends Activity {

	private int orientation;
	Context context;
		
	//标题
	private TextView titleView;
	
	//返回按钮
	private ImageButton backButton;
	//提交按钮
	private Button submitButton;
	//手机号提示
	private TextView hintView;
	//用户协议
	private TextView agreementView;
	/**
	 * Running registration thread; set by submitRegister and nulled through clearRegisterThread.
	 */
	RegisterTask registerThread;
	
	String userInfoKey = "user_info";
	//密码
	EditText passwordEdit = null;
	//确认密码
	EditText confirmEdit = null;
	
	/**
	 * mobile and verifyCode come only from the intent extras read in onCreate.
	 */
	String mobile = null;
	String verifyCode = null;
	String password = "";
	String confirmPassword = "";
	CheckBox agreeCheckBox = null;

	ProgressDialog progressDialog = null;
	boolean cancelled = false;
	
	private void initViews() {
		//set title
		titleView = (TextView) findViewById(R.id.title_center_textview);
		titleView.setText(getString(StringRes.register_title));
		//register button
		submitButton = (Button) findViewById(R.id.register_submit_btn);
		submitButton.setOnClickListener(submitListener);
		//back button
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(backListener);
		//hint
		hintView = (TextView) findViewById(R.id.register_phone_msg);
		// initViews must run after mobile is read from the intent; if that extra is missing,
		// mobile is null and replace throws NullPointerException.
		hintView.setText(getString(StringRes.register_phone_msg).replace("%s", mobile));
		//password
		passwordEdit = (EditText) findViewById(R.id.phone_password);
		//confirm password
		confirmEdit = (EditText) findViewById(R.id.phone_confirm_password);
		//agreement checkbox
		agreeCheckBox = (CheckBox) findViewById(R.id.phone_agreement_check);
		//user agreement
		agreementView = (TextView) findViewById(R.id.user_agreement);
		agreementView.setText(Html.fromHtml("<u>"+getString(StringRes.user_agreement)+"</u>"));
		agreementView.setOnClickListener(agreementListener);
	}
	
	private void showToast(int label){
		Toast.makeText(this, label, Toast.LENGTH_SHORT).show();
	}	
	
	// the thread argument is ignored, the thread reference is always cleared
	static void clearRegisterThread(RegisterSecondByPhone activity, RegisterTask task) {
		activity.registerThread = null;
	}
	
	static void showNoticeDialog(RegisterSecondByPhone activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(StringRes.notice_title);
		builder.setMessage(message);
		// OK is wired to DialogFinishListener, while showMessageDialog uses DialogDismissListener.
		builder.setPositiveButton(StringRes.ok, new DialogFinishListener(activity));
		builder.show();
	}
	
	/**
	 * Same rule as the mail screen: 6 to 16 ASCII letters or digits, so abc123 passes and abc12
	 * fails.
	 */
	private static boolean isValidPassword(String password) {
        Pattern pattern = Pattern.compile("[0-9a-zA-Z]{6,16}");
        return pattern.matcher(password).matches();
    }
	
	static void showMessageDialog(RegisterSecondByPhone activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(StringRes.message_title);
		builder.setMessage(message);
		builder.setPositiveButton(StringRes.ok, new DialogDismissListener(activity));
		builder.show();
	}
	
	// 校验密码, 通过后启动注册线程
	static void submitRegister(RegisterSecondByPhone activity) {
		boolean valid = false;
		// Both entries are trimmed before checking, so surrounding spaces are ignored.
		activity.password = activity.passwordEdit.getText().toString().trim();
		activity.confirmPassword = activity.confirmEdit.getText().toString().trim();
		String password = activity.password;
		String confirmPassword = activity.confirmPassword;
		// Checks stop at the first failure: empty fields, pattern, mismatch, then the agreement
		// box.
		if (password.length() == 0) {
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
			if (!ServerApi.isNetworkAvailable(activity.context)) {
				activity.showToast(StringRes.network_unavailable);
			} else {
				activity.progressDialog = ProgressDialog.show(activity.context, null, activity.getString(StringRes.registering), true, true,
						new RegisterCancelListener(activity));
				// Arguments go in the order mobile, password, verifyCode; the code is the one
				// passed in through the intent.
				activity.registerThread = new RegisterTask(activity, activity.mobile, activity.password, activity.verifyCode);
				activity.registerThread.start();
			}
		}
	}
	
	// 清除本地保存的注册手机号和验证码
	static void clearRegisterInfo(RegisterSecondByPhone activity) {
		// All three keys are overwritten with empty strings, so a later checkVerifyCode finds no
		// stored code and rejects any input.
		SharedPreferences.Editor editor = activity.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit();
		editor.putString("registerMobile", "");
		editor.putString("registerVerityCode", "");
		editor.putString("registerveritytime", "");
		editor.commit();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int newOrient = this.getResources().getConfiguration().orientation;
		if(newOrient != orientation){
			orientation = newOrient;
			// fId stays -1 when nothing has focus, so neither field regains it.
			int fId = -1;
			if(this.getCurrentFocus()!=null){
				fId = this.getCurrentFocus().getId();
			}
			String pv = passwordEdit.getText().toString();
			String cv = confirmEdit.getText().toString();
			// The checkbox state is saved too, since the rebuilt layout starts unchecked.
			boolean cb = agreeCheckBox.isChecked();
			setContentView(LayoutIds.register_second_by_phone);
			initViews();
			passwordEdit.setText(pv);
			confirmEdit.setText(cv);
			agreeCheckBox.setChecked(cb);
			if(passwordEdit.getId() == fId){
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
		if(getResources().getBoolean(BoolResIds.boolResId)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The extras are read before setContentView and initViews because initViews puts mobile
		// into the hint text.
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		verifyCode = intent.getStringExtra("verifyCode");
		setContentView(LayoutIds.register_second_by_phone);
		initViews();
	}
	
	/**
	 * Created at field initialization, so they exist before onCreate calls initViews.
	 */
	private View.OnClickListener submitListener = new RegisterSubmitListener(this);
	
	private View.OnClickListener agreementListener = new UserAgreementListener(this);
	
	private View.OnClickListener backListener = new LoginLinkListener(this);
	Handler handler = new RegisterMessageHandler(this);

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
