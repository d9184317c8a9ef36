/*
 * Runs the second step of mail password recovery: the user enters the verification code and a new
 * password twice, and a reset request is sent. onCreate takes the address from the intent extras
 * and creates presenter. submit validates the code, then the two passwords, then the network. It
 * then shows a non-cancelable progress dialog and starts VerifyMailCodeTask with the address,
 * code, new password and presenter. handleMessage dismisses the progress dialog and shows a
 * success dialog for what 0 or an error dialog for what 1. The code and password fields are shared
 * between submit and onConfigurationChanged. A rotation rebuilds the layout while keeping the
 * three inputs and their focus.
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
 * 功能描述：根据邮箱找回密码的第二步
 */
public class ForgetPasswordByMailVerifyCode extends Activity {

    private int orientation;
    Context context;
    /**
     * Read from the intent extras in onCreate and sent unchanged with every reset request.
     */
    String mail;
    EditText codeInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    ProgressDialog progressDialog = null;
    protected VerifyCodeMessageHandler presenter;
    VerifyMailCodeTask resetTask;
    // 以下为找回密码输入的所有信息变量
    String code;
    String newPassword;
    String confirmPassword;
    // 界面控件
    private TextView titleView;
    private ImageButton backButton;
    private Button submitButton;
    // click监听器
    private View.OnClickListener backListener = new VerifyCodeBackListener(
            this);

    /**
     * Despite its type name, this listener is bound to the reset-password button.
     */
    private View.OnClickListener submitListener = new VerifyCodeResendListener(
            this);

    /**
     * 方法描述：初始化Views
     */
    private void initViews() {
        titleView = (TextView) findViewById(ViewIds.titleText);
        titleView.setText(getString(StringRes.forgetPassword));

        backButton = (ImageButton) findViewById(ViewIds.backButton);
        backButton.setOnClickListener(backListener);

        submitButton = (Button) findViewById(ViewIds.resetPasswordButton);
        submitButton.setOnClickListener(submitListener);

        codeInput = (EditText) findViewById(ViewIds.verifyCodeEdit);
        newPasswordInput = (EditText) findViewById(ViewIds.newPasswordEdit);
        confirmPasswordInput = (EditText) findViewById(ViewIds.confirmPasswordEdit);

    }

    /**
     * 弹出提示toast
     * 
     * @param stringId
     */
    private void showToast(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 校验验证码和新密码后提交找回密码请求
     */
    void submit() {
        // code is already trimmed here, so trimmedCode below holds the same text.
        code = codeInput.getText().toString().trim();
        newPassword = newPasswordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();
        String trimmedCode = code.trim();
        boolean codeValid;
        // Code rules: empty shows verifyCodeEmpty; 6 to 16 characters passes; "1234" shows
        // lengthInvalid.
        if (trimmedCode.length() == 0) {
            showToast(StringRes.verifyCodeEmpty);
            codeValid = false;
        } else if (trimmedCode.length() >= 6 && trimmedCode.length() <= 16) {
            codeValid = true;
        } else {
            showToast(StringRes.lengthInvalid);
            codeValid = false;
        }
        if (codeValid) {
            String password = newPassword;
            String passwordAgain = confirmPassword;
            boolean passwordValid;
            // Checks run in order: new password empty, confirmation empty, new password length,
            // confirmation length, then equality. "abc" fails on length before any comparison.
            // "abcdef" against "abcdeg" passes both length checks but shows passwordMismatch.
            if (password.length() == 0) {
                showToast(StringRes.newPasswordEmpty);
                passwordValid = false;
            } else if (passwordAgain.length() == 0) {
                showToast(StringRes.confirmPasswordEmpty);
                passwordValid = false;
            } else if (password.length() >= 6 && password.length() <= 16) {
                if (passwordAgain.length() >= 6 && passwordAgain.length() <= 16) {
                    if (!password.equals(passwordAgain)) {
                        showToast(StringRes.passwordMismatch);
                        passwordValid = false;
                    } else {
                        passwordValid = true;
                    }
                } else {
                    showToast(StringRes.lengthInvalid);
                    passwordValid = false;
                }
            } else {
                showToast(StringRes.lengthInvalid);
                passwordValid = false;
            }
            if (passwordValid) {
                // Runs only when the code and both passwords are valid; without a network only a
                // toast appears.
                if (!ServerApi.isNetworkAvailable(context)) {
                    showToast(StringRes.networkUnavailable);
                } else {
                    // Not cancelable, so the screen stays blocked until handleMessage dismisses
                    // it.
                    progressDialog = ProgressDialog.show(context, null, null,
                            true, false,
                            new VerifyCodeCancelListener(this));
                    // Only newPassword is sent; the confirmation is checked locally.
                    resetTask = new VerifyMailCodeTask(this, mail, code,
                            newPassword, presenter);
                    resetTask.start();
                }
            }
        }
    }

    /**
     * 弹出找回密码结果提示框
     * 
     * @param message
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.prompt);
        builder.setMessage(message);
        builder.setPositiveButton(StringRes.ok,
                new VerifyCodeDismissListener(this));
        builder.show();
    }

    /**
     * Dismisses the progress dialog for every message; only what 0 and what 1 show anything.
     */
    public final void handleMessage(Message msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        switch (msg.what) {
        case 0: {
            // On success, obj must be a String; it becomes the dialog text.
            String postMail = (String) msg.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringRes.prompt);
            builder.setMessage(postMail);
            builder.setPositiveButton(StringRes.ok,
                    new VerifyCodeFinishListener(this));
            // Handles the success dialog being cancelled, separately from its OK button.
            builder.setOnCancelListener(new VerifyCodeNoopCancelListener(this));
            builder.show();
            break;
        }
        case 1: {
            // A nonzero arg1 is a string resource id and wins over obj; arg1 zero with null obj
            // shows nothing.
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
            // Records the focused view's id before the rebuild so focus can be returned to the
            // matching new input.
            int currentFocus = -1;
            if (this.getCurrentFocus() != null)
                currentFocus = this.getCurrentFocus().getId();
            orientation = orientationNow;
            // All three inputs are captured before setContentView discards the old views.
            code = codeInput.getText().toString();
            newPassword = newPasswordInput.getText().toString();
            confirmPassword = confirmPasswordInput.getText().toString();
            setContentView(LayoutIds.forgetPasswordByMailVerifyCode);
            initViews();
            codeInput.setText(code);
            newPasswordInput.setText(newPassword);
            confirmPasswordInput.setText(confirmPassword);
            // The new views' ids are compared with the saved one; if none matches, focus is left
            // as the layout sets it.
            if (codeInput.getId() == currentFocus) {
                codeInput.requestFocus();
            } else if (newPasswordInput.getId() == currentFocus) {
                newPasswordInput.requestFocus();
            } else if (confirmPasswordInput.getId() == currentFocus) {
                confirmPasswordInput.requestFocus();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(BoolResIds.boolResId)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;
        // Precondition: the starting intent must carry extras holding "mail", since getExtras() is
        // used without a null check.
        Bundle extras = getIntent().getExtras();
        mail = extras.getString("mail");
        setContentView(LayoutIds.forgetPasswordByMailVerifyCode);
        initViews();
        // Created after initViews, but before any click can call submit, which passes it to the
        // task.
        presenter = new VerifyCodeMessageHandler(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared first; after that the pending reset task is cancelled and its field reset.
        presenter = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (resetTask != null) {
            resetTask.cancel();
            resetTask = null;
        }
        super.onDestroy();
    }

}
