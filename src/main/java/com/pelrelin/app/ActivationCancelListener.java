package com.pelrelin.app;

import android.content.DialogInterface;

final class ActivationCancelListener
  implements DialogInterface.OnCancelListener
{
	final ActivationSecondByBarCode act;

	ActivationCancelListener(ActivationSecondByBarCode activationSecond) {
		this.act = activationSecond;
	}

	/**
	 * Cancelling closes the activating dialog. If a task exists, it sets cancelled before
	 * clearActivationThread runs.
	 */
	@Override
	public final void onCancel(DialogInterface paramAnonymousDialogInterface)
	{
		act.activatingDialog.dismiss();
		if (act.barCodeActivationThread != null)
		{
			act.cancelled = true;
			ActivationSecondByBarCode.clearActivationThread(act, null);
		}
	}
}
