/*
 * Submit-button listener. If the input method is active, it hides the soft keyboard using the
 * confirm field's window token. It then calls submitRegister and records an analytics event after
 * every call.
 */
package com.pelrelin.account.register;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class RegisterSubmitListener implements View.OnClickListener {

    final RegisterSecondByPhone activity;

	RegisterSubmitListener(RegisterSecondByPhone secondByPhone) {
        activity = secondByPhone;
    }

	@Override
	public final void onClick(View view) {
		// 隐藏虚拟键盘
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(activity.confirmEdit.getWindowToken(), 0);
		}

		RegisterSecondByPhone.submitRegister(activity);
		// 统计友盟
		com.umeng.analytics.MobclickAgent.onEvent(activity, "register_phone");
	}

}
