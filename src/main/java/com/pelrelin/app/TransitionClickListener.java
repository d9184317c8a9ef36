/*
 * Handles the transition screen's two buttons: login starts AuthenticatorActivity for a result,
 * and register starts RegisterPage. Any other view id does nothing.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.view.View;

import com.pelrelin.account.authenticator.AuthenticatorActivity;

final class TransitionClickListener implements View.OnClickListener {

    final TransitionActivity activity;

    TransitionClickListener(TransitionActivity transitionactivity) {
        activity = transitionactivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        default:
            break;
        case R.id.transition_login_button:
            Intent intent = new Intent();
            intent.setClass(activity, AuthenticatorActivity.class);
            // The transition layout's resource id doubles as the request code, so the activity's
            // onActivityResult receives the login result under that same value.
            activity.startActivityForResult(intent, R.layout.transition);
            break;
        case R.id.transition_register_button:
            Intent intent1 = new Intent();
            // Registration is started without a request code, so no result comes back from it.
            intent1.setClass(activity, RegisterPage.class);
            activity.startActivity(intent1);
            break;
        }
    }
}
