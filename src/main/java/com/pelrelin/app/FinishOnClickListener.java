/*
 * Click handler that calls finish() on the FirstLoginPrompt it was built with, whatever view was
 * clicked.
 */
package com.pelrelin.app;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
    final FirstLoginPrompt prompt;

    FinishOnClickListener(FirstLoginPrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void onClick(View v) {
        prompt.finish();
    }
}
