/*
 * Click listener that makes a view act as the back button on ProductIntroduceActivity by calling
 * its onBackPressed.
 */
package com.pelrelin.app;

import android.view.View;

final class ProductIntroduceBackListener implements View.OnClickListener {
	final ProductIntroduceActivity activity;

	ProductIntroduceBackListener(ProductIntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onBackPressed();
	}
}
