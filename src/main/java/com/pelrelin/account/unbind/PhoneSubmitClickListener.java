/*
 * Handles the submit tap on the phone unbind screen: it hides the keyboard, checks the typed
 * number and the network state, then opens a progress dialog and starts a PhoneUnbindThread. It
 * writes the activity's progressDialog and unbindThread fields, which PhoneCancelListener and
 * PhoneHandler later use; the dialog's cancel listener is attached here.
 */
package com.pelrelin.account.unbind;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelrelin.account.StringRes;
import com.pelrelin.account.api.ServerApi;

class PhoneSubmitClickListener implements View.OnClickListener {

    final UnbindByPhone phoneActivity;

    PhoneSubmitClickListener(UnbindByPhone phoneActivity) {
        this.phoneActivity = phoneActivity;
    }

    @Override
    public final void onClick(View v) {
        InputMethodManager imm = (InputMethodManager)phoneActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(phoneActivity.phoneInput.getWindowToken(), 0);
        }
        String phoneAccount = phoneActivity.phoneInput.getText().toString().trim();
        // Trimming comes first, so input of only spaces is treated as empty and shows a toast; no
        // thread is started.
        if (phoneAccount.length() == 0) {
            phoneActivity.showToast(StringRes.inputEmpty);
        } else if (!ServerApi.isNetworkAvailable(phoneActivity.context)) {
            phoneActivity.showToast(StringRes.networkUnavailable);
        } else {

            phoneActivity.progressDialog = ProgressDialog.show(phoneActivity.context, null, null, true, false, new PhoneCancelListener(phoneActivity));
            phoneActivity.unbindThread = new PhoneUnbindThread(phoneActivity, phoneActivity.uid, phoneAccount, phoneActivity.mobile);
            phoneActivity.unbindThread.start();
        }
    }

}
