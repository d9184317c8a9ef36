/*
 * Shows a four-digit lock screen: a separate password field takes the typed text, and four digit
 * boxes mirror it. PasswordTextWatcher handles typing. EditClickListener handles taps on any digit
 * box by opening the soft keyboard on the password field. A wrong code is reset through
 * ClearPasswordTask and LockHandler. Those helpers read and write this activity's package-private
 * fields directly, so those fields are shared state. The activity registers with MyApplication on
 * create and unregisters on destroy.
 */
package com.pelrelin.account;

import android.app.Activity;
import android.content.Context;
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

public class AccountLockScreenActivity extends Activity
{

    Context context;
    EditText passwordInput;
    /**
     * The four digit boxes in display order. PasswordTextWatcher and LockHandler index it from 0
     * to 3, so after setupViews it must hold exactly four entries.
     */
    ArrayList editTexts;
    /**
     * Last full text of passwordInput, written by PasswordTextWatcher on every change.
     */
    String password;
    Timer unlockTimer;
    /**
     * Pending clear-after-failure task. It is cancelled and replaced when another wrong four-digit
     * entry arrives.
     */
    ClearPasswordTask clearTask;
    /**
     * Created in the constructor, so it is bound to the thread constructing the activity.
     * ClearPasswordTask posts to it from the timer thread so that the UI reset runs here.
     */
    Handler handler;
    private TextWatcher textWatcher;
    private View.OnClickListener clickListener;
    /**
     * Orientation the views were last laid out for; the views are rebuilt only when it actually
     * changes.
     */
    private int orientation;

    public AccountLockScreenActivity()
    {
        super();
        password = "";
        unlockTimer = null;
        clearTask = null;
        textWatcher = new PasswordTextWatcher(this);
        clickListener = new EditClickListener(this);
        handler = new LockHandler(this);
    }

    /**
     * Looks up the views of the current content view and wires their listeners. It must run after
     * every setContentView, because earlier view references belong to the replaced layout.
     */
    private void setupViews()
    {
        TextView textview;
        ImageButton imagebutton;
        int i;
        textview = (TextView)findViewById(ViewIds.titleText);
        textview.setText(StringRes.lockScreenTitle);
        imagebutton = (ImageButton)findViewById(ViewIds.headerButton);
        imagebutton.setVisibility(View.GONE);
        // A new list on each call, so a relayout never leaves boxes from the old layout in it.
        editTexts = new ArrayList();
        editTexts.add((EditText)findViewById(ViewIds.digit1));
        editTexts.add((EditText)findViewById(ViewIds.digit2));
        editTexts.add((EditText)findViewById(ViewIds.digit3));
        editTexts.add((EditText)findViewById(ViewIds.digit4));
        for(i = 0; i < editTexts.size(); i++)
            ((EditText)editTexts.get(i)).setOnClickListener(clickListener);
        passwordInput = (EditText)findViewById(ViewIds.passwordInput);
        passwordInput.addTextChangedListener(textWatcher);
    }

    public void onBackPressed()
    {
        super.onBackPressed();
        // Broadcasts the close action and finishes every registered activity, not only this one.
        MyApplication.getInstance().closeLockScreen(context);
        finish();
    }

    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        int i = getResources().getConfiguration().orientation;
        if(i != orientation) {
            orientation = i;
            // Saves the typed text before the layout is replaced. Restoring it with setText fires
            // the watcher again, which refills the new digit boxes.
            String s = passwordInput.getText().toString();
            setContentView(LayoutResIds.lockScreen);
            setupViews();
            passwordInput.setText(s);
            passwordInput.requestFocus();
        }
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Log.i("LockScreenActivity", "onCreate()");
        // Kept so the listener helpers can reach a Context.
        context = this;
        MyApplication.getInstance().registerActivity(this);
        // Initial orientation, so the first configuration change has something to compare against.
        orientation = getResources().getConfiguration().orientation;
        // When this boolean resource is true, requests orientation value 1 before the layout is
        // set.
        if(getResources().getBoolean(BoolResIds.forcePortrait))
        {
            setRequestedOrientation(1);
        }
        setContentView(LayoutResIds.lockScreen);
        setupViews();
    }

    protected void onDestroy()
    {
        super.onDestroy();
        Log.i("LockScreenActivity", "onDestroy()");
        MyApplication.getInstance().unregisterActivity(this);
    }
}
