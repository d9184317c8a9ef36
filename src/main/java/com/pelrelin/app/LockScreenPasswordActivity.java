/*
 * The first step of setting a lock password. Keystrokes go into the buffer_input EditText, whose
 * PasswordSetWatcher handles them, while the four part fields each carry PasswordClickListener.
 * firstStep starts true and endFirstStep clears it, with tempPassword, checkTask, inputHint and
 * handler shared with the helper classes.
 */
package com.pelrelin.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class LockScreenPasswordActivity extends BaseActivity {

    ArrayList passwordFields;
    boolean firstStep;
    EditText bufferInput;
    String tempPassword;
    private TextWatcher textWatcher;
    private View.OnClickListener clickListener;
    private View.OnKeyListener keyListener;
    Context context;
    PasswordTimerTask checkTask;
    TextView inputHint;
    String savedPassword;

    public LockScreenPasswordActivity() {
        // The step flag starts true, and endFirstStep is what clears it.
        firstStep = true;
        tempPassword = null;
        checkTask = null;
        textWatcher = new PasswordSetWatcher(this);
        clickListener = new PasswordClickListener(this);
        keyListener = new PasswordKeyListener(this);
        handler = new PasswordHandler(this);
    }

    /**
     * The declaration has no initializer, so the value the constructor assigns is kept.
     */
    Handler handler ;

    /**
     * Sets firstStep to false, which ends the first step.
     */
    static void endFirstStep(LockScreenPasswordActivity activity, boolean value) {
        activity.firstStep = false;
    }

    /**
     * Fixed at four, which matches the four fields onCreate adds. It needs onCreate to have run
     * first.
     */
    static void clearPasswordFields(LockScreenPasswordActivity activity) {
        for (int i = 0; i < 4; i++) {
            ((EditText) activity.passwordFields.get(i)).setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().registerActivity(this);
        context = this;
        // This screen uses activity_set_lock_screen, while the unlock and confirm screens share
        // activity_lock_screen.
        setContentView(R.layout.activity_set_lock_screen);
        TextView textView = (TextView) this.findViewById(R.id.account_setting_title_title);
        textView.setText(R.string.about_lock_screen);
        inputHint = (TextView) this.findViewById(R.id.input_locked_password);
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
        // Every keystroke lands in the buffer, and PasswordSetWatcher reacts to each change.
        bufferInput.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerActivity call made in onCreate.
        MyApplication.getInstance().unregisterActivity(this);
    }


}
