/*
 * Routes clicks on Login's screen by view id. The main_login button hides the soft keyboard and
 * calls attemptLogin. main_register opens RegisterPage, and psd_forget opens a fixed web address
 * through a VIEW intent. Clicks on any other view do nothing.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class LoginClickListener
    implements android.view.View.OnClickListener
{

    final Login login;

    LoginClickListener(Login login1)
    {
        super();
        login = login1;
    }

    public final void onClick(View view)
    {
        switch (view.getId())
        {
        default:
            break;

        case R.id.main_login: 
            InputMethodManager inputmethodmanager = (InputMethodManager)login.getSystemService("input_method");
            // The keyboard is hidden through the username box's window token when that box is
            // focusable; otherwise the password box's token is used.
            if (inputmethodmanager.isActive() && login.usernameInput.isFocusable())
                inputmethodmanager.hideSoftInputFromWindow(login.usernameInput.getWindowToken(), 0);
            else
            if (inputmethodmanager.isActive() && login.passwordInput.isFocusable())
                inputmethodmanager.hideSoftInputFromWindow(login.passwordInput.getWindowToken(), 0);
            login.attemptLogin();
            break;

        case R.id.main_register: 
            Intent intent4 = new Intent();
            // An explicit component names the target, so only that class in this package can
            // receive the intent.
            intent4.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.RegisterPage"));
            login.startActivity(intent4);
            break;

        case R.id.psd_forget: 
            Context context = login.context;
            Uri uri = Uri.parse("http://my.filehub.example/sendmail.html");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // NEW_TASK lets the intent start from login.context even when that context is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            break;
        }
    }
}
