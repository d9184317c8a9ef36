/*
 * The second step of setting a lock password, which confirms the four-part entry against the
 * "password" intent extra. Each part field has its own watcher, and handlePassword checks the full
 * entry. A match stores "isLockScreen" and "lockScreenPassword" in the "login_info" preferences
 * and finishes. A mismatch clears all four parts for another try.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class LockScreenAgainPasswordActivity extends BaseActivity {

    EditText partOne;
    EditText partTwo;
    EditText partThree;
    EditText partFour;
    String expectedPassword;

    public LockScreenAgainPasswordActivity() {
        super();
    }

    // Saves the lock password once all four parts match the first entry
    static void handlePassword(LockScreenAgainPasswordActivity activity) {
        // Does nothing until all four parts are non-empty. It also does nothing when the expected
        // password is null or empty, so no entry can then be saved.
        Log.i("LockScreenAgainPasswordActivity", "handlePassWord()");
        String first = activity.partOne.getText().toString();
        String second = activity.partTwo.getText().toString();
        String third = activity.partThree.getText().toString();
        String fourth = activity.partFour.getText().toString();
        if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second) && !TextUtils.isEmpty(third)
                && !TextUtils.isEmpty(fourth)) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
            // The parts are joined in order. For example, "1", "2", "3", "4" gives "1234", which
            // is saved if the expected password is "1234". Against "1243" the fields are cleared
            // instead.
            StringBuffer buffer = new StringBuffer();
            buffer.append(first);
            buffer.append(second);
            buffer.append(third);
            buffer.append(fourth);
            if (!TextUtils.isEmpty(activity.expectedPassword) && !TextUtils.isEmpty(buffer)) {
                if (activity.expectedPassword.equals(buffer.toString())) {
                    SharedPreferences.Editor editor = activity.getSharedPreferences("login_info", MODE_PRIVATE).edit();
                    editor.putBoolean("isLockScreen", true);
                    editor.putString("lockScreenPassword", buffer.toString());
                    editor.commit();
                    Toast.makeText(activity, R.string.setting_locked_password_finish, Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    // All parts are cleared and focus returns to part one, ready for a fresh
                    // confirmation.
                    activity.partOne.setText("");
                    activity.partTwo.setText("");
                    activity.partThree.setText("");
                    activity.partFour.setText("");
                    activity.partOne.requestFocus();
                    Toast.makeText(activity, R.string.again_input_locked_screen_password, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_screen);
        TextView textView = (TextView) this.findViewById(R.id.account_setting_title_title);
        textView.setText(R.string.about_lock_screen);
        textView = (TextView)this.findViewById(R.id.input_locked_password);
        textView.setText(R.string.input_again_locked_password);
        ImageButton imageButton = (ImageButton) this.findViewById(R.id.account_setting_title_back);
        imageButton.setVisibility(View.GONE);
        partOne = (EditText) findViewById(R.id.pssword_part_one);
        partTwo = (EditText)findViewById(R.id.pssword_part_two);
        partThree = (EditText)findViewById(R.id.pssword_part_three);
        partFour = (EditText)findViewById(R.id.pssword_part_four);
        // This screen types into the four parts themselves, not into the unlock screen's buffer.
        findViewById(R.id.buffer_input).setVisibility(View.GONE);
        // Touch-mode focusability is needed for requestFocus to move the cursor into these fields.
        for (EditText part : new EditText[] {partOne, partTwo, partThree, partFour}) {
            part.setFocusableInTouchMode(true);
        }
        partOne.requestFocus();
        // This comes from the first password step. If it is missing, handlePassword never saves.
        expectedPassword = this.getIntent().getStringExtra("password");
        partOne.addTextChangedListener(new AgainPasswordFirstWatcher(this));
        partTwo.addTextChangedListener(new AgainPasswordSecondWatcher(this));
        partThree.addTextChangedListener(new AgainPasswordThirdWatcher(this));
        partFour.addTextChangedListener( new AgainPasswordLastWatcher(this));

    }
}
