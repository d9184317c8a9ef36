/*
 * First step of phone registration. It checks the phone number, starts a GetVerifyCodeTask to
 * fetch a code, and later compares the code the user typed with the one saved in the login_info
 * preferences. saveRegisterInfo writes the mobile and verifyCode fields there with a seconds
 * timestamp, and checkVerifyCode reads the same keys, so the key names must stay in step. Worker
 * threads, the countdown timer and listener classes reach back through package-level fields and
 * static helpers. onDestroy interrupts a running code request and marks it cancelled.
 */
package com.pelrelin.account.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterFirstByPhone extends Activity {
	
	private int orientation;
	Context context;
	//标题
	private TextView titleView;
	
	//手机号码
	EditText phoneEdit;
	//验证码
	EditText codeEdit;
	
	Button sendCodeButton;
	private Button nextButton;
	
	//返回按钮
	private ImageButton backButton;
	//邮箱注册
	private Button mailButton;
	
	/**
	 * 60 000 ms in total with 1 000 ms steps, both passed to the countdown timer built in
	 * onCreate.
	 */
	private final long countdownMillis = 60 * 1000;// 60秒
	private final long intervalMillis  = 1000;//1秒
	@SuppressWarnings("unused")
	boolean active = true;
	
	ProgressDialog progressDialog = null;
	/**
	 * Running code request; onDestroy interrupts it while alive and clears the reference.
	 */
	GetVerifyCodeTask verifyThread = null;
	private PhoneRegisterTask registerTask = null;
	/**
	 * Set true by onDestroy when it stops a live code request; clearCancelled resets it.
	 */
	boolean cancelled = false;
	/**
	 * verifyCode and mobile are the values saveRegisterInfo writes to preferences; checkVerifyCode
	 * compares against mobile.
	 */
	String verifyCode = "";
	String mobile = "";
	
	private void showToast(int label){
		Toast.makeText(this, label, Toast.LENGTH_SHORT).show();
	}
	
	// the flag argument is ignored, cancelled is always reset to false
	static void clearCancelled(RegisterFirstByPhone activity, boolean flag) {
		activity.cancelled = false;
	}
	
	/**
	 * Shows its own toast on failure, so callers only branch on the result.
	 */
	private boolean isValidPhone(String number){
		if(number.length() == 0){
			showToast(StringRes.phone_empty);
			return false;
		}
		// Optional +86, then 13, 14, 15, 18 or 19 and nine more digits. For example 13812345678
		// and +8613812345678 pass, while 12812345678 (bad prefix) and 1381234567 (ten digits)
		// fail.
		Pattern pattern = Pattern.compile("^(\\+86)?((13)|(14)|(15)|(18)|(19))\\d{9}$");
		Matcher matcher = pattern.matcher(number);
		if(!matcher.matches()){
			showToast(StringRes.phone_invalid);
			return false;
		}
		return true;
	}
	
	private void initViews() {
		//set title
		titleView = (TextView) findViewById(R.id.title_center_textview);
		titleView.setText(getString(StringRes.register_title));
		//verify code button
		sendCodeButton = (Button) findViewById(R.id.verify_button);
		sendCodeButton.setOnClickListener(sendCodeClickListener);
		//back button
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(backClickListener);
		//next button
		nextButton = (Button) findViewById(R.id.register_next_btn);
		nextButton.setOnClickListener(nextClickListener);
		//mail register
		mailButton = (Button) findViewById(R.id.register_mail_btn);
		mailButton.setOnClickListener(mailClickListener);
		//phone
		phoneEdit = (EditText) findViewById(R.id.userphone);
		//verify code
		codeEdit = (EditText) findViewById(R.id.verify_code);
	}
	
	// 校验手机号, 通过后启动获取验证码线程
	static void sendVerifyCode(RegisterFirstByPhone activity) {
		// The number is trimmed before validation, so spaces typed around it are ignored.
		String number = activity.phoneEdit.getText().toString().trim();
		if (activity.isValidPhone(number)) {
			if (!ServerApi.isNetworkAvailable(activity.context)) {
				activity.showToast(StringRes.network_unavailable);
			} else {
				// A new task is started on every valid click; the previous reference is simply
				// replaced.
				activity.verifyThread = new GetVerifyCodeTask(activity, number);
				activity.verifyThread.start();
			}
		}
	}
	
	/**
	 * Package-level wrapper so other classes here can run the private check, toasts included.
	 */
	static boolean validatePhone(RegisterFirstByPhone activity, String number) {
		return activity.isValidPhone(number);
	}
	
	// 与本地保存的验证码和手机号比对
	static boolean checkVerifyCode(RegisterFirstByPhone activity, String code) {
		boolean valid = false;
		// Checks in order: empty input, no stored code, code mismatch, then stored mobile. Each
		// failure after the first gives the same verify_code_wrong toast.
		if (TextUtils.isEmpty(code)) {
			activity.showToast(StringRes.verify_code_empty);
		} else {
			SharedPreferences prefs = activity.context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
			String localCode = prefs.getString("registerVerityCode", "");
			String registerMobile = prefs.getString("registerMobile", "");
			// Only whether a code is stored is logged, not the code itself.
			Log.i("RegisterByPhone", "localVerityCode set: " + !TextUtils.isEmpty(localCode));
			Log.i("RegisterByPhone", "registerMobile " + registerMobile);
			if (TextUtils.isEmpty(localCode)) {
				activity.showToast(StringRes.verify_code_wrong);
			} else if (code.equals(localCode)) {
				Log.i("RegisterByPhone", "mobile " + activity.mobile);
				// The stored mobile is compared with the mobile field, not the text now in
				// phoneEdit. A correct code therefore fails if that field holds a different or
				// empty number.
				if (!TextUtils.isEmpty(registerMobile) && registerMobile.equals(activity.mobile)) {
					valid = true;
				} else {
					activity.showToast(StringRes.verify_code_wrong);
				}
			} else {
				activity.showToast(StringRes.verify_code_wrong);
			}
		}
		return valid;
	}
	
	static void showTipDialog(RegisterFirstByPhone activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(StringRes.tip_title);
		builder.setMessage(message);
		// OK is wired to RegisterFirstByPhoneCloseListener, unlike showMessageDialog's
		// RegisterFirstByPhoneDismissListener.
		builder.setPositiveButton(StringRes.ok, new RegisterFirstByPhoneCloseListener(activity));
		builder.show();
	}
	
	static void showMessageDialog(RegisterFirstByPhone activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(StringRes.message_title);
		builder.setMessage(message);
		builder.setPositiveButton(StringRes.ok, new RegisterFirstByPhoneDismissListener(activity));
		builder.show();
	}
	
	/**
	 * The keys written here are the ones checkVerifyCode reads and
	 * RegisterSecondByPhone.clearRegisterInfo empties.
	 */
	protected final void saveRegisterInfo(){
		SharedPreferences user = context.getSharedPreferences("login_info", MODE_PRIVATE);
	    SharedPreferences.Editor ed = user.edit();
	    ed.putString("registerMobile", mobile);
	    ed.putString("registerVerityCode", verifyCode);
	    long veritytime = System.currentTimeMillis();
	    // Milliseconds are cut to whole seconds, so 12 345 ms is stored as 12.
	    veritytime = veritytime/1000;
	    ed.putLong("registerveritytime", veritytime);
	    // commit writes synchronously, so the values are readable as soon as this returns.
	    ed.commit();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int newOrient = this.getResources().getConfiguration().orientation;
		if(newOrient != orientation){
			orientation = newOrient;
			int fId = -1;
			if(this.getCurrentFocus()!=null){
				fId = this.getCurrentFocus().getId();
			}
			// Only phone and code text survive the reload; the new views start empty, so both are
			// copied back after initViews.
			String pv = phoneEdit.getText().toString();
			String cv = codeEdit.getText().toString();
			setContentView(LayoutIds.register_first_by_phone);
			initViews();
			phoneEdit.setText(pv);
			codeEdit.setText(cv);
			if(phoneEdit.getId() == fId){
				phoneEdit.requestFocus();
			}else if(codeEdit.getId() == fId){
				codeEdit.requestFocus();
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
		setContentView(LayoutIds.register_first_by_phone);
		// The timer is built before initViews, so it already exists once the buttons become
		// clickable.
		countDownTimer = new RegisterFirstByPhoneCountDownTimer(this,countdownMillis, intervalMillis);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		active = false;
		// Only a thread that is still alive is interrupted; a finished one keeps its reference.
		if(verifyThread != null && verifyThread.isAlive()){
			verifyThread.interrupt();
			cancelled = true;
			verifyThread = null;
		}
	}
	
	RegisterFirstByPhoneCountDownTimer countDownTimer;

	/**
	 * Created at field initialization, before onCreate, so initViews can attach them.
	 */
	private View.OnClickListener backClickListener = new RegisterFirstByPhoneFinishListener(this);
	private View.OnClickListener sendCodeClickListener = new RegisterFirstByPhoneSubmitListener(this);
	private View.OnClickListener nextClickListener = new RegisterFirstByPhoneNextListener(this);
	private View.OnClickListener mailClickListener = new RegisterFirstByPhoneMailListener(this);

	Handler handler = new RegisterFirstByPhoneHandler(this);
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
