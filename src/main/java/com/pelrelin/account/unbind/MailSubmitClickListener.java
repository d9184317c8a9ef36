/*
 * Handles the submit tap on the mail unbind screen: it hides the keyboard, checks the typed
 * address and the network state, then shows a progress dialog and starts a MailUnbindThread. The
 * activity's progressDialog and unbindThread fields are set here and later read by
 * MailCancelListener and, through dismissProgress, by MailHandler.
 */
package com.pelrelin.account.unbind;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;

class MailSubmitClickListener implements View.OnClickListener {

    final UnbindByMail mailActivity;

    MailSubmitClickListener(UnbindByMail mailActivity) {
        this.mailActivity = mailActivity;
    }

    @Override
    public final void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) mailActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mailActivity.mailInput.getWindowToken(), 0);
        }
        String mailAccount = mailActivity.mailInput.getText().toString().trim();
        // The input is trimmed first, so an address of only spaces counts as empty and shows a
        // toast instead of sending a request.
        if (mailAccount.length() == 0) {
            mailActivity.showToast(StringRes.inputEmpty);
        } else if (!ServerApi.isNetworkAvailable(mailActivity.context)) {
            mailActivity.showToast(StringRes.networkUnavailable);
        } else {
            mailActivity.progressDialog = ProgressDialog.show(mailActivity.context, null, null, true, false, new MailCancelListener(mailActivity));
            mailActivity.unbindThread = new MailUnbindThread(mailActivity, mailActivity.uid, mailAccount, mailActivity.mail);
            mailActivity.unbindThread.start();
        }
    }

 }
