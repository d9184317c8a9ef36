/*
 * Ends the held DestroyAccount activity with finish() whenever the view it is attached to is
 * clicked.
 */
package com.pelrelin.account.register;

import android.view.View;

/**
 *
 * View.OnClickListener for a click that :
 * end the activity (finish())
 *
 */
final class FinishOnClickListener implements View.OnClickListener {

  final DestroyAccount account;

  FinishOnClickListener(DestroyAccount act) {
	this.account = act;
  }

  @Override
  public final void onClick(View view) {
	this.account.finish();
  }
}
