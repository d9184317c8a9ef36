/*
 * Confirm callback for editing one security answer. It stores the entered text in the password
 * field of the AccountInfo at position in SecuritySetting.questions, then refreshes the list
 * adapter.
 */
package com.pelrelin.account.setting;

import com.pelrelin.account.AccountInfo;
import com.pelrelin.account.view.ConfirmListener;

final class QuestionEditListener implements ConfirmListener {

    final SecuritySetting securitySetting;

    QuestionEditListener(SecuritySetting securitySetting) {
        this.securitySetting = securitySetting;
    }

    @Override
    public final void onConfirm(String text, int position) {
        ((AccountInfo) this.securitySetting.questions.get(position)).password =
            text;
        // position must be a valid index into questions, and questionAdapter must already be
        // built.
        this.securitySetting.questionAdapter.notifyDataSetChanged();
    }
}
