/*
 * The unlock screen that ImageSelector opens when the app returns from the background with a lock
 * set. Keystrokes go into the buffer_input EditText, whose LockScreenTextWatcher handles them,
 * while the four part fields each carry LockScreenClickListener. The timer, handler and
 * passwordHelper fields are shared with those helper classes. Pressing back asks the application
 * to exit and finishes this screen.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

public class LockScreenActivity extends Activity {

    String password = "";
    /**
     * Holds the four part EditTexts in order, from part one to part four. It is rebuilt by every
     * setupViews call.
     */
    ArrayList passwordFields;
    EditText bufferInput;
    private TextWatcher textWatcher;
    Timer timer = null;
    PasswordErrorTask passwordHelper = null;
    private int orientation;
    private View.OnClickListener clickListener;
    Context context;
    Handler handler;

    public LockScreenActivity() {
        super();
        this.password = "";
        this.timer = null;
        this.passwordHelper = null;
        textWatcher = new LockScreenTextWatcher(this);
        clickListener = new LockScreenClickListener(this);
        handler = new LockScreenHandler(this);
    }

    /**
     * Must run after every setContentView, since the old views belong to the discarded layout. The
     * back button is hidden and the watcher is attached to the new buffer.
     */
    private void setupViews() {
        TextView textView = (TextView) this.findViewById(R.id.account_setting_title_title);
        textView.setText(R.string.input_pelrelin_locked_password);
        ImageButton imageButton = (ImageButton) this.findViewById(R.id.account_setting_title_back);
        imageButton.setVisibility(View.GONE);

        passwordFields = new ArrayList();
        passwordFields.add((EditText) findViewById(R.id.pssword_part_one));
        passwordFields.add((EditText) findViewById(R.id.pssword_part_two));
        passwordFields.add((EditText) findViewById(R.id.pssword_part_three));
        passwordFields.add((EditText) findViewById(R.id.pssword_part_four));
        for (int i = 0; i < passwordFields.size(); i++) {
            EditText editText = (EditText) passwordFields.get(i);
            editText.setOnClickListener(clickListener);
        }
        bufferInput = (EditText) findViewById(R.id.buffer_input);
        bufferInput.addTextChangedListener(textWatcher);
    }

    /**
     * Fixed at four, which matches the four fields setupViews adds. It needs setupViews to have
     * run first.
     */
    static void clearPasswordFields(LockScreenActivity activity) {
        for (int i = 0; i < 4; i++) {
            ((EditText) activity.passwordFields.get(i)).setText("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyApplication.getInstance().exitApp();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int newRotation = getResources().getConfiguration().orientation;
        if (newRotation != orientation) {
            orientation = newRotation;
            // The typed buffer text is read before setContentView and restored afterwards, so a
            // half-typed password survives rotation. Because setupViews has already added the
            // watcher, setText passes the restored text through it again.
            String bufferString = bufferInput.getText().toString();

            setContentView(R.layout.activity_lock_screen);
            setupViews();
            bufferInput.setText(bufferString);
            bufferInput.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("LockScreenActivity", "onCreate()");
        this.context = this;

        MyApplication.getInstance().registerActivity(this);
        // Records the starting orientation for the comparison in onConfigurationChanged.
        orientation = getResources().getConfiguration().orientation;
        if (this.getResources().getBoolean(R.bool.only_protrait)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_lock_screen);

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("LockScreenActivity", "onDestroy()");
        MyApplication.getInstance().unregisterActivity(this);
    }
}
