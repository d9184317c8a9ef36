/*
 * Click listener that closes the Feedback screen by calling its finish method.
 */
package com.pelrelin.account.setting;

import android.view.View;

final class FeedbackFinishListener implements View.OnClickListener {

    final Feedback feedback;

    FeedbackFinishListener(Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public final void onClick(View view) {
        this.feedback.finish();
    }
}
