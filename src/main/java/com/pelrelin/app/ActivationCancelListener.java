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
	 * Cancelling closes the activating dialog. If a task exists, it sets isActivating before
	 * cancelActivationTask runs.
	 */
	@Override
	public final void onCancel(DialogInterface paramAnonymousDialogInterface)
	{
		act.activatingDialog.dismiss();
		if (act.activationTask != null)
		{
			act.isActivating = true;
			act.cancelActivationTask(null);
		}
	}
}
