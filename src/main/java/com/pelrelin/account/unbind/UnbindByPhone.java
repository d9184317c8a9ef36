/*
 * Activity for unbinding the phone number from an account: onCreate reads the username extra and
 * builds the screen through initViews, which loads uid and mobile from AccountPrefs.
 * PhoneSubmitClickListener starts PhoneUnbindThread, whose result reaches PhoneHandler and is
 * shown as a dialog; the helper classes work on this activity's package-private fields directly.
 * When the isLockScreen preference is true, onStop records a timestamp in seconds on going to
 * background, and onStart opens AccountLockScreenActivity on return.
 */
package com.pelrelin.account.unbind;

import android.app.Activity;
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
import com.pelrelin.account.custom.AccountPrefs;
import com.pelrelin.account.store.AppForeground;

public class UnbindByPhone extends Activity {
    protected boolean inBackground;

    private int orientation;

    Context context;
    /**
     * Raised by PhoneCancelListener; PhoneUnbindThread checks it once before its request and
     * resets it to false when done.
     */
    boolean cancelled;
    String uid, mobile;

    ProgressDialog progressDialog;
    /**
     * Assigned by PhoneSubmitClickListener and set to null on cancel; it is only a reference, and
     * nulling it does not stop the thread.
     */
    PhoneUnbindThread unbindThread;

    EditText phoneInput;

    //界面控件
    private TextView titleText;
    private ImageButton backButton;

    private TextView uidText;
    private TextView mobileText;
    private Button submitButton;

    private String username;

    private View.OnClickListener backClickListener = new PhoneBackClickListener(this);
    /**
     * The handler and listeners are built in field initializers and only store this activity, so
     * they exist before onCreate; the handler binds to the main looper because that thread
     * constructs the activity.
     */
    Handler handler = new PhoneHandler(this);
    private View.OnClickListener submitClickListener = new PhoneSubmitClickListener(this);

    /**
     * Must run after each setContentView, because it rebinds every view field and reloads mobile
     * and uid from preferences for username.
     */
    private void initViews() {
        titleText = (TextView)findViewById(ViewIds.titleText);
        titleText.setText(getString(StringRes.unbindTitle));
        backButton = (ImageButton)findViewById(ViewIds.backButton);
        backButton.setOnClickListener(this.backClickListener);

        mobile = AccountPrefs.getValue(context, username, "mobile");
        uid = AccountPrefs.getValue(context, username, "uid");

        uidText = (TextView)findViewById(ViewIds.phoneUidText);
        uidText.setText(String.format(getString(StringRes.uidFormat), new Object[]{this.uid}));

        mobileText = (TextView)findViewById(ViewIds.mobileText);
        // replace substitutes only the literal %s in the resource, e.g. "Bound: %s" with mobile
        // "123" gives "Bound: 123".
        mobileText.setText(getString(StringRes.boundAccountFormat).replace("%s", this.mobile));

        submitButton = (Button)findViewById(ViewIds.phoneSubmitButton);
        submitButton.setOnClickListener(this.submitClickListener);

        phoneInput = (EditText)findViewById(ViewIds.phoneInput);
    }

    final void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int tempOrientation = this.getResources().getConfiguration().orientation;
        // Only a real orientation change rebuilds the layout; the typed number is carried over
        // because the new EditText starts empty.
        if (tempOrientation != orientation) {
            orientation = tempOrientation;
            if (getCurrentFocus() != null) {
                getCurrentFocus().getId();
            }
            String tempAccount = phoneInput.getText().toString();

            setContentView(LayoutIds.unbindByPhone);
            initViews();
            phoneInput.setText(tempAccount);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getResources().getBoolean(BoolResIds.boolResId)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        inBackground = false;

        context = this;
        orientation = getResources().getConfiguration().orientation;
        MyApplication.getInstance().registerActivity(this);

        Bundle bundle = getIntent().getExtras();
        // Requires a username extra: getExtras returns null when the intent carries none.
        username = bundle.getString("username");

        setContentView(LayoutIds.unbindByPhone);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the window goes away, so a request still running
        // does not leave it showing on a destroyed activity.
        dismissProgress();
        MyApplication.getInstance().unregisterActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this.context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this.context);
    }

    @Override
    protected void onStart() {
        if (inBackground) {
            inBackground = false;
            SharedPreferences spf = getSharedPreferences("login_info", Context.MODE_PRIVATE);
            boolean isLockScreen = spf.getBoolean("isLockScreen", false);

            if (isLockScreen) {
                Intent intent = new Intent(this, AccountLockScreenActivity.class);
                startActivity(intent);
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Evaluated on every stop; a stop while the app stays in foreground clears the flag, so no
        // lock screen follows in onStart.
        inBackground = AppForeground.isAppInBackground(this);
        if (inBackground) {
            SharedPreferences spf = getSharedPreferences("login_info", Context.MODE_PRIVATE);
            boolean isLockScreen = spf.getBoolean("isLockScreen", false);
            //如果开启了锁屏
            if (isLockScreen) {
                SharedPreferences.Editor editor = spf.edit();
                // Whole seconds: e.g. 1,700,000,000,999 ms divided by 1000 is stored as
                // 1,700,000,000.
                long inBackgroundTime = System.currentTimeMillis() / 1000;
                editor.putLong("inBackgroundTime", inBackgroundTime);
                editor.commit();
            }
        }
        super.onStop();
    }
}
