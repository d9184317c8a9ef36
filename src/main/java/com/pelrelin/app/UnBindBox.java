/*
 * Unbinds a box from the signed-in account. The caller passes uid and username, and the stored
 * mobile or mail for that uid replaces the shown account name. The user can request a verification
 * code on a VerifyCodeThread, then confirm with code, SN and password, which starts an
 * UnbindRequestThread behind a modal progress dialog. Results come back through UnBindHandler, and
 * fields such as progressDialog, snCode, countDownTimer and verifyCodeButton are package-visible
 * for it and the helper listeners. Orientation changes rebuild the layout by hand, keeping typed
 * text and focus, and onDestroy tears down the dialog and any live worker.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.app.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

public class UnBindBox extends BaseActivity implements View.OnClickListener {
	
	private TextView titleView;
	private ImageButton backButton;
	private TextView accountView;
	private EditText verifyCodeEdit;
	private EditText snCodeEdit;
	private EditText passwordEdit;
	private Button negativeButton;
	private Button positiveButton;
	
	private int orientation;
	
	private String uid;
	private String username;
	private String verifyCode;
	String snCode;
	private String password;
	
	private VerifyCodeThread verifyCodeTask;
	UnbindRequestThread unBindTask;
	
	Context context=null;
	
	/**
	 * Rebinds every view after each setContentView; views from an earlier layout are stale once it
	 * runs again.
	 */
	private void initViews(){
		titleView = (TextView) findViewById(R.id.account_setting_title_title);
		titleView.setText(getString(R.string.unbind_title));
		accountView = (TextView) findViewById(R.id.unbind_box_account);
		// A literal replace of "%s", not String.format, so other format characters in the string
		// stay as they are.
		accountView.setText(getString(R.string.unbind_phone_or_mail).replace(
				"%s", username));
		backButton = (ImageButton) findViewById(R.id.account_setting_title_back);
		backButton.setOnClickListener(this);
		verifyCodeButton = (Button) findViewById(R.id.unbind_box_verify_code);
		verifyCodeButton.setOnClickListener(this);
		negativeButton = (Button) findViewById(R.id.unbind_box_negative_button);
		negativeButton.setOnClickListener(this);
		positiveButton = (Button) findViewById(R.id.unbind_box_positive_button);
		positiveButton.setOnClickListener(this);
		verifyCodeEdit = (EditText) findViewById(R.id.unbind_box_input_verification_code);
		snCodeEdit = (EditText) findViewById(R.id.unbind_box_input_sn_code);
		passwordEdit = (EditText) findViewById(R.id.unbind_box_input_password);
	}
	
	private void showToast(int id){
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The same code goes to the button and the cancel listener, so back and OK end the same way.
	 * Nothing is shown once the activity is finishing, since a dialog cannot attach to a finishing
	 * window.
	 */
	void showResultDialog(String title, String message, int code) {
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.unbind_positive_button, new UnBindDoneClickListener(this, code));
			builder.setOnCancelListener(new UnBindDoneCancelListener(this, code));
			builder.show();
		}
	}
	
	void showPromptDialog(String title, String message, boolean flag) {
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.unbind_positive_button, new UnBindFinishClickListener(this, false));
			builder.setOnCancelListener(new UnBindFinishCancelListener(this, false));
			builder.show();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.account_setting_title_back:	// ----返回---- //
				finish();
				break;
			case R.id.unbind_box_verify_code:		// ----获取验证码---- //
				if(!NetworkUtils.checkNetwork(context)){
					return;
				}
				// Sends the password stored by the last confirm attempt; before any confirm tap
				// that field is still null.
				verifyCodeTask=new VerifyCodeThread(this, username, password);
				verifyCodeTask.start();
				break;
			case R.id.unbind_box_negative_button:	// ----取消---- //
				finish();
				break;
			case R.id.unbind_box_positive_button:	// ----确定---- //
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
				if(imm.isActive()){   
					imm.hideSoftInputFromWindow(verifyCodeEdit.getWindowToken(),0);         
		        }
				verifyCode = verifyCodeEdit.getText().toString().trim();
				snCode = snCodeEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();
				
				boolean canUnBind=false;
				
				// ----字符检查---- //
				if (verifyCode.length() == 0) {
					if (snCode.length() == 0) {
						showToast(R.string.unbind_box_limits_prompt);
					} else if (password.length() == 0) {
						showToast(R.string.unbind_box_limits_prompt);
					} else {
						canUnBind = true;
					}
				} else {
					if (snCode.length() == 0 && password.length() == 0) {
						showToast(R.string.unbind_box_limits_prompt);
					} else {
						canUnBind = true;
					}
				}
				
				// ----验证码匹配---- //
				if(canUnBind){
					String code=verifyCode;
					if(!code.equals(verifyCode.toString())){
						showToast(R.string.unbind_box_verify_code_error);
						canUnBind=false;
					}
				}
				
				if(canUnBind&&NetworkUtils.checkNetwork(context)){
					// Not cancelable, so back cannot dismiss it while the request runs; it stays
					// until other code dismisses it or onDestroy does.
					progressDialog=ProgressDialog.show(context, null, getString(R.string.unbind_unbind_box_wait), true, false, new UnBindCancelListener(this));
					unBindTask=new UnbindRequestThread(this, uid, password, snCode, verifyCode);
					unBindTask.start();
				}
				break;
			default:
				break;
		}
	}
	
	VerifyCountdownTimer countDownTimer;
	ProgressDialog progressDialog;
	Button verifyCodeButton;
	
	/**
	 * 60000 ms in 1000 ms steps, so the countdown ticks 60 times, about once a second.
	 */
	private final long countdownMillis = (long) 1000 * 60;
	private final long intervalMillis = (long) 1000;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a real orientation change rebuilds the layout; other configuration changes keep the
		// current views.
		int newOrientation = getResources().getConfiguration().orientation;
		if (newOrientation != orientation) {
			orientation = newOrientation;
			// Stays -1 when nothing has focus, which matches none of the edits, so no field is
			// focused afterward.
			int lastFocusId=-1;
			if(getCurrentFocus()!=null){
				lastFocusId=getCurrentFocus().getId();
			}
			String lastVerifyCodeText=verifyCodeEdit.getText().toString();
			String lastSnCodeText=snCodeEdit.getText().toString();
			String lastPasswordText=passwordEdit.getText().toString();
			
			// setContentView discards the old views, so text and focus are read first and put back
			// after initViews.
			setContentView(R.layout.unbind_box);
			this.initViews();
			
			verifyCodeEdit.setText(lastVerifyCodeText);
			snCodeEdit.setText(lastSnCodeText);
			passwordEdit.setText(lastPasswordText);
			
			if(verifyCodeEdit.getId()==lastFocusId){
				verifyCodeEdit.requestFocus();
			}else if(snCodeEdit.getId()==lastFocusId){
				snCodeEdit.requestFocus();
			}else if(passwordEdit.getId()==lastFocusId){
				passwordEdit.requestFocus();
			}
		}
	}
	
	boolean isMobile = false;
	
	Handler handler = new UnBindHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		MyApplication.getInstance().registerActivity(this);
		this.countDownTimer = new VerifyCountdownTimer(this, this.countdownMillis,
				this.intervalMillis);
		this.orientation = getResources().getConfiguration().orientation;
		// ----get uid---- //
		Intent intent = getIntent();
		// getExtras() is expected to be present; uid and username are read from it with no
		// defaults.
		uid = intent.getExtras().getString("uid");
		username = intent.getExtras().getString("username");
		// ----根据uid在SharedPreference中取出用户信息---- //
		if (!TextUtils.isEmpty(uid)) {
			// One preferences file per user, named by the uid.
			SharedPreferences userInfoSharedPreferences = getSharedPreferences(uid, Context.MODE_PRIVATE);
			String mobile = userInfoSharedPreferences.getString("mobile", "");
			String mail = userInfoSharedPreferences.getString("mail", "");
			if (!TextUtils.isEmpty(mobile)) {
				username = mobile;
				isMobile = true;
			} else if (!TextUtils.isEmpty(mail)){
				isMobile = false;
				username = mail;
			}
		}
		
		setContentView(R.layout.unbind_box);
		this.initViews();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing first keeps the dialog from outliving its window.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Only live workers are cancelled; finished ones are simply dropped.
		if(verifyCodeTask!=null&&verifyCodeTask.isAlive()){
			verifyCodeTask.cancel();
			verifyCodeTask=null;
		}
		if(unBindTask!=null&&unBindTask.isAlive()){
			unBindTask.cancel();
			unBindTask=null;
		}
		MyApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};
}
