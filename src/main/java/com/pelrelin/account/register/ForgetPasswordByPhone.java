/*
 * Resets a forgotten password by phone in two steps: the get-code button checks the number and
 * starts ForgetPasswordVerifyCodeThread, and the confirm button checks the code and passwords and
 * starts PasswordResetThread, both given messageHandler. Results come back through handleMessage.
 * Its branches start the resend countdown, store or clear the received code, phone and time in the
 * "login_info" preferences, and show dialogs. isResetInputValid compares against that stored code
 * and phone, so a code must be received and saved before a reset can pass. The next button hands
 * off to ForgetPasswordByMail, and this screen closes when that returns result code 10.
 */
package com.pelrelin.account.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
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
import com.pelrelin.account.StringRes;
import com.pelrelin.account.ViewIds;
import com.pelrelin.account.api.ServerApi;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordByPhone extends Activity
{
    /**
     * The countdown is 60 * 1000 = 60000 ms with a tick every 1000 ms, so the timer started after
     * a code arrives runs for 60 ticks.
     */
    private final long countdownMillis = 60 * 1000;
    private final long tickMillis = 1000;

    /**
     * This is the orientation the views were last laid out for; onConfigurationChanged compares
     * against it and rebuilds the views only when it differs.
     */
    private int currentOrientation;

    EditText phoneInput = null;
    EditText verifyCodeInput = null;
    EditText newPasswordInput = null;
    EditText confirmPasswordInput = null;

    ProgressDialog progressDialog = null;
    ForgetPasswordVerifyCodeThread verifyCodeTask = null;
    PasswordResetThread resetPasswordTask = null;

    Context context;

    /**
     * Holds the code received from the server. handleMessage sets it just before saveVerityCode
     * writes it, and it is cleared when a success dialog's OK is pressed.
     */
    String verifyCode = "";
    /**
     * requestVerifyCode and resetPassword both reassign this from the input before use;
     * saveVerityCode and isResetInputValid read this field, not the input text.
     */
    String phoneNumber = "";
    String newPassword = "";
    String confirmPassword = "";

    Button getCodeButton;
    private Button nextButton;
    private TextView titleView;
    private ImageButton backButton;
    private Button confirmButton;

    private ForgetPasswordCountDownTimer countdownTimer;

    protected ForgetPasswordHandler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        // The boolean resource decides whether the screen is locked to portrait; the orientation
        // read next is recorded either way.
        if (this.getResources().getBoolean(BoolResIds.boolResId))
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        currentOrientation = this.getResources().getConfiguration().orientation;

        // The timer is built once here and only started from handleMessage, so it exists before
        // any result can arrive.
        countdownTimer = new ForgetPasswordCountDownTimer(this, countdownMillis, tickMillis);

        setContentView(LayoutIds.forgetPasswordByPhone);

        // The handler must exist before init wires the buttons, because both worker threads are
        // constructed with it.
        messageHandler = new ForgetPasswordHandler(this);

        init();
    }

    /**
     * Looks up every view and attaches the listeners. It runs from onCreate and again after
     * onConfigurationChanged re-inflates the layout, which replaces all views, so the view fields
     * always point at the current layout.
     */
    private void init()
    {
        titleView = (TextView) findViewById(ViewIds.title);
        titleView.setText(getString(StringRes.forgetPasswordTitle));
        
        nextButton = (Button) findViewById(ViewIds.nextButton);
        nextButton.setOnClickListener(nextClickListener);

        getCodeButton = (Button) findViewById(ViewIds.getCodeButton);
        getCodeButton.setOnClickListener(getCodeClickListener);

        confirmButton = (Button) findViewById(ViewIds.confirmButton);
        confirmButton.setOnClickListener(confirmClickListener);

        backButton = (ImageButton) this.findViewById(ViewIds.backButton);
        backButton.setOnClickListener(backClickListener);

        phoneInput = (EditText) findViewById(ViewIds.phoneInput);
        verifyCodeInput = (EditText) findViewById(ViewIds.verifyCodeInput);
        newPasswordInput = (EditText) findViewById(ViewIds.newPasswordInput);
        confirmPasswordInput = (EditText) findViewById(ViewIds.confirmPasswordInput);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	// Reports back to the caller with result code 12 and the extra "activity_back_data"
        	// before finishing.
        	Intent data = new Intent();
			data.putExtra("activity_back_data", "return_pressed");
			ForgetPasswordByPhone.this.setResult(12, data);
            finish();
        }
    };

    private View.OnClickListener nextClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The layout id is reused as the request code so that onActivityResult can recognise
            // this launch.
            Intent intent = new Intent(ForgetPasswordByPhone.this, ForgetPasswordByMail.class);
            startActivityForResult(intent, LayoutIds.forgetPasswordByPhone);
        }
    };

    private View.OnClickListener getCodeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            requestVerifyCode();
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            resetPassword();
        }
    };

    void requestVerifyCode()
    {
        // The number is trimmed first, so surrounding spaces don't fail the pattern; isPhoneNumber
        // shows its own message when it rejects the number.
        phoneNumber = phoneInput.getText().toString().trim();
        if (!isPhoneNumber(phoneNumber))
        {
            return;
        }
        // The network is checked only after the number passes, so an invalid number is reported
        // even when offline.
        if (!ServerApi.isNetworkAvailable(context))
        {
            toastMessage(StringRes.networkUnavailable);
            return;
        }
        // A new thread is created on every tap and replaces the previous reference; onDestroy
        // cancels only the one held here.
        verifyCodeTask = new ForgetPasswordVerifyCodeThread(phoneNumber, messageHandler);
        verifyCodeTask.start();
    }

    void resetPassword()
    {
        String code = verifyCodeInput.getText().toString().trim();
        newPassword = newPasswordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();
        // phoneNumber must be set before isResetInputValid runs, because that method compares the
        // stored mobile against this field.
        phoneNumber = phoneInput.getText().toString().trim();
        if (!isPhoneNumber(phoneNumber))
        {
            return;
        }
        if (!isResetInputValid(code, newPassword, confirmPassword))
        {
            return;
        }
        if (!ServerApi.isNetworkAvailable(context))
        {
            toastMessage(StringRes.networkUnavailable);
            return;
        }
        // The dialog is indeterminate and can't be cancelled by the user; handleMessage dismisses
        // it when any result arrives.
        progressDialog = ProgressDialog.show(context, null, null, true, false, new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                resetPasswordTask = null;
            }
        });
        // The stored code and phone are cleared before the request starts, so each saved code
        // allows one reset attempt. A retry finds an empty stored code and fails with
        // verifyCodeWrong until a new code is received.
        removeVerityCode();
        Log.i("ForgetPasswordByPhone", "mobile " + phoneNumber);
        resetPasswordTask = new PasswordResetThread(phoneNumber, code, newPassword, messageHandler);
        resetPasswordTask.start();
    }

    /**
     * Checks the entered code and passwords against the code saved for this phone number.
     */
    private boolean isResetInputValid(String code, String password, String passwordCheck)
    {
        // The checks run in order and stop at the first failure, each with its own message: code,
        // new password, confirmation, match, then the stored code and phone.
        if (TextUtils.isEmpty(code))
        {
            toastMessage(StringRes.verifyCodeEmpty);
            return false;
        }
        if (password.length() == 0)
        {
            toastMessage(StringRes.newPasswordEmpty);
            return false;
        }
        // isPassword also rejects anything outside 6 to 16 letters and digits, so the empty check
        // above only gives the empty case its own message.
        if (!isPassword(password))
        {
            toastMessage(StringRes.newPasswordInvalid);
            return false;
        }
        if (passwordCheck.length() == 0)
        {
            toastMessage(StringRes.confirmPasswordEmpty);
            return false;
        }
        if (!isPassword(passwordCheck))
        {
            toastMessage(StringRes.confirmPasswordInvalid);
            return false;
        }
        if (!passwordCheck.equals(password))
        {
            toastMessage(StringRes.passwordMismatch);
            return false;
        }
        // The stored code and phone are written by saveVerityCode. Both read as empty when nothing
        // has been saved or after removeVerityCode.
        SharedPreferences settings = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        String savedCode = settings.getString("forgetPasswordVerityCode", "");
        String savedMobile = settings.getString("forgetPasswordmobile", "");
        // An empty stored code fails even when the user typed one, so a code must have been
        // received in this flow first.
        if (TextUtils.isEmpty(savedCode))
        {
            toastMessage(StringRes.verifyCodeWrong);
            return false;
        }
        if (!code.equals(savedCode))
        {
            toastMessage(StringRes.verifyCodeWrong);
            return false;
        }
        // The code is bound to the number it was requested for: requesting with one number and
        // resetting with another fails here with the same wrong-code message.
        if (TextUtils.isEmpty(savedMobile) || !savedMobile.equals(phoneNumber))
        {
            toastMessage(StringRes.verifyCodeWrong);
            return false;
        }
        return true;
    }

    private boolean isPhoneNumber(String phoneInputString)
    {
        // Accepts an optional prefix made of '+' signs and 86 (which zeros may precede), or zeros
        // alone, then any hyphens, then 13, 14, 15, 18 or 19 and exactly nine more digits. For
        // example, 13 followed by nine digits (11 in all) matches, and so does the same number
        // with +86 in front. A number starting with 12, or one only 10 digits long, fails.
        String expression = "^((((\\+*)|(0*)86)*)|(0)*)((-)*)((13)|(14)|(15)|(18)|(19))\\d{9}$";
        if (TextUtils.isEmpty(phoneInputString))
        {
            toastMessage(StringRes.phoneEmpty);
            return false;
        }
        if (!Pattern.compile(expression).matcher(phoneInputString).matches())
        {
            toastMessage(StringRes.phoneInvalid);
            return false;
        }
        return true;
    }

    /**
     * The int overload shows a short Toast for a resource id, while the String overload below
     * shows a modal dialog.
     */
    private void toastMessage(int resId)
    {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 确认密码格式
     */
	static boolean isPassword(String password)
	{
		// The password must be letters and digits only, 6 to 16 of them, and matches() requires
		// the whole string to fit. So "abc123" passes, while "abc12" (5 characters) and "abc_123"
		// (underscore) fail.
		String regEx = "[0-9a-zA-Z]{6,16}";
		Pattern compile = Pattern.compile(regEx);
		Matcher matcher = compile.matcher(password);
		return matcher.matches();
	}

    /**
     * Stores the phone and code that isResetInputValid later checks, plus the save time in whole
     * seconds; commit writes synchronously.
     */
    void saveVerityCode()
    {
        Log.i("ForgetPasswordByPhone", "saveVerityCode()");
        SharedPreferences settings = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedata = settings.edit();

        sharedata.putString("forgetPasswordmobile", phoneNumber);
        sharedata.putString("forgetPasswordVerityCode", verifyCode);
        sharedata.putLong("veritytime", System.currentTimeMillis() / 1000);

        sharedata.commit();
    }

    /**
     * Blanks the same three keys instead of removing them, so later reads see empty strings and 0,
     * and validation fails until a new code is saved.
     */
    void removeVerityCode()
    {
        SharedPreferences settings = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedata = settings.edit();

        sharedata.putString("forgetPasswordmobile", "");
        sharedata.putString("forgetPasswordVerityCode", "");
        sharedata.putLong("veritytime", 0);

        sharedata.commit();
    }

    private void toastMessage(String message)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(StringRes.forgetPasswordDialogTitle);
        dialog.setMessage(message);
        dialog.setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialoginterface, int i)
            {
            }
        });
        dialog.show();
    }

    /**
     * Unlike toastMessage(String), OK here also clears verifyCode and, when needExit is true,
     * closes this screen.
     */
    void successMessage(String message, final boolean needExit)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(StringRes.forgetPasswordDialogTitle);
        dialog.setMessage(message);
        dialog.setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialoginterface, int i)
            {
                verifyCode = "";
                if (needExit)
                {
                    ForgetPasswordByPhone.this.finish();
                }
            }
        });
        dialog.show();
    }

    public final void handleMessage(Message msg)
    {
        // Any progress dialog is dismissed first, whatever the outcome.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        switch (msg.what)
        {
            // This branch clears the stored code and closes the screen once the dialog's OK is
            // pressed.
            case 11222:
                removeVerityCode();
                successMessage(getString(StringRes.resetPasswordSuccess), true);
                break;
            // This branch starts the 60-second countdown and reads the code from the "verify_code"
            // extra. The code is assigned before saveVerityCode so the new value is the one
            // stored, and the dialog text comes from "error_message".
            case 11220:
                countdownTimer.start();
                Bundle b = msg.getData();
                String errorMessage = b.getString("error_message");
                verifyCode = b.getString("verify_code");
                saveVerityCode();
                successMessage(errorMessage, false);
                break;
            // This branch also clears the stored code, so another code must be requested before
            // retrying.
            case 11223:
                removeVerityCode();
                toastMessage(getString(StringRes.resetPasswordError));
                break;
            case 11221:
                // A non-zero arg1 is taken as a string resource id; otherwise obj is shown as
                // text, and when there is neither, nothing is shown.
                if (msg.arg1 != 0)
                {
                    toastMessage(getString(msg.arg1));
                }
                else if (msg.obj != null)
                {
                    toastMessage((String) msg.obj);
                }
                break;
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        int newOrientation = this.getResources().getConfiguration().orientation;
        // Returns early when the orientation hasn't changed, so other configuration changes leave
        // the views untouched.
        if (newOrientation == currentOrientation)
        {
            return;
        }
        currentOrientation = newOrientation;
        // The focused view's id is captured before re-inflating; the new views carry the same ids,
        // which lets focus be restored below.
        int currentId = -1;
        if (getCurrentFocus() != null)
        {
            currentId = getCurrentFocus().getId();
        }

        // The texts are read from the old views because setContentView discards those views along
        // with their content.
        String phone = phoneInput.getText().toString();
        String code = verifyCodeInput.getText().toString();
        String newPasswordString = newPasswordInput.getText().toString();
        String passwordCheck = confirmPasswordInput.getText().toString();

        setContentView(LayoutIds.forgetPasswordByPhone);

        init();

        phoneInput.setText(phone);
        verifyCodeInput.setText(code);
        newPasswordInput.setText(newPasswordString);
        confirmPasswordInput.setText(passwordCheck);

        if (phoneInput.getId() == currentId)
        {
            phoneInput.requestFocus();
        }
        else if (verifyCodeInput.getId() == currentId)
        {
            verifyCodeInput.requestFocus();
        }
        else if (newPasswordInput.getId() == currentId)
        {
            newPasswordInput.requestFocus();
        }
        else if (confirmPasswordInput.getId() == currentId)
        {
            confirmPasswordInput.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // the layout id doubles as the request code
        if (requestCode == LayoutIds.forgetPasswordByPhone)
        {
            if (resultCode == 10)
            {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Only a verification thread that is still running gets cancelled.
        if (verifyCodeTask != null && verifyCodeTask.isAlive())
        {
            verifyCodeTask.cancel();
            verifyCodeTask = null;
        }
        messageHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // These are Umeng analytics session calls, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
