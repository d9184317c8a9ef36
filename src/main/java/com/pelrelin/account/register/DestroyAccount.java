/*
 * Runs the account-destroy screen: the user enters the account password, and a background task is
 * started to destroy the account. onCreate reads username, mail and mobile from the intent extras
 * and builds the contact text. It also loads the accounts of this app's type, inflates the layout
 * and binds views through setupViews. submit checks the password length and network before showing
 * a progress dialog and starting DestroyAccountTask. The click listeners, the dialog listeners and
 * the handler are all built around this activity. onStop and onStart share inBackground and the
 * "login_info" preferences so the lock screen can be shown when the app returns from the
 * background.
 */
package com.pelrelin.account.register;

import android.accounts.Account;
import android.accounts.AccountManager;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.account.AccountLockScreenActivity;
import com.pelrelin.account.BoolResIds;
import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.MyApplication;
import com.pelrelin.account.StringRes;
import com.pelrelin.account.ViewIds;
import com.pelrelin.account.api.ServerApi;
import com.pelrelin.account.store.AppForeground;

public class DestroyAccount extends Activity {
    /**
     * Last orientation seen; onConfigurationChanged compares against it so the layout is rebuilt
     * only on a real rotation.
     */
    private int orientation;
    /**
     * Stays null when both mobile and mail are empty, because onCreate's branches then assign
     * nothing; accountInfoView then receives null.
     */
    private String contactInfo;
    private String mobile;
    private String mail;
    Context context;
    EditText passwordInput;
    AccountManager accountManager;
    Account account = null;
    Account[] accounts;
    String username;
    String tempString;
    /**
     * Set by submit and dismissed and cleared in onDestroy so no dialog outlives the activity.
     */
    ProgressDialog progressDialog = null;
    boolean flag = false;
    private TextView titleView;
    private TextView accountInfoView;
    private Button confirmButton;
    private ImageButton backButton;
    DestroyAccountTask destroyTask;
    private View.OnClickListener backListener = new FinishOnClickListener(
            this);

    private View.OnClickListener submitListener = new DestroyAccountSubmitListener(
            this);

    /**
     * Built with a reference to this activity, like the listeners above.
     */
    Handler handler = new DestroyAccountMessageHandler(this);

    /**
     * 销毁账号View部分
     */
    private void setupViews() {
        // Called again after every setContentView, because the new layout creates new view objects
        // that need their text and listeners rebound.
        titleView = (TextView) findViewById(ViewIds.titleText);
        titleView.setText(getString(StringRes.destroyAccount));

        backButton = (ImageButton) findViewById(ViewIds.backButton);
        backButton.setOnClickListener(backListener);

        accountInfoView = (TextView) findViewById(ViewIds.accountInfoText);
        accountInfoView.setText(contactInfo);

        confirmButton = (Button) findViewById(ViewIds.destroyButton);
        confirmButton.setOnClickListener(submitListener);

        // Reassigned on each call; onConfigurationChanged relies on this to put the saved text
        // into the new field.
        passwordInput = (EditText) findViewById(ViewIds.passwordEdit);
    }

    /**
     * 弹出不可取消的提示框
     *
     * @param message
     *            提示内容
     */
    void showResultDialog(String message) {
        // setCancelable(false) means this dialog only closes through the confirm button, so
        // DestroyAccountConfirmListener always runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.destroyAccount);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(StringRes.confirm,
                new DestroyAccountConfirmListener(this));
        builder.show();
    }

    /**
     * 弹出提示框
     *
     * @param message
     *            提示内容
     */
    final void showMessage(String message) {
        // Unlike showResultDialog, this dialog stays cancelable; submit uses it for the
        // password-length error.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.destroyAccount);
        builder.setMessage(message);
        builder.setPositiveButton(StringRes.confirm,
                new DestroyAccountDismissListener(this));
        builder.show();
    }

    /**
     * 校验密码长度后提交销毁账号请求
     */
    void submit() {
        // The length check works on trimmed text, so "  abc12  " counts as 5 characters and is
        // rejected.
        String password = passwordInput.getText().toString().trim();
        // Accepts 6 to 16 characters inclusive: 6 passes, 17 goes to showMessage.
        if (password.length() >= 6 && password.length() <= 16) {
            // Checked before any dialog is shown; without a network only a toast appears and no
            // task starts.
            if (!ServerApi.isNetworkAvailable(context)) {
                Toast.makeText(this, StringRes.networkUnavailable,
                        Toast.LENGTH_SHORT).show();
            } else {
                // The progress dialog can be cancelled here, unlike in the password reset screens;
                // cancelling goes through DestroyAccountCancelListener.
                progressDialog = ProgressDialog.show(context, null, null,
                        true, true,
                        new DestroyAccountCancelListener(this));
                // The task receives the username from the intent extras and the trimmed password;
                // destroyTask keeps the reference.
                destroyTask = new DestroyAccountTask(this, username, password);
                destroyTask.start();
            }
        } else {
            showMessage(getString(StringRes.passwordLengthInvalid));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientationNow = getResources().getConfiguration().orientation;
        if (orientationNow != orientation) {
            int currentFocus = -1;
            if (this.getCurrentFocus() != null)
                currentFocus = this.getCurrentFocus().getId();
            orientation = orientationNow;
            // The text must be read before setContentView replaces the views, then written into
            // the field that setupViews rebinds.
            String exist_password = passwordInput.getText().toString();
            setContentView(LayoutIds.destroyAccount);
            setupViews();
            passwordInput.setText(exist_password);
        }
    }

    /**
     * Written in onStop from AppForeground and consumed and cleared in onStart, so the lock check
     * runs once per return from the background.
     */
    protected boolean inBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // 设置界面的旋转方向
        if (getResources().getBoolean(BoolResIds.boolResId)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        inBackground = false;
        // Baseline for the rotation check in onConfigurationChanged.
        orientation = getResources().getConfiguration().orientation;

        // Paired with unregisterActivity in onDestroy.
        MyApplication.getInstance().registerActivity(this);
        Bundle extras = getIntent().getExtras();
        // Precondition: the starting intent must carry extras, since getExtras() is used without a
        // null check.
        username = extras.getString("username");
        mail = getIntent().getExtras().getString("mail");
        mobile = getIntent().getExtras().getString("mobile");
        // Missing values become "" so the length checks below can run on both.
        if (mobile == null) {
            mobile = "";
        }
        if (mail == null) {
            mail = "";
        }
        // With mobile A and mail B the text reads "A <or> B"; with only one of them, that one is
        // shown alone.
        if (mobile.length() > 0 && mail.length() > 0) {
            contactInfo = mobile + " " + getString(StringRes.or) + " " + mail;
        } else if (mobile.length() > 0) {
            contactInfo = mobile;
        } else if (mail.length() > 0) {
            contactInfo = mail;
        }
        accountManager = AccountManager.get(this);
        // Account type string used to look up this app's accounts.
        accounts = accountManager
                .getAccountsByType("com.pelrelin.android.account");

        setContentView(LayoutIds.destroyAccount);

        setupViews();
    }

    @Override
    public void onDestroy() {
        // Dismissed here so the dialog is not left attached to a destroyed window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        MyApplication.getInstance().unregisterActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause is paired with the resume call in onResume.
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart: if the previous onStop found the app in the background and
        // the lock flag is set, the lock screen activity is started.
        if (inBackground) {
            inBackground = false;
            SharedPreferences appPreferences = getSharedPreferences(
                    "login_info", Context.MODE_PRIVATE);
            boolean isLockScreen = appPreferences.getBoolean(
                    "isLockScreen", false);
            if (isLockScreen) {
                Intent intent = new Intent(this,
                        AccountLockScreenActivity.class);
                this.startActivity(intent);
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The background-entry time is stored only when the app really went to the background and
        // screen lock is enabled.
        inBackground = AppForeground.isAppInBackground(this);
        if (inBackground) {
            SharedPreferences appPreferences = getSharedPreferences(
                    "login_info", Context.MODE_PRIVATE);
            boolean isLockScreen = appPreferences.getBoolean(
                    "isLockScreen", false);
            if (isLockScreen) {
                SharedPreferences.Editor userInfo = appPreferences.edit();
                // Stored in seconds: 12345678 ms becomes 12345.
                userInfo.putLong("inBackgroundTime",
                        System.currentTimeMillis() / 1000);
                // commit writes synchronously, so the time is saved before the activity stops.
                userInfo.commit();
            }
        }
        super.onStop();
    }

}
