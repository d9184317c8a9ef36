/*
 * Runs the first step of password recovery by mail: the user enters an address, and a request for
 * a verification code is sent. sendMailCode trims the input and validates it with validateMail. It
 * then checks the network, shows a non-cancelable progress dialog and starts SendMailCodeTask with
 * the address and presenter. handleMessage always dismisses the progress dialog first. It shows a
 * success dialog for what 12000, or an error dialog for what 12001, taking the text from a string
 * resource id in arg1 or a String in obj. onDestroy clears presenter, dismisses the dialog and
 * cancels any running task.
 */
package com.pelrelin.account.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelin.account.BoolResIds;
import com.pelrelin.account.LayoutIds;
import com.pelrelin.account.StringRes;
import com.pelrelin.account.ViewIds;
import com.pelrelin.account.api.ServerApi;

/**
 * 
 * 功能描述：使用邮箱找回密码
 */

public class ForgetPasswordByMail extends Activity {

    /**
     * Last orientation seen; used to decide whether onConfigurationChanged rebuilds the layout.
     */
    private int orientation;
    Context context;
    EditText mailInput = null;
    ProgressDialog progressDialog = null;
    /**
     * Created in onCreate and handed to each SendMailCodeTask; cleared in onDestroy before the
     * task is cancelled.
     */
    protected MailMessageHandler presenter;
    SendMailCodeTask mailTask = null;
    /**
     * Overwritten on every sendMailCode call, before validation, so it may hold an invalid
     * address.
     */
    String mail = "";// 记录提交的邮箱地址
    // 界面控件
    private TextView titleView;
    private Button nextButton;
    private ImageButton backButton;
    private Button submitButton;

    // click监听器
    // 返回上一层监听事件
    private View.OnClickListener backListener = new MailBackListener(this);
    // 发送验证码监听事件
    private View.OnClickListener nextListener = new SendMailCodeListener(this);
    /**
     * Bound to submitButton, while nextButton gets SendMailCodeListener.
     */
    private View.OnClickListener submitListener = new MailNextListener(this);

    /**
     * 方法描述：初始化Views
     */
    private void initViews() {
        titleView = (TextView) findViewById(ViewIds.titleText);
        titleView.setText(getString(StringRes.forgetPassword));

        backButton = (ImageButton) findViewById(ViewIds.backButton);
        backButton.setOnClickListener(backListener);

        nextButton = (Button) findViewById(ViewIds.nextButton);
        nextButton.setOnClickListener(nextListener);

        submitButton = (Button) findViewById(ViewIds.submitButton);
        submitButton.setOnClickListener(submitListener);

        mailInput = (EditText) findViewById(ViewIds.mailEdit);
    }

    /**
     * 方法描述： 弹出错误信息的toast方法
     * 
     */
    private void showToast(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 验证邮箱地址
     * 
     * @param mail
     *            邮箱地址
     */
    boolean validateMail(String mail) {
        // Checks run in order: empty first, then format; each failure shows its own toast, and
        // only an address passing both returns true.
        if (mail.length() == 0) {
            showToast(StringRes.mailEmpty);
        } else {
            if (!com.pelrelin.account.store.EmailValidator.isEmail(mail)) {
                showToast(StringRes.mailInvalid);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 校验邮箱后发送验证码
     */
    void sendMailCode() {
        mail = mailInput.getText().toString().trim();
        if (validateMail(mail)) {
            if (!ServerApi.isNetworkAvailable(context)) {
                showToast(StringRes.networkUnavailable);
            } else {
                // Not cancelable, so the user waits until handleMessage dismisses it.
                progressDialog = ProgressDialog.show(context, null, null,
                        true, false, new MailCancelListener(this));
                mailTask = new SendMailCodeTask(this, mail, presenter);
                mailTask.start();
            }
        }
    }

    /**
     * 弹出发送验证码提示框
     * 
     * @param message
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.prompt);
        builder.setMessage(message);
        builder.setPositiveButton(StringRes.ok,
                new MailDismissListener(this));
        builder.show();
    }

    /**
     * The progress dialog is dismissed for every message, including what codes other than 12000
     * and 12001, which otherwise do nothing.
     */
    public final void handleMessage(Message msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        switch (msg.what) {
        case 12000: {
            // On success, obj must be a String; it becomes the dialog text.
            String postMail = (String) msg.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringRes.prompt);
            builder.setMessage(postMail);
            builder.setPositiveButton(StringRes.ok,
                    new MailResultListener(this));
            // Handles the success dialog being cancelled, separately from its OK button.
            builder.setOnCancelListener(
                    new MailCancelResultListener(this));
            builder.show();
            break;
        }
        case 12001: {
            // A nonzero arg1 is treated as a string resource id and takes precedence over obj;
            // with arg1 zero and obj null, no dialog appears.
            if (msg.arg1 != 0) {
                showErrorDialog(this.getString(msg.arg1));
            } else if (msg.obj != null) {
                showErrorDialog((String) msg.obj);
            }
            break;
        }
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
            // Text and enabled state are captured before setContentView, because the rebuilt field
            // starts empty and enabled.
            String mail = mailInput.getText().toString();
            boolean enabled = mailInput.isEnabled();
            setContentView(LayoutIds.forgetPasswordByMail);
            initViews();
            mailInput.setEnabled(enabled);
            mailInput.setText(mail);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // 设置不能旋转
        if (getResources().getBoolean(BoolResIds.boolResId)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        orientation = getResources().getConfiguration().orientation;
        setContentView(LayoutIds.forgetPasswordByMail);
        // Created before any click can call sendMailCode, which passes it to the task.
        presenter = new MailMessageHandler(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cleared first; after that the pending task is cancelled and the field reset so no stale
        // reference remains.
        presenter = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (mailTask != null) {
            mailTask.cancel();
            mailTask = null;
        }
        super.onDestroy();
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
