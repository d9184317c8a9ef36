/*
 * Login screen reached from the account authenticator. It reads a preset username and flags from
 * the launching intent, validates the typed credentials, and runs a LoginTask behind a cancelable
 * progress dialog. On success it adds or updates the single account of this type in AccountManager
 * and returns the result to the caller. Background work reports back in two ways:
 * ActivityMessageHandler messages, which handleUiMessage turns into toasts or dialogs, and the
 * callbacks onAuthenticationResult2 and onAuthenticationCancel2. The fields username, password,
 * uid and mobile are shared state: attemptLogin and parseLoginResult fill them, and finishLogin
 * reads them when saving the account.
 */
package com.pelrelin.account.authenticator;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelrelin.account.BoolResIds;
import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.StringRes;
import com.pelrelin.account.ViewIds;
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.account.store.EmailValidator;
import com.pelrelin.account.store.Md5Util;

public class AuthenticatorActivity extends AccountAuthenticatorActivity{
	/**
	 * Name of the preferences file that onResume reads to prefill the form.
	 */
	private String userInfoPrefs="user_info";
	/**
	 * Set from the "username" intent extra. When it is empty, a new account is being added and
	 * attemptLogin takes the name from the input field.
	 */
	String username;
	/**
	 * MD5 of the trimmed typed password, or null when the field is empty. This hash is what gets
	 * stored in the account.
	 */
	protected String password;
	protected String mobile;
	protected String uid;
	protected String email;
	protected String securityQuestion;
	/**
	 * The login task currently running; null when idle. The result and cancel callbacks clear it.
	 */
	LoginTask authTask = null;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private TextView forgotPasswordLink;
	private TextView registerLink;
	private TextView helpLink;
	Context context;
	/**
	 * Static, so its value is shared by all instances of this activity. setupViews sets it
	 * depending on whether a username was preset.
	 */
	public static boolean addingNewAccount = false;
	private ProgressDialog progressDialog = null;
	private AccountManager accountManager;
	/**
	 * From the "confirmCredentials" extra. On success it chooses finishConfirmCredentials instead
	 * of finishLogin.
	 */
	private Boolean confirmCredentials = false;
	private AlertDialog dialog;
	ActivityMessageHandler handler;  
	/**
	 * From the "from_introduce" extra. It lets login proceed without a typed password, and lets
	 * setupViews start a login automatically.
	 */
	boolean fromIntroduce;
	
	// Parses the login response; on success stores the user info and returns the password, else reports the error and returns null.
	static String parseLoginResult(AuthenticatorActivity activity, String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		// Any code other than 0 falls through to the mapping below. Code 9 posts message 2 (login
		// failed), 27 posts 4 (retry dialog) and 3 posts 6. Any other code, including 1, just
		// returns null.
		int resultCode = json.getInt("result");
		if (resultCode == 0) {
			// getString throws JSONException when a key is missing. A partial user object
			// therefore aborts before the preferences are saved, although fields already assigned
			// on the activity keep their new values.
			JSONObject user = json.getJSONObject("user");
			activity.uid = user.getString("uid");
			activity.mobile = user.getString("mobile");
			activity.email = user.getString("email");
			String emailVerified = user.getString("emailVerifyed");
			String creationDate = user.getString("creationDate");
			String registerType = user.getString("registerType");
			activity.securityQuestion = user.getString("setSecurityQuestion");
			Map<String, String> userInfo = new HashMap<String, String>();
			userInfo.put("uid", activity.uid);
			userInfo.put("username", activity.username);
			// activity.password already holds the MD5 hash set by attemptLogin.
			userInfo.put("password", activity.password);
			userInfo.put("mobile", activity.mobile);
			userInfo.put("mail", activity.email);
			userInfo.put("emailVerifyed", emailVerified);
			userInfo.put("creationDate", creationDate);
			userInfo.put("registerType", registerType);
			userInfo.put("setSecurityQuestion", activity.securityQuestion);
			AccountPrefs.saveUserInfo(activity.context, activity.uid, userInfo);
			return activity.password;
		}
		if (resultCode == 1) {
			Log.i("AuthenticatorActivity", "Login url parameter error.");
		}
		if (activity.handler != null) {
			if (resultCode == 9) {
				activity.handler.sendEmptyMessage(2);
			} else if (resultCode == 27) {
				activity.handler.sendEmptyMessage(4);
			} else if (resultCode == 3) {
				activity.handler.sendEmptyMessage(6);
			}
		}
		return null;
	}
	
	private void showMessage(String message) {
		Toast.makeText(this, message,Toast.LENGTH_LONG).show();
	}
	
	private void setupViews() {
		// This boolean resource decides whether the screen is locked to portrait.
		if(getResources().getBoolean(BoolResIds.boolResId)){   
			this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        setContentView(LayoutIds.login);
        usernameEdit = (EditText) findViewById(ViewIds.usernameInput);
        passwordEdit = (EditText) findViewById(ViewIds.passwordInput);
        forgotPasswordLink = (TextView)findViewById(ViewIds.forgotPassword);
        forgotPasswordLink.setOnClickListener(forgotPasswordListener);
        registerLink = (TextView)findViewById(ViewIds.register);
        registerLink.setOnClickListener(registerListener);
        helpLink = (TextView)findViewById(ViewIds.help);
        helpLink.setOnClickListener(helpListener);
        loginButton = (Button)findViewById(ViewIds.loginButton);
        loginButton.setOnClickListener(new LoginClickListener(this));
        
        // With no preset name, the user types one and attemptLogin reads it from the field.
        // Otherwise the name is fixed and focus moves to the password field.
        if(TextUtils.isEmpty(username)){
        	addingNewAccount = true;
        }
        else{ 
        	addingNewAccount = false;
        	usernameEdit.setText(username);
        	passwordEdit.requestFocus();
        }
        // Starts a login automatically when coming from the introduction with a known username.
        // password stays empty until attemptLogin stores a hash, so a later re-setup (for example
        // from onConfigurationChanged) after a non-empty hash was stored won't start another
        // login.
        if(fromIntroduce && TextUtils.isEmpty(password) && !TextUtils.isEmpty(username)){
        	attemptLogin();
        }
    }
	
    /**
     * Field initialisers run before onCreate, so these listeners exist by the time setupViews
     * attaches them.
     */
    private View.OnClickListener forgotPasswordListener = new ForgotPasswordClickListener(this);
    private View.OnClickListener registerListener = new RegisterClickListener(this);
    private View.OnClickListener helpListener = new HelpClickListener(this);
    
    /**
     * Nulling the field makes attemptLogin build a fresh dialog on the next attempt.
     */
    private void dismissProgress() {
    	if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Order of steps: validate the input, check the network, enforce the single-account rule, then
     * show the progress dialog and start a LoginTask. Every failure path only shows a toast or
     * posts a message, and leaves authTask unchanged.
     */
    public final void attemptLogin() {
    	boolean cancel = false;
        if(addingNewAccount){
        	username = usernameEdit.getText().toString().trim();
        }
        // An empty field gives null rather than the hash of an empty string, so the emptiness
        // check below still works on the hashed value.
        password = TextUtils.isEmpty(passwordEdit.getText().toString().trim()) ? null
        		: Md5Util.md5(passwordEdit.getText().toString().trim());
        if (TextUtils.isEmpty(username)) {
            showMessage(getString(StringRes.usernameEmpty));
            cancel = true;
        } else {
        	// A name that is not an email must match this phone pattern: an optional + or 0 prefix
        	// with 86, optional dashes, then 13, 14, 15, 18 or 19 followed by 9 digits. For
        	// example 13812345678 and +8613812345678 pass, but 12812345678 fails.
        	if (!EmailValidator.isEmail(username)) {
        		boolean result = Pattern.compile("^((((\\+*)|(0*)86)*)|(0)*)((-)*)((13)|(14)|(15)|(18)|(19))\\d{9}$").matcher(username).matches();
        		if (!result){
        			showMessage(getString(StringRes.usernameInvalid));
        			cancel = true;
        		}
        	}
        	// When fromIntroduce is set, an empty password is allowed through.
        	if (!cancel && TextUtils.isEmpty(password)&&!fromIntroduce) {
        		showMessage(getString(StringRes.passwordEmpty));
        		cancel = true;
        	}
        }
                
        if(!cancel){
        	boolean reachable = ServerApi.isNetworkAvailable(this);
        	if(!reachable){
        		showMessage(getString(StringRes.networkUnavailable));
        	}
        	if(reachable){
        		InputMethodManager imm = (InputMethodManager) getSystemService(
    	                Context.INPUT_METHOD_SERVICE);
    	        if (imm.isActive()) {
    	            imm.hideSoftInputFromWindow(loginButton.getWindowToken(), 0);
    	        }
    	        //如果加上新账号之后当前账号大于1，默认不允许添加新账号
    	        Account[] accounts = accountManager.getAccountsByType("com.pelrelin.android.account");
    	        AccountHelper accountHelper = AccountHelper.getInstance(context);
    	        String newAccountName = usernameEdit.getText().toString().trim();
    	        String accountName = accountHelper.getAccountName();
    	        if(accounts.length>0 && !newAccountName.equalsIgnoreCase(accountName)){
    	        	handler.sendEmptyMessage(8);
    	        }else{
    	        	// Reuses a dialog left over from an earlier attempt. Touching outside won't
    	        	// close it, but cancelling it (for example with back) reaches
    	        	// AuthCancelListener, which cancels the task.
    	        	if (progressDialog == null) {
    	        		progressDialog = new ProgressDialog(this);
    	            	String message = getString(StringRes.loginInProgress);
    	            	progressDialog.setCanceledOnTouchOutside(false);
    	            	progressDialog.setMessage(message);
    	            	progressDialog.setIndeterminate(true);
    	            	progressDialog.setCancelable(true);
    	                progressDialog.setOnCancelListener(new AuthCancelListener(this));
    	            }
    	            progressDialog.show();
    	            // A new task is created for each attempt, because an AsyncTask instance can
    	            // only run once.
    	            authTask = new LoginTask(this);
    	            authTask.execute();
    	        }
        	}        	
        }
    }
    
    /**
     * Runs on the main thread through ActivityMessageHandler. The codes come from parseLoginResult
     * (2, 4, 6), attemptLogin (8) and ServerCheckThread (5); codes with no case are ignored.
     */
    protected void handleUiMessage(Message msg) {
  	  switch(msg.what) {
  		case 2:
            String ewh = getString(StringRes.loginFailed);
            if (!TextUtils.isEmpty(ewh))
                showMessage(ewh);
            break;
  		case 3:
            String initMsg = getString(StringRes.initFailed);
            if (!TextUtils.isEmpty(initMsg))
                showMessage(initMsg); 
            break;
        case 4:
			// Retry dialog. Its confirm button starts a ServerCheckThread through
			// RetryDialogListener, and the outcome comes back here as message 5.
			AlertDialog.Builder builder = new AlertDialog.Builder(AuthenticatorActivity.this);
			builder.setTitle(StringRes.retryDialogTitle);
			builder.setMessage(StringRes.retryDialogMessage);
			builder.setPositiveButton(StringRes.retryDialogConfirm, new RetryDialogListener(this));
			builder.setNeutralButton(StringRes.closeButton, new DismissDialogListener(this));
			dialog = builder.create();
			dialog.show();
            break;
        case 5:
            // ServerCheckThread always sets obj, but a null obj still falls back to the generic
            // request-failed text.
            String res = msg.obj == null ? getString(StringRes.requestFailed) : msg.obj.toString();
            showMessage(res);
            break;
        case 6:
            String registerErrorMsg = getString(StringRes.registerError);
            if (!TextUtils.isEmpty(registerErrorMsg))
                showMessage(registerErrorMsg);
            break;
        case 7:
            String m = (String)msg.obj;
            showMessage(m);
            break;
        case 8:
        	String tipMessage = getResources().getString(StringRes.accountExists);
        	Toast.makeText(context, tipMessage, Toast.LENGTH_LONG).show();
        	break;
        case 9:
        	// Writes the current password field value back into the input; after attemptLogin that
        	// value is the hash, not the typed text.
        	passwordEdit.setText(password);
        	break;
        }
    }
  
    /**
     * Handles the LoginTask outcome, clearing authTask and the progress dialog first in every
     * case. "server_error" is tested before the non-empty check because it is itself non-empty; it
     * shows a dialog whose button closes the activity. Any other non-empty token finishes the
     * login or the confirmation and then closes the activity. A null or empty token only logs.
     */
    public final void onAuthenticationResult2(String authToken) {
    	boolean result = authToken != null && authToken.length() > 0;
        Log.i("AuthenticatorActivity", "onAuthenticationResult(" + result + ")");
        authTask = null;
        dismissProgress();
        if("server_error".equals(authToken)) {
        	String errMssg = context.getString(StringRes.serverError);
	    	if (context != null) {
				try {
				dialog = new AlertDialog.Builder(context)
				       .setTitle(context.getString(StringRes.serverErrorTitle))
				       .setMessage(errMssg)
				       .setNeutralButton(context.getString(StringRes.closeButton), finishOnClickListener)
				       .create(); 
				dialog.show();
		     	}catch(Exception e) {
					if (dialog != null) {
		    			dialog.dismiss();
					}
				}
	     	}

        } else if (result) {
            if (!confirmCredentials) {
                // The uid stored by parseLoginResult becomes the account's uid user data, not the
                // authToken argument.
                String token = uid;
                finishLogin(token);
    			// This analytics event is recorded only for a normal login, not for credential
    			// confirmation.
    			com.umeng.analytics.MobclickAgent.onEvent(this, "login_success");
            } else {
                finishConfirmCredentials(true);
            }
            finishAuthentication();
        } else {
            Log.e("AuthenticatorActivity", "onAuthenticationResult: failed to authenticate");
        }
    }
  
    protected void finishAuthentication() {
    	finish();
    }
    
    /**
     * Either adds the account with the hashed password, or updates the password of the first
     * existing account of this type. If a re-login finds no account, it adds one instead. It then
     * returns the account details both to AccountManager and to the calling activity.
     */
    private void finishLogin(String token) {
        Log.i("AuthenticatorActivity", "finishLogin()");
        final Account account;
        //如果是第一次登陆，添加该用户并设置UID
        if(addingNewAccount){
        	account = new Account(username, "com.pelrelin.android.account");
        	accountManager.addAccountExplicitly(account, password, null);
        }else {
        	//否则更改已有账号的密码
        	Account[] accounts=accountManager.getAccountsByType("com.pelrelin.android.account");
        	if(accounts.length>0){
        		account = accounts[0];
        		accountManager.setPassword(account, password);
        	} else {
        		account = new Account(username, "com.pelrelin.android.account");
        		accountManager.addAccountExplicitly(account, password, null);
        	}
        }
        
        try{
        	accountManager.setUserData(account, "account_uid", token);
        } catch(IllegalArgumentException e) {
        		
        }
        
        Intent intent = new Intent();
        intent.putExtra("authAccount", username);
        intent.putExtra("password", password);
        intent.putExtra("uid", uid);
        intent.putExtra("mobile", mobile);
        intent.putExtra("accountType", "com.pelrelin.android.account");
        // AccountAuthenticatorActivity delivers this bundle to the waiting
        // AccountAuthenticatorResponse when the activity finishes.
        this.setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
    }
    
    /**
     * Builds the Account from the username alone, sets its password to the current hash, and
     * reports booleanResult to both AccountManager and the calling activity.
     */
    private void finishConfirmCredentials(boolean result) {
        Log.i("AuthenticatorActivity", "finishConfirmCredentials()");
        final Account account = new Account(username, "com.pelrelin.android.account");
        accountManager.setPassword(account, password);
        final Intent intent = new Intent();
        intent.putExtra("booleanResult", result);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
    }

    /**
     * Called when the login task is cancelled. It only resets state, leaving the form open for
     * another attempt.
     */
    public final void onAuthenticationCancel2() {
        Log.i("AuthenticatorActivity", "onAuthenticationCancel()");

        authTask = null;
        dismissProgress();

    }

    /**
     * setupViews inflates a new layout, so the typed text is saved first and restored afterwards.
     * This also overrides the username that setupViews may have preset.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 
		String username = usernameEdit.getText().toString();
	    String password = passwordEdit.getText().toString();
	    setupViews();
	    usernameEdit.setText(username);
	    passwordEdit.setText(password);
	}
    
    /**
     * The intent extras and the context, handler and accountManager fields must all be set before
     * setupViews, because setupViews may call attemptLogin, which uses all of them.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        fromIntroduce = intent.getBooleanExtra("from_introduce", false);
        confirmCredentials = intent.getBooleanExtra("confirmCredentials", false);
        
        context = this;
        handler = new ActivityMessageHandler(this);
        accountManager = AccountManager.get(this);
        setupViews();
    }
    DialogInterface.OnClickListener finishOnClickListener = new FinishOnClickListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)// 点击物理按键之后调用这个方法
	{
		// Back returns result code 10 with an empty intent, closes the activity and consumes the
		// key. Other keys get the default handling.
		if (event.getKeyCode() == 4) // 4 : back
		{
			setResult(10, new Intent());
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	/**
	 * Prefills the fields from the user_info preferences when values are present, then calls
	 * AccountPrefs.clearAccount. This runs after onCreate on every resume, so these values
	 * override whatever setupViews put in the fields.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String username = AccountPrefs.getValue(context, userInfoPrefs, "username");
        String password = AccountPrefs.getValue(context, userInfoPrefs, "password");
        if(username != null) {
        	usernameEdit.setText(username);
        }
        if(password != null) {
        	passwordEdit.setText(password);
        }
        AccountPrefs.clearAccount(context);
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
