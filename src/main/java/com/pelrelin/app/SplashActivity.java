/*
 * Launch screen that decides which screen comes next. onCreate remembers the first account of the
 * app's account type. If the lock-screen preference is set, it opens LockScreenActivity for a
 * result; otherwise, with a stored account name, it starts SplashCheckThread, whose results come
 * back through SplashHandler into handleSplashMessage. Without a stored name it starts AppUpdater
 * and times a 1.5-second animation before SplashAnimationListener continues. handleSplashMessage
 * turns each message code into the next activity, a progress dialog shown or dismissed, or removal
 * of the account, and most branches finish this activity.
 */
package com.pelrelin.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.connection.AppUpdater;
import com.pelrelin.app.connection.PenetrateManager;
import com.pelrelin.app.util.NetworkUtils;

/**
 * 系统开启加载页面
 */
public class SplashActivity extends Activity {

    
    private ImageView splashImage;
    
    // 开启时已存在的帐户
    private Account existingAccount = null;

    private AccountManager accountManager;
    
    Context activityContext;

    private String username;

    String password;
    
    
    PenetrateManager equipmentManager;

    SplashCheckThread initThread = null;
    
    boolean interruptedFlag = false;
    
    private ProgressDialog loadingDialog;
    
    private boolean cancelAccount = false;
    
    private boolean paused = false;
    
    SplashHandler handler;

    static void stopInitThread(SplashActivity activity) {
        // interruptedFlag is set before the interrupt so the thread can tell a deliberate stop
        // apart. Nulling the field makes a repeated call do nothing.
        if (activity.initThread != null) {
            activity.interruptedFlag = true;
            activity.initThread.interrupt();
            activity.initThread = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("SplashActivity","requestCode "+requestCode +" resultCode "+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The lock screen was started with R.layout.splash as its request code. Any other request,
        // or a result other than RESULT_OK, just finishes the splash.
        if ( requestCode == R.layout.splash && resultCode == RESULT_OK ) {
            if ( cancelAccount ) {
                Message msg = new Message();
                // A new Message has arg1 0, so the login branch adds no start_reason, the same as
                // sendEmptyMessage below.
                msg.what=450501;
                handler.sendMessage(msg);
            } else {
                if(TextUtils.isEmpty(AccountHelper.getInstance(activityContext).getAccountName())){
                    handler.sendEmptyMessage(450501);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(this, MainTabHost.class);
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        handler = new SplashHandler(this); 
        equipmentManager = PenetrateManager.getInstance();
        MyApplication.getInstance().registerActivity(this);
        
        accountManager = AccountManager.get(this);
        // Only the first account found is kept, and handleSplashMessage removes it for code
        // 450505.
        Account[] accts = accountManager.getAccountsByType("com.pelrelin.android.account");
        if (accts.length > 0) {
            existingAccount = accts[0];
        }
       
        if (this.getResources().getBoolean(R.bool.only_protrait)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.splash);

        // 是否点击取消帐户
        cancelAccount = getIntent().getBooleanExtra("isCancelAccount", false);
        splashImage = (ImageView) findViewById(R.id.id_splash);
        SharedPreferences sp = getSharedPreferences("login_info", MODE_PRIVATE);
        boolean isLockScreen = sp.getBoolean("isLockScreen", false);
        if(isLockScreen){
            Intent intnet = new Intent();
            intnet.setClass(this, LockScreenActivity.class);
            startActivityForResult(intnet, R.layout.splash);
        }else{
            if(!TextUtils.isEmpty(AccountHelper.getInstance(activityContext).getAccountName())){
                // With an account, the box check routes on (SplashCheckThread -> handleSplashMessage).
                initThread = new SplashCheckThread();
                initThread.activity = this;
                initThread.start();
                return;
            }
            startEquipmentConnection();
            
            // Alpha goes from 1.0 to 1.0, so nothing visibly changes; the animation only supplies
            // the 1500 ms delay before its listener runs.
            AlphaAnimation anima = new AlphaAnimation(1.0f, 1.0f);
            anima.setDuration(1500);
            splashImage.startAnimation(anima);
            anima.setAnimationListener(new SplashAnimationListener(this));
        }
    }
    
	private void startEquipmentConnection() {
		// Uses the application context, so the updater does not hold on to this activity, which
		// usually finishes soon after.
		new AppUpdater(activityContext.getApplicationContext(), null);
	}

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so it is not left attached to a destroyed window.
        if ( loadingDialog != null ) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        MyApplication.getInstance().unregisterActivity(this);
    }
    
    public final void handleSplashMessage(Message msg) {
        Intent intent = null;
        switch (msg.what) {
        case 450500:
            // When arg1 is 450508 a failure toast is shown first, and the flow still goes on to
            // MainTabHost.
            if ( msg.arg1 == 450508 ) {
                Toast.makeText(getApplicationContext(), R.string.splash_load_equipment_fail, Toast.LENGTH_LONG).show();
            }
			if (NetworkUtils.isNetworkAvailable(activityContext)) {
				startEquipmentConnection();
			}
            intent = new Intent();
            intent.setClass(this, MainTabHost.class);
            intent.putExtra("username", username);
            intent.putExtra("password", password);
            this.startActivity(intent);
            this.finish();
            break;
        case 450501:
            if(NetworkUtils.isNetworkAvailable(activityContext)){
            	startEquipmentConnection();
            }

            AccountHelper accountHelper = AccountHelper.getInstance(activityContext);
            intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("username", accountHelper.getAccountName());
            // start_reason is added only when arg1 is 1; other values open the login screen
            // without it.
            if ( msg.arg1 == 1 ) {
                intent.putExtra("start_reason", msg.arg1);
            }
            this.startActivity(intent);
            this.finish();
            break;
        case 450503:
            ProgressDialog progressDialog = new ProgressDialog(this);
            loadingDialog = new ProgressDialog(this);
            String message = getString(R.string.splash_load_equipment);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage(message);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(true);
            // Touching outside is disabled, but back cancels the dialog and runs
            // SplashCancelListener.
            loadingDialog.setOnCancelListener(new SplashCancelListener(this));
            loadingDialog.show();
            break;
        case 450504:
            dismissLoadingDialog();
            break;
        case 450502:
            if(NetworkUtils.isNetworkAvailable(activityContext)){
            	startEquipmentConnection();
            }
            Intent intent1 = new Intent();
            intent1.putExtra("username", username);
            intent1.putExtra("password", password);
            intent1.setClass(this, ActivationFirst.class);
            startActivity(intent1);
            this.finish();
            break;
        case 450601:
            intent = new Intent();
            intent.setClass(this, BoxSystemUpdateActivity.class);
            intent.putExtra("isnecessary", "yes");
            this.startActivity(intent);
            this.finish();
            break;
        case 450600:
            intent = new Intent();
            intent.setClass(this, BoxSystemUpdateActivity.class);
            intent.putExtra("upgrading", true);
            this.startActivity(intent);
            this.finish();
            break;
        case 450505: {
            // Nothing happens when no account existed at onCreate. Otherwise the stored prefs are
            // cleared first, and SplashAccountRemoveCallback continues once the AccountManager
            // removal finishes.
            if ( existingAccount != null ) {
                AccountPrefs.clearAccount(activityContext);
                accountManager.removeAccount(existingAccount, new SplashAccountRemoveCallback(this), null);  
            }
            break;
        }
        case 450506: {
            Intent intent2 = new Intent();
            intent2.setClass(this, LoginActivity.class);
            startActivity(intent2);
            // The toast uses the application context so that it stays up after finish closes this
            // activity.
            Toast.makeText(getApplicationContext(), R.string.account_invalid_account_or_password, Toast.LENGTH_LONG).show();
            finish();
            break;
        }
        case 450509: {
            Intent introduceIntent = new Intent();
            introduceIntent.setClass(this, IntroduceDetailActivity.class);
            startActivity(introduceIntent);
            finish();
            break;
        }
        }
    }

    final void dismissLoadingDialog() {
        // Safe to call repeatedly: after the first call the field is null and later calls do
        // nothing.
        if ( loadingDialog != null ) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
